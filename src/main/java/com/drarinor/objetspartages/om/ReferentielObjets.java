package com.drarinor.objetspartages.om;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.cms.objetspartages.ReferentielManager;

/**
 * Le registre des types de fiches : pour chaque code objet (ex. "0010"), le nom de l'objet (ex.
 * "commentaire", cherché sans tenir compte de la casse), la classe des fiches, la table SQL,
 * l'extension et le libellé, tels que les déclarent les beans {@link Objetpartage}.
 */
public final class ReferentielObjets {

    private static final Logger LOG = LoggerFactory.getLogger(ReferentielObjets.class);

    private static List<Objetpartage> getObjets() {
        return new ArrayList<>(ReferentielManager.getInstance().getObjets().values());
    }

    /**
     * @return le type de ce code objet, ou null
     */
    public static Objetpartage getObjetByCode(final String codeObjet) {
        return codeObjet == null ? null : ReferentielManager.getInstance().getObjets().get(codeObjet);
    }

    /**
     * @return le type de ce nom d'objet (casse indifférente), ou null
     */
    public static Objetpartage getObjetByNom(final String nomObjet) {
        for (Objetpartage objet : getObjets()) {
            if (StringUtils.equalsIgnoreCase(objet.getNomObjet(), nomObjet)) {
                return objet;
            }
        }
        return null;
    }

    private static Objetpartage getObjetByClasse(final String nomClasse) {
        for (Objetpartage objet : getObjets()) {
            if (StringUtils.equals(objet.getNomClasse(), nomClasse)) {
                return objet;
            }
        }
        return null;
    }

    /**
     * @return les codes objet connus, par ordre de code
     */
    public static List<String> getListeCodesObjet() {
        return new ArrayList<>(ReferentielManager.getInstance().getObjets().keySet());
    }

    /**
     * @return les types d'objets, par ordre de libellé
     */
    public static List<Objetpartage> getObjetsPartagesTries() {
        final List<Objetpartage> objets = getObjets();
        objets.sort(Comparator.comparing(Objetpartage::getLibelleObjet, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
        return objets;
    }

    /**
     * @return le code objet de ce nom d'objet, ou "" s'il est inconnu
     */
    public static String getCodeObjet(final String nomObjet) {
        final Objetpartage objet = getObjetByNom(nomObjet);
        return objet != null ? objet.getCodeObjet() : StringUtils.EMPTY;
    }

    /**
     * @return le code objet du type de cette fiche, ou "" s'il est inconnu
     */
    public static String getCodeObjet(final FicheUniv fiche) {
        return getCodeObjetParClasse(fiche.getClass().getName());
    }

    /**
     * @return le code objet du type dont les fiches sont de cette classe, ou "" s'il est inconnu
     */
    public static String getCodeObjetParClasse(final String nomClasse) {
        final Objetpartage objet = getObjetByClasse(nomClasse);
        return objet != null ? objet.getCodeObjet() : StringUtils.EMPTY;
    }

    /**
     * @return le nom d'objet de ce code, ou "" s'il est inconnu
     */
    public static String getNomObjet(final String codeObjet) {
        final Objetpartage objet = getObjetByCode(codeObjet);
        return objet != null ? objet.getNomObjet() : StringUtils.EMPTY;
    }

    /**
     * @return le nom d'objet du type de cette fiche, ou "" s'il est inconnu
     */
    public static String getNomObjet(final FicheUniv fiche) {
        final Objetpartage objet = getObjetByClasse(fiche.getClass().getName());
        return objet != null ? objet.getNomObjet() : StringUtils.EMPTY;
    }

    /**
     * @return le libellé du type de ce code ou de ce nom, ou "" s'il est inconnu
     */
    public static String getLibelleObjet(final String codeOuNomObjet) {
        final Objetpartage objet = getObjetByCode(codeOuNomObjet) != null ? getObjetByCode(codeOuNomObjet)
                : getObjetByNom(codeOuNomObjet);
        return objet != null ? objet.getLibelleObjet() : StringUtils.EMPTY;
    }

    /**
     * @return la table SQL du type de ce code, ou "" s'il est inconnu
     */
    public static String getNomTableSql(final String codeObjet) {
        final Objetpartage objet = getObjetByCode(codeObjet);
        return objet != null ? objet.getNomTable() : StringUtils.EMPTY;
    }

    /**
     * @return l'identifiant de l'extension qui déclare le type de cette fiche, ou "" s'il est inconnu
     */
    public static String getExtension(final FicheUniv fiche) {
        final Objetpartage objet = getObjetByClasse(fiche.getClass().getName());
        return objet != null ? objet.getIdExtension() : StringUtils.EMPTY;
    }

    /**
     * Une fiche vide du type donné par son code objet ou par son nom d'objet.
     *
     * @return la fiche, ou null si le type est inconnu ou sa classe non instanciable
     */
    public static FicheUniv instancierFiche(final String codeOuNomObjet) {
        Objetpartage objet = getObjetByCode(codeOuNomObjet);
        if (objet == null) {
            objet = getObjetByNom(codeOuNomObjet);
        }
        if (objet == null) {
            return null;
        }
        try {
            return (FicheUniv) Class.forName(objet.getNomClasse()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            LOG.error("Impossible d'instancier une fiche de type " + objet.getNomObjet() + " (" + objet.getNomClasse() + ")", e);
            return null;
        }
    }
}
