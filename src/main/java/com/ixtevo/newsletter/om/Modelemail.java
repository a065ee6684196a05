package com.ixtevo.newsletter.om;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarinor.objetspartages.om.Groupeutilisateur;
import com.drarinor.objetspartages.om.ParagrapheBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.operande.TypeOperande;
import com.ixtevo.newsletter.sgbd.ModelemailDB;
import com.ixtevo.newsletter.util.ModeleMailThread;
import com.jaldavex.jtf.database.OMContext;

/**
 * Un modèle de lettre d'information : son contenu en paragraphes, ses destinataires (groupes du
 * public visé "[profil/groupe]" et utilisateurs visés) et son envoi. L'état d'un modèle est "0" ;
 * "1" marque la copie faite pour un aperçu, "2_&lt;id du modèle&gt;" la copie d'un modèle envoyé.
 */
public class Modelemail extends ModelemailDB {

    private static final long serialVersionUID = 5128336297041585907L;

    public static final Logger LOGGER = LoggerFactory.getLogger(Modelemail.class);

    /** Les commentaires d'une feuille de style. */
    public static final Pattern _patternCSS = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);

    /** L'état d'un modèle (ni aperçu, ni copie envoyée). */
    public static final String ETAT_MODELE = "0";

    private static final Pattern PARAGRAPHE = Pattern.compile("\\[paragraphe;(\\d+);(\\d+);(\\d+)\\](.*?)\\[/paragraphe\\]", Pattern.DOTALL);

    /** Délai (ms) pendant lequel une injection de mailing compte comme en cours. */
    private static final long DELAI_ACTIVITE = 10 * 1000;

    private static long lastInjection = 0;

    private transient ArrayList<String> destinatairesFinaux = new ArrayList<>();

    private transient Date datePurge;

    public void init() {
        setIdModelemail(0L);
        setType("");
        setEtat(ETAT_MODELE);
        setPublicInterne("");
        setNumero("");
        setIntitule("");
        setCodeResponsables("");
        setObjet("");
        setContenu("");
        setPied("");
        setCodeRubrique("");
        setCodeRattachement("");
        setIdBandeauBas(0L);
        setIdBandeauHaut(0L);
        setDiffusionPublicVise("");
        setUtilisateursVises("");
        setFormatEnvoi("");
        setActionInscription("");
        destinatairesFinaux = new ArrayList<>();
        datePurge = null;
    }

    /**
     * Sélectionne les modèles (à l'état {@link #ETAT_MODELE} si aucun état n'est demandé) ; un
     * critère vide (ou un identifiant 0) n'est pas appliqué.
     *
     * @param intitule un mot de l'intitulé
     * @return le nombre de modèles, à parcourir par nextItem
     */
    public int select(final long idModelemail, final String intitule, final String codeResponsables, final String type, final String etat,
            final String codeRubrique, final String codeRattachement) throws Exception {
        final ClauseWhere where = new ClauseWhere(ConditionHelper.egalVarchar("T1.ETAT", StringUtils.defaultIfEmpty(etat, ETAT_MODELE)));
        if (idModelemail != 0) {
            where.and(ConditionHelper.egal("T1.ID_MODELE_MAIL", idModelemail, TypeOperande.LONG));
        }
        if (StringUtils.isNotEmpty(intitule)) {
            where.and(ConditionHelper.like("T1.INTITULE", intitule, "%", "%"));
        }
        ajouter(where, "T1.CODE_RESPONSABLES", codeResponsables);
        ajouter(where, "T1.TYPE", type);
        ajouter(where, "T1.CODE_RUBRIQUE", codeRubrique);
        ajouter(where, "T1.CODE_RATTACHEMENT", codeRattachement);
        return select(where.formaterSQL() + " ORDER BY T1.INTITULE");
    }

    private static void ajouter(final ClauseWhere where, final String colonne, final String valeur) {
        if (StringUtils.isNotEmpty(valeur)) {
            where.and(ConditionHelper.egalVarchar(colonne, valeur));
        }
    }

    /**
     * Les paragraphes du contenu, écrits "[paragraphe;ligne;colonne;largeur]texte[/paragraphe]".
     */
    public Vector<ParagrapheBean> getParagraphes() {
        final Vector<ParagrapheBean> paragraphes = new Vector<>();
        final Matcher m = PARAGRAPHE.matcher(StringUtils.defaultString(getContenu()));
        while (m.find()) {
            final ParagrapheBean paragraphe = new ParagrapheBean();
            paragraphe.setLigne(Integer.parseInt(m.group(1)));
            paragraphe.setColonne(Integer.parseInt(m.group(2)));
            paragraphe.setLargeur(Integer.parseInt(m.group(3)));
            paragraphe.setContenu(m.group(4));
            paragraphes.add(paragraphe);
        }
        return paragraphes;
    }

    public void setParagraphes(final Vector<ParagrapheBean> paragraphes) {
        final StringBuilder contenu = new StringBuilder();
        for (ParagrapheBean p : paragraphes) {
            contenu.append("[paragraphe;").append(p.getLigne()).append(';').append(p.getColonne()).append(';').append(p.getLargeur())
                    .append(']').append(StringUtils.defaultString(p.getContenu())).append("[/paragraphe]");
        }
        setContenu(contenu.toString());
    }

    /**
     * Les modèles auxquels l'utilisateur est abonné : il est parmi les utilisateurs visés, ou l'un
     * de ses groupes est dans le public visé.
     */
    public static ArrayList<Long> getListeModelesParUtilisateur(final OMContext ctx, final Utilisateur utilisateur) throws Exception {
        final ArrayList<Long> modeles = new ArrayList<>();
        final Vector<String> groupes = Groupeutilisateur.getVecteurGroupes(utilisateur.getCode());
        final Modelemail modele = new Modelemail();
        modele.setCtx(ctx);
        modele.select(0L, "", "", "", "", "", "");
        while (modele.nextItem()) {
            boolean abonne = Chaine.getVecteurPointsVirgules(modele.getUtilisateursVises()).contains(utilisateur.getCode());
            for (String groupe : groupes) {
                abonne |= StringUtils.contains(modele.getDiffusionPublicVise(), "/" + groupe + "]");
            }
            if (abonne) {
                modeles.add(modele.getIdModelemail());
            }
        }
        return modeles;
    }

    /**
     * Lance dans un thread à part l'enregistrement du mailing du modèle pour ses destinataires
     * finaux, puis son envoi.
     */
    public void envoyerMailing() {
        new Thread(new ModeleMailThread(this)).start();
    }

    /**
     * @return vrai si un mailing a été enregistré il y a moins de 10 secondes
     */
    public static boolean estActif() {
        return System.currentTimeMillis() <= lastInjection + DELAI_ACTIVITE;
    }

    public static void setLastInjection(final long lastInjection) {
        Modelemail.lastInjection = lastInjection;
    }

    public ArrayList<String> getDestinatairesFinaux() {
        return destinatairesFinaux;
    }

    public void setDestinatairesFinaux(final ArrayList<String> destinatairesFinaux) {
        this.destinatairesFinaux = destinatairesFinaux;
    }

    public Date getDatePurge() {
        return datePurge;
    }

    public void setDatePurge(final Date datePurge) {
        this.datePurge = datePurge;
    }
}
