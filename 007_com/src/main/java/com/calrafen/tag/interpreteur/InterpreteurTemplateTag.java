package com.calrafen.tag.interpreteur;

import com.calrafen.extension.module.plugin.toolbox.IPluginTag;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Interface pour l'interprétation du template des plugins tags.
 */
public interface InterpreteurTemplateTag {

	/**
	 * Permet de récupérer le lien vers la JSP d'affichage du plugin tag.
	 * 
	 * @return String
	 */
	public String getPathJsp();

	/**
	 * Permet de connaître le lien vers la JSP d'affichage du plugin tag.
	 * 
	 * @param pathJsp : Lien vers la JSP d'affichage du plugin tag.
	 */
	public void setPathJsp(final String pathJsp);

	/**
	 * Permet de récupérer le PluginTag utilisé pour générer la réponse.
	 * 
	 * @return IPluginTag
	 */
	public IPluginTag getPluginTag();

	/**
	 * Permet de connaître le PluginTag utilisé pour générer la réponse.
	 * 
	 * @param pluginTag : PluginTag utilisé pour générer la réponse. 
	 */
	public void setPluginTag(final IPluginTag pluginTag);

	/**
	 * Permet de récupérer le contenu généré par la JSP sous forme de chaine de caractères.
	 * 
	 * @param out : out JSP en cours
	 * @param servletContext : servletContext JSP en cours
	 * @param request : request JSP en cours
	 * @param response : réponse JSP en cours
	 * @return String avec le contenu généré par la JSP
	 * @throws ServletException Exception
	 * @throws IOException Exception
	 */
	public String getOutputJsp(final JspWriter out, final ServletContext servletContext, final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException;

}
