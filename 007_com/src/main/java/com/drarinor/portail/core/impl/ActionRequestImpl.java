/*
 * Wraps a servlet request as a Pluto action request that carries the portal user's identity and
 * saved preferences. The constructor checks the session for a user; when one is found, it takes
 * the user code and user info from the request context and the UserPreference from the session.
 * getRemoteUser returns that code. getPreferences builds the portlet preferences once and adds the
 * user's saved values for this portlet entity.
 */
package com.drarinor.portail.core.impl;

import com.jaldavex.jtf.session.SessionUtilisateur;
import com.drarinor.objetspartages.om.InfosPreferences;
import com.drarinor.portail.om.user.UserPreference;
import com.drarinor.utils.ContexteUniv;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.PortletPreferences;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.pluto.Constants;
import org.apache.pluto.core.impl.PortletRequestImpl;
import org.apache.pluto.factory.PortletObjectAccess;
import org.apache.pluto.om.window.PortletWindow;

/**
 * 
 * Création d'une actionRequest. Classe surchargée de celle de Pluto
 *
 */
public class ActionRequestImpl extends PortletRequestImpl implements ActionRequest{

	/* Portlet Preferences */
    private PortletPreferences portletPreferences;
	/**
	 * Stays null for anonymous requests; getPreferences only applies user values when it is set.
	 */
	private UserPreference userPreferences = null;
    /**
     * Id of the portlet entity, used as the key for this portlet's saved user preferences.
     */
    private String idService = null;
    private String userCode = null;

    /**
     * Instantiates a new action request impl.
     *
     * @param portletWindow the portlet window
     * @param servletRequest the servlet request
     */
    public ActionRequestImpl(PortletWindow portletWindow, HttpServletRequest servletRequest){
    	super(portletWindow, servletRequest);
    	idService = portletWindow.getPortletEntity().getId().toString();
    	// getSession(false) never creates a session, so a request without one leaves all user
    	// fields null.
    	HttpSession session = servletRequest.getSession(false);
    	SessionUtilisateur sessionCalrafen = session != null ? (SessionUtilisateur) session.getAttribute("session") : null;
		if (sessionCalrafen != null) // Utilisateur identifie
		{
		    // For an identified user the "calrafen.ctx" request attribute must be present; it
		    // supplies the code returned by getRemoteUser and the user info exposed to the
		    // portlet.
		    ContexteUniv ctx = (ContexteUniv) servletRequest.getAttribute("calrafen.ctx");
		    this.userCode = ctx.getCode();
		    // Publishes the user attributes under the standard portlet user-info request
		    // attribute.
		    servletRequest.setAttribute("javax.portlet.userinfo", CalrafenContexteUtil.getUserPorltetInfos(ctx));
		    userPreferences = sessionCalrafen.getUserPreferences();
		}
	}

    /**
     * {@inheritDoc}
     */
    public InputStream getPortletInputStream() throws IOException{
        HttpServletRequest servletRequest = (HttpServletRequest)super.getRequest();
        if("POST".equals(servletRequest.getMethod())){
           String contentType = servletRequest.getContentType();
           // Form-encoded bodies, or POSTs with no content type, are already parsed into
           // parameters, so reading the stream fails with IllegalStateException.
           if(contentType == null || "application/x-www-form-urlencoded".equals(contentType)){
               throw new IllegalStateException("User request HTTP POST data is of type "
                       +"application/x-www-form-urlencoded. This data has been already processed "
                       +"by the portal/portlet-container and is available as request parameters.");
            }
        }
        // Non-POST requests and other POST content types, such as multipart, reach the raw stream.
        return servletRequest.getInputStream();
    }

    public String getRemoteUser() {
    	// Null when the request has no user session.
    	return this.userCode;
    }

    public PortletPreferences getPreferences(){
        // Built on the first call and reused for the rest of this request.
        if(portletPreferences == null){
           portletPreferences = PortletObjectAccess.getPortletPreferences(
                   Constants.METHOD_ACTION,
                   super.getInternalPortletWindow().getPortletEntity());
           if (userPreferences != null)
	        {
	         ((PortletPreferencesImpl) portletPreferences).setUserPreferences(userPreferences);
	         // Récupération des préférences -service-
	         List<InfosPreferences> listeUserPref = userPreferences.getUserPreferencesFromService(idService);
	         if(listeUserPref != null) {
	             Iterator<InfosPreferences> itListe = listeUserPref.iterator();
		    	 // Each saved entry is applied by name, with its values as a list.
		    	 while (itListe.hasNext() ) {
		    		 InfosPreferences infoPref = itListe.next();
		    		 ((PortletPreferencesImpl) portletPreferences).setUserValues(infoPref.getNom(), infoPref.getValeursAsList());
		    	 }
	         }
	        }
        }
        return portletPreferences;
    }

}
