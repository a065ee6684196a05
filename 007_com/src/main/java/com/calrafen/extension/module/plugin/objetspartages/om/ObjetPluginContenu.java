package com.calrafen.extension.module.plugin.objetspartages.om;

import com.jaldavex.jtf.database.OMContext;
import com.drarinor.objetspartages.om.FicheUniv;

import java.util.Collection;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Interface à implémenter par les objets persistants devant être liés à un plugin.
 * {@link #setIdMeta(Long)} et {@link #setIdObjet(Long)} permettent de renseigner l'identifiant de la fiche et de l'objet.
 */
public interface ObjetPluginContenu extends Cloneable {

    /**
     * Identifier of the fiche metadata this object belongs to; ObjetPluginContenuHelper uses it to
     * find the parent fiche.
     */
    public Long getIdMeta();

    public void setIdMeta(Long idMeta);

    /**
     * @deprecated Le CTX est intialisé par DefaultPluginFiche
     */
    @Deprecated
    public void setCtx(OMContext omContext);

    /**
     * @deprecated Hérité de OM, non utilisé dans les faits
     */
    @Deprecated
    public void add() throws Exception;

    /**
     * @deprecated Hérité de OM, non utilisé dans les faits
     */
    @Deprecated
    public void update() throws Exception;

    /**
     * @deprecated Hérité de OM, non utilisé dans les faits
     */
    @Deprecated
    public void delete() throws Exception;

    /**
     * @deprecated Hérité de OM, non utilisé dans les faits
     */
    @Deprecated
    public int select(String where) throws Exception;

    /**
     * @deprecated Hérité de OM, non utilisé dans les faits
     */
    @Deprecated
    public void retrieve() throws Exception;

    /**
     * @deprecated Hérité de OM, non utilisé dans les faits
     */
    @Deprecated
    public boolean nextItem() throws Exception;

    /**
     * @deprecated Hérité de OM, non utilisé dans les faits
     */
    @Deprecated
    public void init();

    /**
     * A renseigner avec l'id passé au constructeur
     */
    @JsonIgnore
    public Long getIdObjet();

    /**
     * A renseigner dans le constructeur
     */
    @JsonIgnore
    public void setIdObjet(Long idObjet);

    /**
     * Key of this object as a string.
     */
    public String getCle();

    /**
     * Returns the fiche that owns this object. ObjetPluginContenuHelper.renvoyerFicheParente gives
     * a lookup by getIdMeta() that implementations can delegate to.
     */
    public FicheUniv renvoyerFicheParente() throws Exception;

    /**
     * @deprecated Hérité de OM, non utilisé dans les faits
     */
    @Deprecated
    public ObjetPluginContenu cloneObjet();

    /**
     *
     * @return Le nombre d'enregistrements sélectionnés
     */
    public int selectByMeta(Long idFiche) throws Exception;

    /**
     * @return La liste des sous-objets
     * @see #selectByMeta(Long)
     */
    public Collection<SousObjet> getSousObjets();
}
