package com.drarinor.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.jaldavex.jtf.textsearch.ResultatRecherche;

/**
 * Les requêtes de sélection de fiches, écrites "NOM=valeur&amp;NOM2=valeur2…" : OBJET y désigne le
 * type de fiche (nom ou code d'objet, ex. "OBJET=commentaire&amp;TITRE=stage&amp;LANGUE=0"), les
 * autres paramètres sont les critères que lit la méthode traiterRequete de la fiche.
 */
public final class RequeteUtil {

    /**
     * La valeur d'un paramètre de la requête, telle qu'elle y est écrite (rien n'est décodé). Le nom
     * est cherché sans tenir compte de la casse ("objet" trouve "OBJET=…") ; s'il est répété, la
     * première valeur compte.
     *
     * @return la valeur, ou "" si la requête n'a pas ce paramètre
     */
    public static String renvoyerParametre(final String requete, final String nomParametre) {
        if (StringUtils.isEmpty(requete) || StringUtils.isEmpty(nomParametre)) {
            return StringUtils.EMPTY;
        }
        for (String parametre : StringUtils.split(requete, '&')) {
            final int egal = parametre.indexOf('=');
            if (egal != -1 && nomParametre.equalsIgnoreCase(parametre.substring(0, egal))) {
                return parametre.substring(egal + 1);
            }
        }
        return StringUtils.EMPTY;
    }

    /**
     * Exécute la requête : une fiche du type OBJET sélectionne, par sa méthode traiterRequete, les
     * fiches qui répondent aux critères, dans le contexte donné.
     *
     * @return les fiches sélectionnées, dans l'ordre de la sélection
     * @throws ErreurApplicative si OBJET ne désigne aucun type de fiche
     */
    public static List<ResultatRecherche> traiterRequete(final OMContext ctx, final String requete) throws Exception {
        final String objet = renvoyerParametre(requete, "OBJET");
        final FicheUniv fiche = ReferentielObjets.instancierFiche(objet);
        if (fiche == null) {
            throw new ErreurApplicative("Type d'objet inconnu dans la requête : '" + objet + "'");
        }
        final String codeObjet = ReferentielObjets.getCodeObjet(fiche);
        fiche.setCtx(ctx);
        fiche.init();
        final List<ResultatRecherche> resultats = new ArrayList<>();
        fiche.traiterRequete(requete);
        while (fiche.nextItem()) {
            resultats.add(new ResultatRecherche(codeObjet, fiche.getIdFiche()));
        }
        return resultats;
    }

    /**
     * Charge la fiche d'un résultat, dans le contexte du fil courant.
     *
     * @return la fiche
     */
    public static FicheUniv lireFiche(final ResultatRecherche resultat) throws Exception {
        final FicheUniv fiche = ReferentielObjets.instancierFiche(resultat.getCodeObjet());
        fiche.setCtx(ContexteUtil.getContexteUniv());
        fiche.init();
        fiche.setIdFiche(resultat.getIdFiche());
        fiche.retrieve();
        return fiche;
    }
}
