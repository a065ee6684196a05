/*
 * Plugin contract for writing a plugin's own data into an HTTP session.
 */
package com.calrafen.extension.module.plugin.session;

import com.calrafen.extension.module.plugin.IPlugin;

import javax.servlet.http.HttpSession;

public interface IPluginSession extends IPlugin {

	public void setDonneesSession(HttpSession session) throws Exception;
}
