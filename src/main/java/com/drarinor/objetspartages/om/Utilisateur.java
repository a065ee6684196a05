package com.drarinor.objetspartages.om;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.database.OMContext;

/**
 * Un utilisateur du site (table UTILISATEUR) : son identifiant de connexion (code), son mot de
 * passe haché, son nom, son adresse mail, son format de lettre d'information, son profil, ses rôles,
 * et ses groupes (table GROUPEUTILISATEUR).
 */
public class Utilisateur extends UtilisateurDB {

    /** Une entrée d'un public visé : "[profil/groupe]". */
    private static final Pattern PUBLIC_VISE = Pattern.compile("\\[([^/\\]]*)/([^\\]]*)\\]");

    /**
     * @return l'utilisateur de ce code, null s'il n'existe pas
     */
    public static Utilisateur getUtilisateur(final String code) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            final Utilisateur utilisateur = getUtilisateur(ctx, code);
            if (utilisateur != null) {
                // le contexte est refermé ici : l'appelant en donne un autre pour écrire
                utilisateur.setCtx(null);
            }
            return utilisateur;
        }
    }

    static Utilisateur getUtilisateur(final OMContext ctx, final String code) throws Exception {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        final Utilisateur utilisateur = new Utilisateur();
        utilisateur.setCtx(ctx);
        utilisateur.init();
        if (utilisateur.selectParCode(code) > 0 && utilisateur.nextItem()) {
            return utilisateur;
        }
        return null;
    }

    /**
     * @param codes des codes d'utilisateurs séparés par des points-virgules
     * @return leurs libellés (prénom et nom) dans le même ordre, séparés par des points-virgules ; un
     * code inconnu reste tel quel
     */
    public static String getLibelle(final String codes) throws Exception {
        final List<String> libelles = new ArrayList<>();
        try (ContexteDao ctx = new ContexteDao()) {
            for (String code : Chaine.getVecteurPointsVirgules(codes)) {
                final Utilisateur utilisateur = getUtilisateur(ctx, code);
                libelles.add(utilisateur != null ? utilisateur.getLibelle() : code);
            }
        }
        return String.join(";", libelles);
    }

    /**
     * @return le prénom et le nom
     */
    public String getLibelle() {
        return StringUtils.trim(getPrenom() + " " + getNom());
    }

    /**
     * Sélectionne l'utilisateur de ce code.
     *
     * @return 1 s'il existe, 0 sinon
     */
    public int selectParCode(final String code) throws Exception {
        return select("WHERE T1.CODE = ?", List.of(StringUtils.defaultString(code)));
    }

    /**
     * Sélectionne les utilisateurs par des critères ; un critère vide n'est pas appliqué.
     *
     * @param code le code
     * @param nom le début du nom
     * @param prenom le début du prénom
     * @param publicVise un public visé "[profil/groupe][...]" : les membres des groupes cités (et de
     * leurs sous-groupes), et pour une entrée sans groupe, les utilisateurs du profil
     * @param profilDsi le profil
     * @param codeGroupe un groupe : ses membres et ceux de ses sous-groupes
     * @param codeLdap l'identifiant dans l'annuaire
     * @param adresseMail l'adresse mail
     * @return le nombre d'utilisateurs sélectionnés, à parcourir par nextItem
     */
    public int select(final String code, final String nom, final String prenom, final String publicVise, final String profilDsi,
            final String codeGroupe, final String codeLdap, final String adresseMail) throws Exception {
        final List<String> conditions = new ArrayList<>();
        final List<String> valeurs = new ArrayList<>();
        ajouterCondition(conditions, valeurs, "T1.CODE = ?", code, code);
        ajouterCondition(conditions, valeurs, "T1.NOM LIKE ?", nom, nom + "%");
        ajouterCondition(conditions, valeurs, "T1.PRENOM LIKE ?", prenom, prenom + "%");
        ajouterCondition(conditions, valeurs, "T1.PROFIL_DSI = ?", profilDsi, profilDsi);
        ajouterCondition(conditions, valeurs, "T1.CODE_LDAP = ?", codeLdap, codeLdap);
        ajouterCondition(conditions, valeurs, "T1.ADRESSE_MAIL = ?", adresseMail, adresseMail);
        if (StringUtils.isNotEmpty(codeGroupe)) {
            conditions.add(conditionGroupes(Groupedsi.getGroupeEtSousGroupes(ctx, codeGroupe), valeurs));
        }
        if (StringUtils.isNotEmpty(publicVise)) {
            final List<String> publics = new ArrayList<>();
            final Matcher m = PUBLIC_VISE.matcher(publicVise);
            while (m.find()) {
                if (StringUtils.isNotEmpty(m.group(2))) {
                    publics.add(conditionGroupes(Groupedsi.getGroupeEtSousGroupes(ctx, m.group(2)), valeurs));
                } else if (StringUtils.isNotEmpty(m.group(1))) {
                    publics.add("T1.PROFIL_DSI = ?");
                    valeurs.add(m.group(1));
                }
            }
            // un public visé sans entrée lisible ne désigne personne
            conditions.add(publics.isEmpty() ? "1 = 0" : "(" + String.join(" OR ", publics) + ")");
        }
        final String where = conditions.isEmpty() ? "" : "WHERE " + String.join(" AND ", conditions);
        return select(where, valeurs);
    }

    private static void ajouterCondition(final List<String> conditions, final List<String> valeurs, final String condition,
            final String critere, final String valeur) {
        if (StringUtils.isNotEmpty(critere)) {
            conditions.add(condition);
            valeurs.add(valeur);
        }
    }

    private static String conditionGroupes(final Set<String> groupes, final List<String> valeurs) {
        valeurs.addAll(groupes);
        return "T1.CODE IN (SELECT G.CODE_UTILISATEUR FROM GROUPEUTILISATEUR G WHERE G.CODE_GROUPE IN ("
                + StringUtils.repeat("?", ", ", groupes.size()) + "))";
    }

    /**
     * @param codeGroupe un groupe
     * @param groupes des groupes (ceux de l'utilisateur)
     * @return vrai si l'un des groupes est ce groupe ou l'un de ses sous-groupes
     */
    public boolean appartientAGroupeOuSousGroupes(final String codeGroupe, final Collection<String> groupes) throws Exception {
        final Set<String> groupeEtSousGroupes = Groupedsi.getGroupeEtSousGroupes(ctx, codeGroupe);
        for (String groupe : groupes) {
            if (groupeEtSousGroupes.contains(groupe)) {
                return true;
            }
        }
        return false;
    }
}
