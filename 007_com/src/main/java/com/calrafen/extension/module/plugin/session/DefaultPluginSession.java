/*
 * Session plugin whose setDonneesSession does nothing; subclasses override it to put their data in
 * the session.
 */
package com.calrafen.extension.module.plugin.session;

import com.calrafen.extension.module.DefaultModuleImpl;

import javax.servlet.http.HttpSession;

public class DefaultPluginSession extends DefaultModuleImpl implements IPluginSession {

    // A surcharger
    @Override
    public void setDonneesSession(HttpSession session) throws Exception {
    
    }

}
