package com.ixtevo.usinesite.template.service;

import com.ixtevo.usinesite.template.bean.TemplateSite;

import java.util.List;

/**
 * Fournit les templates disponibles pour la plateforme. L'usine permet de creer
 * des nouveaux sites, selon un template.
 *
 */
public interface ServiceTemplateSite {
	/**
	 * Retourne les templates disponibles pour la plateforme.
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<TemplateSite> getListeTemplatesSite() throws Exception;

	/**
	 * Retourne le TemplateSite selon un code
	 * 
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public TemplateSite getTemplateSiteParCode(String code) throws Exception;

	/**
	 * Retourne le TemplateSite d'un site selon un codeSite
	 * 
	 * @param codeSite
	 * @return
	 * @throws Exception
	 */
	public TemplateSite getTemplateSiteParCodeSite(String codeSite) throws Exception;

	/**
	 * Retourne le TemplateSite selon son dossier JSP
	 * 
	 * @param dossier
	 * @return
	 * @throws Exception
	 */
    @Deprecated
	public TemplateSite getTemplateSiteParDossier(String dossier) throws Exception;
}
