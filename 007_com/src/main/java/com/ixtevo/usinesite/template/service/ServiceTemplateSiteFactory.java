package com.ixtevo.usinesite.template.service;

import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Gestionnaire (usine) permettant de tout manipuler au travers de l'interface
 * com.ixtevo.usinesite.template.service.ServiceTemplateSite. Cette classe sert de façade et ne fait
 * que rediriger vers l'implémentation instanciée au démarrage de l'application.
 */
public class ServiceTemplateSiteFactory {
	/** Identifiant du bean pour recuperer l'objet dans le contexte de spring */
	public static final String ID_BEAN = "serviceTemplateSiteFactory";

	/** Implémentation choisie du service */
	private ServiceTemplateSite serviceTemplateSiteInstance = null;

	/**
	 * Retourne l'instance renseigné via son implémentation au sein de spring
	 * @return
	 */
	private static ServiceTemplateSiteFactory getInstance(){
		// The factory is itself the Spring bean registered under ID_BEAN; the cast fails if a bean
		// of another type is registered under that id.
		return (ServiceTemplateSiteFactory) ApplicationContextManager.getCoreContextBean(ID_BEAN);
	}

	/**
	 * @param serviceTemplateSite the serviceTemplateSite to set
	 */
	public void setServiceTemplateSite(ServiceTemplateSite serviceTemplateSite) {
		this.serviceTemplateSiteInstance = serviceTemplateSite;
	}

	/**
	 * Retourne l'implémentation du service, selon la configuration effectuée
	 * dans spring
	 * 
	 * @return
	 */
	public static ServiceTemplateSite getServiceTemplateSite() {
		ServiceTemplateSiteFactory instance = getInstance();
		// Stays null until Spring calls setServiceTemplateSite on the registered factory bean, so
		// callers get null when no implementation is wired.
		return instance.serviceTemplateSiteInstance;
	}
}
