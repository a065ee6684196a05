package com.quanetra.objetspartages.om;

import java.io.Serializable;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Une unité d'enseignement de l'offre de formation : ses unités filles et ses cours (les codes
 * qu'elle enregistre, puis les éléments trouvés à tous les niveaux), ses unités parentes et ses
 * parcours. Les unités se rangent par code puis par langue.
 */
public class InfosUeup implements Serializable, Comparable<InfosUeup> {

    private static final long serialVersionUID = 8117412529430911536L;

    private static final Comparator<InfosUeup> ORDRE = Comparator.comparing(InfosUeup::getCode).thenComparing(InfosUeup::getLangue);

    private final Long idUeup;

    private final String code;

    private final String langue;

    private final String codeCours;

    private final String codeUeupFils;

    private final Set<InfosParcours> listeParcours = new LinkedHashSet<>();

    private final Set<InfosUeup> listeUeupParent = new LinkedHashSet<>();

    private final Set<InfosUeup> listeUeupFilsTousNiveaux = new LinkedHashSet<>();

    private final Set<InfosCours> listeCoursTousNiveaux = new LinkedHashSet<>();

    public InfosUeup(final Ueup ueup) {
        idUeup = ueup.getIdUeup();
        code = StringUtils.defaultString(ueup.getCode());
        langue = StringUtils.defaultString(ueup.getLangue());
        codeCours = StringUtils.defaultString(ueup.getCodeCours());
        codeUeupFils = StringUtils.defaultString(ueup.getCodeUeupfils());
    }

    /**
     * Une unité qui n'est pas dans l'offre : ce code, sans langue, ni unité fille ni cours.
     */
    public InfosUeup(final String code) {
        idUeup = 0L;
        this.code = code;
        langue = "";
        codeCours = "";
        codeUeupFils = "";
    }

    /**
     * Ajoute une unité parente à celles de l'unité.
     */
    public void setUeupParent(final InfosUeup ueupParent) {
        listeUeupParent.add(ueupParent);
    }

    @Override
    public int compareTo(final InfosUeup autre) {
        return ORDRE.compare(this, autre);
    }

    public Long getIdUeup() {
        return idUeup;
    }

    public String getCode() {
        return code;
    }

    public String getLangue() {
        return langue;
    }

    public String getCodeCours() {
        return codeCours;
    }

    public String getCodeUeupFils() {
        return codeUeupFils;
    }

    public Set<InfosParcours> getListeParcours() {
        return listeParcours;
    }

    public Set<InfosUeup> getListeUeupParent() {
        return listeUeupParent;
    }

    public Set<InfosUeup> getListeUeupFilsTousNiveaux() {
        return listeUeupFilsTousNiveaux;
    }

    public Set<InfosCours> getListeCoursTousNiveaux() {
        return listeCoursTousNiveaux;
    }
}
