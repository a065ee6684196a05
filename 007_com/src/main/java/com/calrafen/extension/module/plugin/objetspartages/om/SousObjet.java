package com.calrafen.extension.module.plugin.objetspartages.om;

import com.jaldavex.jtf.database.OMContext;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Child record of an ObjetPluginContenu, returned by getSousObjets(). It must be Serializable.
 */
public interface SousObjet extends Serializable {

	/**
	 * The Jackson annotation keeps the identifier out of JSON output, as on the parent's
	 * getIdObjet().
	 */
	@JsonIgnore
	Long getIdObjet();

	/**
	 * Also ignored by Jackson, so the identifier is not read back from JSON.
	 */
	@JsonIgnore
	void setIdObjet(Long id);

	/**
	 * @deprecated Hérité de OM, non utilisé dans les faits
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
}
