package com.drarinor.objetspartages.processus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.om.AbstractRechercheExterne;
import com.drarinor.objetspartages.util.CritereRecherche;
import com.drarinor.utils.RequeteUtil;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.jaldavex.jtf.textsearch.ResultatRecherche;

/**
 * Le processus de recherche du front-office sur un type d'objet (OBJET). Les recherches qu'il
 * interroge sont les classes {@link AbstractRechercheExterne} des réglages
 * processus.&lt;NOM&gt;.recherche1, recherche2... ; la première qui traite l'OBJET fait le travail.
 * <ul>
 * <li>VALIDER : la recherche construit les critères (CRITERE_REQUETE) ; la requête qu'ils forment
 * (REQUETE) sélectionne les fiches par {@link RequeteUtil} : LISTE_RESULTATS, NB_RESULTATS, écran
 * LISTE. Une saisie refusée (recherche vide interdite...) revient au formulaire avec l'erreur ;</li>
 * <li>toute autre action (RECHERCHER) prépare le formulaire : écran RECHERCHE.</li>
 * </ul>
 */
public class TraitementRechercheExterne extends ProcessusBean {

    private static final Logger LOG = LoggerFactory.getLogger(TraitementRechercheExterne.class);

    public static final String ECRAN_RECHERCHE = "RECHERCHE";

    public static final String ECRAN_LISTE = "LISTE";

    public TraitementRechercheExterne(final InfoBean infoBean) {
        super(infoBean);
    }

    @Override
    public boolean traiterAction() throws Exception {
        action = infoBean.getActionUtilisateur();
        etat = 1;
        if ("VALIDER".equals(action)) {
            traiterRECHERCHE();
        } else {
            preparerRECHERCHE();
        }
        infoBean.setEcranLogique(ecranLogique);
        return false;
    }

    private void preparerRECHERCHE() throws Exception {
        boolean traite = false;
        for (AbstractRechercheExterne recherche : getRecherches()) {
            if (recherche.preparerRECHERCHE(infoBean, this)) {
                traite = true;
                break;
            }
        }
        if (!traite) {
            throw new ErreurApplicative("Aucune recherche pour l'objet '" + StringUtils.defaultString(infoBean.getString("OBJET")) + "'");
        }
        ecranLogique = ECRAN_RECHERCHE;
    }

    private void traiterRECHERCHE() throws Exception {
        infoBean.remove("CRITERE_REQUETE");
        infoBean.remove("REQUETE");
        infoBean.remove("LISTE_RESULTATS");
        infoBean.remove("NB_RESULTATS");
        if (StringUtils.isEmpty(infoBean.getString("OBJET"))) {
            throw new ErreurApplicative("Aucun objet à rechercher");
        }
        boolean traite = false;
        try {
            for (AbstractRechercheExterne recherche : getRecherches()) {
                if (recherche.traiterRECHERCHE(infoBean, this)) {
                    traite = true;
                    break;
                }
            }
        } catch (ErreurApplicative e) {
            infoBean.addMessageErreur(e.getMessage());
            preparerRECHERCHE();
            return;
        }
        if (!traite) {
            throw new ErreurApplicative("Aucune recherche pour l'objet '" + infoBean.getString("OBJET") + "'");
        }
        @SuppressWarnings("unchecked")
        final List<CritereRecherche> criteres = (List<CritereRecherche>) infoBean.get("CRITERE_REQUETE");
        final String requete = construireRequete(criteres);
        final List<ResultatRecherche> resultats = RequeteUtil.traiterRequete(this, requete);
        infoBean.set("REQUETE", requete);
        infoBean.set("LISTE_RESULTATS", resultats);
        infoBean.setInt("NB_RESULTATS", resultats.size());
        ecranLogique = ECRAN_LISTE;
    }

    /**
     * La requête des critères, "OBJET=…&amp;NOM=valeur…" : chaque critère y donne sa valeur à
     * rechercher, sauf les LIBELLE_xxx qui portent le libellé d'un autre critère xxx (pour
     * l'affichage seulement).
     */
    static String construireRequete(final List<CritereRecherche> criteres) {
        final Set<String> noms = new HashSet<>();
        for (CritereRecherche critere : criteres) {
            noms.add(critere.getNomChamp());
        }
        final StringBuilder requete = new StringBuilder();
        for (CritereRecherche critere : criteres) {
            final String nom = critere.getNomChamp();
            if (StringUtils.startsWith(nom, "LIBELLE_") && noms.contains(StringUtils.removeStart(nom, "LIBELLE_"))) {
                continue;
            }
            if (requete.length() > 0) {
                requete.append('&');
            }
            requete.append(nom).append('=').append(StringUtils.defaultString(critere.getValeurARechercher()));
        }
        return requete.toString();
    }

    /**
     * Les recherches déclarées pour ce processus, dans l'ordre des réglages ; une classe introuvable
     * ou d'un autre type est signalée dans le journal et passée.
     */
    private List<AbstractRechercheExterne> getRecherches() {
        final List<AbstractRechercheExterne> recherches = new ArrayList<>();
        String classe;
        for (int i = 1; (classe = PropertyHelper.getProperty(infoBean.getNomExtension(),
                "processus." + infoBean.getNomProcessus() + ".recherche" + i)) != null; i++) {
            try {
                recherches.add(Class.forName(classe.trim()).asSubclass(AbstractRechercheExterne.class)
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                LOG.error("Erreur dans la configuration de la recherche : " + classe, e);
            }
        }
        return recherches;
    }
}
