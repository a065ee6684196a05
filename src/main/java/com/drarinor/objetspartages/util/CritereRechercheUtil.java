package com.drarinor.objetspartages.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.AbstractRechercheExterne;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.DateUtil;
import com.jaldavex.jtf.core.CodeLibelle;
import com.jaldavex.jtf.core.Formateur;
import com.jaldavex.jtf.core.InfoBean;

/**
 * Les critères de recherche tirés d'un champ saisi : chaque méthode rend le critère du champ (sa
 * valeur à rechercher et la valeur à afficher), ou null si le champ n'est pas renseigné. Les
 * libellés sont ceux de la langue de la page.
 */
public final class CritereRechercheUtil {

    /** Le format des dates dans les requêtes de fiches. */
    private static final String FORMAT_DATE = "dd/MM/yyyy";

    /**
     * Un texte saisi : la valeur à rechercher est le texte sans les espaces qui l'entourent, où un
     * "&amp;" (le séparateur des paramètres de la requête) devient un espace ; la valeur affichée
     * est le texte saisi.
     *
     * @return le critère, null si le champ est vide ou blanc
     */
    public static CritereRecherche getCritereTexteNonVideFormater(final InfoBean infoBean, final String nomChamp) {
        final String texte = StringUtils.trim(infoBean.getString(nomChamp));
        if (StringUtils.isEmpty(texte)) {
            return null;
        }
        return new CritereRecherche(nomChamp, StringUtils.trim(texte.replace('&', ' ')), texte);
    }

    /**
     * Un code d'une liste de libellés (table LIBELLE) : la valeur affichée est son libellé.
     *
     * @param typeLibelle le type de la liste ("10", "60"...)
     * @return le critère, null si le champ est vide ou vaut "0000" (tous)
     */
    public static CritereRecherche getCritereChaineAvecLibelle(final InfoBean infoBean, final String nomChamp,
            final String typeLibelle) {
        final String code = getCode(infoBean, nomChamp);
        if (code == null) {
            return null;
        }
        return new CritereRecherche(nomChamp, code, Libelle.getLibelle(typeLibelle, code, getLocale()));
    }

    /**
     * Un code d'une table de codes de l'extension (voir {@link CodeLibelle}) : la valeur affichée
     * est son libellé.
     *
     * @param nomTable le nom de la table ("annee_universitaire"...)
     * @param idExtension l'extension qui porte la table
     * @return le critère, null si le champ est vide ou vaut "0000" (tous)
     */
    public static CritereRecherche getCritereChaineAvecFichierDat(final InfoBean infoBean, final String nomChamp,
            final String nomTable, final String idExtension) {
        final String code = getCode(infoBean, nomChamp);
        if (code == null) {
            return null;
        }
        return new CritereRecherche(nomChamp, code, CodeLibelle.lireLibelle(idExtension, nomTable, getLocale(), code));
    }

    /**
     * Une date, saisie au format jj/mm/aaaa (ou déjà une date) : elle est recherchée et affichée au
     * format jj/mm/aaaa.
     *
     * @return le critère, null si le champ ne donne pas de date
     */
    public static CritereRecherche getCritereDate(final InfoBean infoBean, final String nomChamp) {
        final Object valeur = infoBean.get(nomChamp);
        final Date date = valeur instanceof Date ? (Date) valeur : DateUtil.parseDate(infoBean.getString(nomChamp));
        if (!Formateur.estSaisie(date)) {
            return null;
        }
        final String jour = new SimpleDateFormat(FORMAT_DATE).format(date);
        return new CritereRecherche(nomChamp, jour, jour);
    }

    /**
     * La thématique (champ THEMATIQUE), un code de la liste des thèmes ("04").
     *
     * @return le critère, null si aucune thématique n'est choisie
     */
    public static CritereRecherche getCritereThematique(final InfoBean infoBean) {
        return getCritereChaineAvecLibelle(infoBean, "THEMATIQUE", "04");
    }

    /** Le code choisi, null s'il est vide ou vaut "0000" (tous). */
    private static String getCode(final InfoBean infoBean, final String nomChamp) {
        final String code = StringUtils.trim(infoBean.getString(nomChamp));
        if (StringUtils.isEmpty(code) || AbstractRechercheExterne.CODE_TOUS.equals(code)) {
            return null;
        }
        return code;
    }

    private static Locale getLocale() {
        return ContexteUtil.getContexteUniv().getLocale();
    }
}
