/*
 * Serves site templates from an injected list, finding one by code or by JSP folder with a
 * case-insensitive, first-match scan, or by site code through the code stored on that site's
 * record. The list starts empty, so any lookup made before setListeTemplatesSite throws a
 * not-found error. The site-code lookup also needs the DAO to be set.
 */
package com.ixtevo.usinesite.template.service.impl;

import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.selneren.cache.aspect.TempCacheGet;
import com.ixtevo.usinesite.template.bean.TemplateSite;
import com.ixtevo.usinesite.template.service.ServiceTemplateSite;
import com.calrafen.core.config.MessageHelper;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.dao.InfosSiteDao;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implémentation qui fournit les templates disponibles pour la plateforme.
 * L'usine permet de creer des nouveaux sites, selon un template.
 * 
 */
public class ServiceTemplateSiteImpl implements ServiceTemplateSite {

	/** Gestion des sites */
	private InfosSiteDao infosSiteDao = null;
	
	/** Templates disponibles */
	private List<TemplateSite> listeTemplatesSite = Collections.emptyList();

	/**
	 * Stores the given reference as is, so getListeTemplatesSite later hands back this same list.
	 */
	public void setListeTemplatesSite(List<TemplateSite> listeTemplateApplication) {
		this.listeTemplatesSite = listeTemplateApplication;
	}
	
	/**
	 * Stays null until set; only getTemplateSiteParCodeSite uses it.
	 */
	public void setInfosSiteDao(InfosSiteDao infosSiteDao) {
		this.infosSiteDao = infosSiteDao;
	}
	
	/*
	 * (sans Javadoc)
	 * 
	 * @see com.ixtevo.usinesite.template.service.ServiceTemplateSite#getListeTemplatesSite()
	 */
	@Override
	public List<TemplateSite> getListeTemplatesSite() throws Exception {
		// Returns the stored list itself, not a copy.
		return listeTemplatesSite;
	}
	
	/*
	 * (sans Javadoc)
	 * 
	 * @see com.ixtevo.usinesite.template.service.ServiceTemplateSite#getTemplateSiteParCode(java.lang.String)
	 */
	@Override
	@TempCacheGet(key="ServiceTemplateSiteImpl.getTemplateSiteParCode", contextual=false)
	public TemplateSite getTemplateSiteParCode(String code) throws Exception {
		// Scans in list order and returns the first template whose code matches ignoring case, so
		// "blog" finds a template coded "BLOG". A null code matches only a template whose code is
		// also null.
		for (TemplateSite templateSite : listeTemplatesSite) {
			if (StringUtils.equalsIgnoreCase(templateSite.getCode(), code)) {
				return templateSite;
			}
		}
		// No match: the core message has the requested code appended.
		throw new ErreurDonneeNonTrouve(MessageHelper.getCoreMessage("BO_USINESITE_ERREUR_AUCUN_TEMPLATE_CODE") + code);
	}
	
	/*
	 * (sans Javadoc)
	 * 
	 * @see com.ixtevo.usinesite.template.service.ServiceTemplateSite#getTemplateSiteParCodeSite(java.lang.String)
	 */
	@Override
	public TemplateSite getTemplateSiteParCodeSite(String codeSite) throws Exception {
		// The code read from the site record is resolved by getTemplateSiteParCode, so an unknown
		// template code ends in the same not-found error.
		InfosSite sauvegarde = infosSiteDao.getInfosSite(codeSite);
		return this.getTemplateSiteParCode(sauvegarde.getCodeTemplate());
	}
	
	/*
	 * (sans Javadoc)
	 * 
	 * @see com.ixtevo.usinesite.template.service.ServiceTemplateSite#getTemplateSiteParDossier(java.lang.String)
	 */
	@Override
	@TempCacheGet(key="ServiceTemplateSiteImpl.getTemplateSiteParDossier", contextual=false)
	public TemplateSite getTemplateSiteParDossier(String dossierJsp) throws Exception {
		// Same first-match, case-insensitive rule as the code lookup, applied to the JSP folder.
		for (TemplateSite template : this.getListeTemplatesSite()) {
			if (StringUtils.equalsIgnoreCase(template.getDossierJSP(), dossierJsp)) {
				return template;
			}
		}
		// This message is a literal, unlike the code lookup, which reads its message from the core
		// bundle.
		throw new ErreurDonneeNonTrouve("Aucun TemplateSite pour le dossier : " + dossierJsp);
	}
}
