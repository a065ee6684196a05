/*
 * Extends the generic export with what a fiche carries beyond its bean: its object type, its
 * Metatag, and lists of resources and publication rubriques. Every field is a plain holder:
 * setters keep the given reference without copying it, and getters return it, null until set.
 */
package com.calrafen.extension.module.bean;

import java.io.Serializable;
import java.util.List;

import com.drarinor.objetspartages.bean.RessourceBean;
import com.drarinor.objetspartages.bean.RubriquepublicationBean;
import com.drarinor.objetspartages.om.Metatag;

/**
 * Une fiche exportée : son bean, son type d'objet, sa métadonnée, ses ressources et ses rubriques
 * de publication.
 */
public class FicheBeanExport<T extends Serializable> extends AbstractBeanExport<T> {

    /**
     * Java serialization checks this id, so changing it makes exports serialized before the change
     * unreadable.
     */
    private static final long serialVersionUID = 4127305164460779421L;

    /**
     * Object type of the fiche, stored as given.
     */
    private String typeObjet;

    private Metatag metatag;

    private List<RessourceBean> ressources;

    /**
     * Publication rubriques are kept as their own beans, apart from the metatag.
     */
    private List<RubriquepublicationBean> rubriquespublication;

    public String getTypeObjet() {
        return typeObjet;
    }

    public void setTypeObjet(final String typeObjet) {
        this.typeObjet = typeObjet;
    }

    public Metatag getMetatag() {
        return metatag;
    }

    public void setMetatag(final Metatag metatag) {
        this.metatag = metatag;
    }

    public List<RessourceBean> getRessources() {
        return ressources;
    }

    public void setRessources(final List<RessourceBean> ressources) {
        this.ressources = ressources;
    }

    public List<RubriquepublicationBean> getRubriquespublication() {
        return rubriquespublication;
    }

    public void setRubriquespublication(final List<RubriquepublicationBean> rubriquespublication) {
        this.rubriquespublication = rubriquespublication;
    }
}
