package com.drarinor.objetspartages.om;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.util.CritereRecherche;
import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;

/**
 * La recherche du front-office sur un ou plusieurs types d'objets : le processus de recherche
 * confie l'OBJET demandé à chaque recherche déclarée, jusqu'à celle qui le traite. Elle prépare le
 * formulaire (listes de choix), puis construit la liste des critères de la requête
 * (CRITERE_REQUETE de l'InfoBean, le critère OBJET en tête) à partir de la saisie.
 */
public abstract class AbstractRechercheExterne {

    /** Le code des listes de choix qui vaut "tous" : il ne fait pas de critère. */
    public static final String CODE_TOUS = "0000";

    /**
     * Prépare le formulaire de recherche de l'OBJET de l'InfoBean.
     *
     * @return vrai si cette recherche traite l'OBJET
     */
    public abstract boolean preparerRECHERCHE(InfoBean infoBean, OMContext ctx) throws Exception;

    /**
     * Construit les critères (CRITERE_REQUETE) de la recherche de l'OBJET de l'InfoBean.
     *
     * @return vrai si cette recherche traite l'OBJET
     * @throws com.jaldavex.jtf.exception.ErreurApplicative si la saisie est refusée (recherche vide
     *         interdite...)
     */
    public abstract boolean traiterRECHERCHE(InfoBean infoBean, OMContext ctx) throws Exception;

    /**
     * Les champs de sélection (à valeur codée) que la requête de l'objet accepte, pour l'affichage
     * des résultats de la recherche.
     *
     * @param objet le nom de l'objet, en majuscules
     * @param listeIncluse vrai si la liste de résultats est incluse dans une page
     */
    public abstract List<String> getCriteresRequete(String objet, boolean listeIncluse);

    /**
     * Les critères communs à tous les objets, ajoutés après ceux de la saisie : la langue des fiches
     * (LANGUE saisie, sinon celle de la page ; "0000" : toutes) et la rubrique (CODE_RUBRIQUE) si
     * elle est donnée.
     */
    protected List<CritereRecherche> getCritereDefaut(final InfoBean infoBean) {
        final List<CritereRecherche> criteres = new ArrayList<>();
        final Locale locale = ContexteUtil.getContexteUniv().getLocale();
        String langue = StringUtils.trim(infoBean.getString("LANGUE"));
        if (StringUtils.isEmpty(langue)) {
            langue = LangueUtil.getLangueLocale(locale);
        }
        if (!CODE_TOUS.equals(langue)) {
            criteres.add(new CritereRecherche("LANGUE", langue, StringUtils.defaultString(LangueUtil.getListeLangues(locale).get(langue))));
        }
        final String codeRubrique = StringUtils.trim(infoBean.getString("CODE_RUBRIQUE"));
        if (StringUtils.isNotEmpty(codeRubrique)) {
            criteres.add(new CritereRecherche("CODE_RUBRIQUE", codeRubrique, Rubrique.getIntitule(codeRubrique)));
        }
        return criteres;
    }

    /**
     * Les pages de l'ancien front-office lisent les critères dans les champs de l'InfoBean et non
     * dans CRITERE_REQUETE : chaque critère y est reporté sous son nom (un critère LIBELLE_xxx y
     * porte le libellé du code xxx), et les champs de sélection de l'objet
     * ({@link #getCriteresRequete}) qui n'ont pas fait de critère (vides, ou "0000" : tous) en sont
     * retirés, pour que la page n'affiche pas une sélection qui n'a pas été faite.
     */
    protected void gestionAncienFront(final InfoBean infoBean, final List<CritereRecherche> criteres) {
        String objet = infoBean.getString("OBJET");
        final Set<String> noms = new HashSet<>();
        for (CritereRecherche critere : criteres) {
            noms.add(critere.getNomChamp());
            if ("OBJET".equals(critere.getNomChamp())) {
                objet = critere.getValeurARechercher();
            }
        }
        for (String nom : getCriteresRequete(StringUtils.upperCase(StringUtils.defaultString(objet)), false)) {
            if (!noms.contains(nom)) {
                infoBean.remove(nom);
            }
        }
        for (CritereRecherche critere : criteres) {
            infoBean.set(critere.getNomChamp(), critere.getValeurARechercher());
        }
    }
}
