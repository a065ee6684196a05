package com.calrafen.extension.module.plugin.toolbox;

import com.calrafen.extension.module.plugin.IPlugin;

import java.util.Collection;

/**
 * Plugin for a toolbox tag. Features named by the initialising <toolbox> tag are passed through
 * setContexteTag.
 */
public interface IPluginTag extends IPlugin {

	public String extraitTagDuContenu(String contenu);
	public String interpreteTag(String contenu) throws Exception;
	public String getReferenceTag(String racine) throws Exception;
	public String getIdentifiantTag();
	
	/**
	 * Fonctionnalités qui seront utilisées dans le composant
	 */
	public Collection<String> getContexte();
	
	/**
	 * Fonctionnalités utilisées, récupérées du tag <toolbox> initialisateur
	 */
	public void setContexteTag(Collection<String> contexte);
}
