package com.drarinor.objetspartages.om;

/**
 * Ce que l'on sait d'une structure en ligne (table DEFAULTSTRUCTURE) dans une langue : son code,
 * ses libellés et la structure à laquelle elle est rattachée. Une structure inconnue a des valeurs
 * vides.
 */
public class InfosStructure {

    private final String code;

    private final String libelleCourt;

    private final String libelleLong;

    private final String codeRattachement;

    InfosStructure(final String code, final String libelleCourt, final String libelleLong, final String codeRattachement) {
        this.code = code;
        this.libelleCourt = libelleCourt;
        this.libelleLong = libelleLong;
        this.codeRattachement = codeRattachement;
    }

    String getCode() {
        return code;
    }

    String getLibelleCourt() {
        return libelleCourt;
    }

    String getCodeRattachement() {
        return codeRattachement;
    }

    public String getLibelleLong() {
        return libelleLong;
    }

    /**
     * @return le libellé long de la structure
     */
    public String getLibelleAffichable() {
        return libelleLong;
    }
}
