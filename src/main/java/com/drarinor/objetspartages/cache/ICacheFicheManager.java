package com.drarinor.objetspartages.cache;

/**
 * Un cache construit à partir des fiches : il se reconstruit quand les types de fiches du
 * référentiel changent.
 */
public interface ICacheFicheManager {

    /**
     * Reconstruit le cache.
     */
    void refresh();
}
