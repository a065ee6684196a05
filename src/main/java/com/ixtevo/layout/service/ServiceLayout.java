/*
 * Finds the layout for a home page entry. It first follows the layout-to-metadata link for the
 * entry's metadata id; if no link row exists, it falls back to the configured default name. The
 * three setters must be called before getLayout. A failure while reading the link or the linked
 * layout becomes LayoutNotFoundException, while a missing default becomes
 * DefaultLayoutNotFoundException.
 */
package com.ixtevo.layout.service;

import com.drarinor.objetspartages.om.FicheAccueil;
import com.ixtevo.layout.Layout;
import com.ixtevo.layout.dao.LayoutDAO;
import com.ixtevo.layout.exception.DefaultLayoutNotFoundException;
import com.ixtevo.layout.exception.LayoutNotFoundException;
import com.ixtevo.layout.meta.bean.LayoutMetaBean;
import com.ixtevo.layout.meta.dao.LayoutMetaDAO;

/**
 * La mise en page d'une page d'accueil (bean "serviceLayout" du core) : celle que LAYOUT_META
 * rattache à la métadonnée de la fiche, sinon la mise en page par défaut (de nom
 * {@link #setNomLayoutParDefaut(String)}).
 */
public class ServiceLayout {

    private LayoutDAO layoutDAO;

    private LayoutMetaDAO layoutMetaDAO;

    private String nomLayoutParDefaut;

    public void setLayoutDAO(final LayoutDAO layoutDAO) {
        this.layoutDAO = layoutDAO;
    }

    public void setLayoutMetaDAO(final LayoutMetaDAO layoutMetaDAO) {
        this.layoutMetaDAO = layoutMetaDAO;
    }

    public void setNomLayoutParDefaut(final String nomLayoutParDefaut) {
        this.nomLayoutParDefaut = nomLayoutParDefaut;
    }

    public Layout getLayout(final FicheAccueil fiche) throws LayoutNotFoundException, DefaultLayoutNotFoundException {
        final LayoutMetaBean layoutMeta;
        try {
            layoutMeta = layoutMetaDAO.getByMetaId(fiche.getMeta().getIdMetatag());
            if (layoutMeta != null) {
                // Returned as the DAO gives it; the default is only tried when getByMetaId returns
                // null.
                return layoutDAO.getById(layoutMeta.getIdLayout());
            }
        } catch (Exception e) {
            throw new LayoutNotFoundException("Mise en page de la fiche " + fiche.getCode() + " illisible", e);
        }
        // Reached only when no link row exists. A null here is turned into an exception, so this
        // path never returns null.
        final Layout layout = layoutDAO.getByName(nomLayoutParDefaut);
        if (layout == null) {
            throw new DefaultLayoutNotFoundException("Mise en page par défaut " + nomLayoutParDefaut + " introuvable");
        }
        return layout;
    }
}
