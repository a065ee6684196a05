package com.drarinor.objetspartages.om;

/**
 * Une fiche rattachée, outre sa structure principale, à d'autres structures (codes séparés par
 * ";").
 */
public interface FicheRattachementsSecondaires {

    String getCodeRattachementAutres();

    void setCodeRattachementAutres(String codeRattachementAutres);
}
