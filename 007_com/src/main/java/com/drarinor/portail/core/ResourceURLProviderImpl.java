/*
 * Builds resource URLs for a portlet: the container calls setAbsoluteURL or setFullPath to store a
 * string, and toString returns the last one stored. Both setters prefix the core property
 * portlet.path when it is set. setFullPath leaves paths that already start with a configured
 * servlet unprefixed. The constructor ignores its arguments.
 */
package com.drarinor.portail.core;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.portail.service.config.Config;

import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.services.information.ResourceURLProvider;

public class ResourceURLProviderImpl implements ResourceURLProvider {

    private String stringUrl = "";

    private final String base = "";
    
    /**
     * Read once when the class loads; both values must be present, since setFullPath calls
     * startsWith with them.
     */
    private final static String insecureServlet = Config.getParameters().getString("servlet.insecure");
    private final static String secureServlet = Config.getParameters().getString("servlet.secure");

    /**
     * constructeur de ResourceURLProviderImpl.
     * 
     * @param provider
     * @param portletWindow
     */
    public ResourceURLProviderImpl(DynamicInformationProviderImpl provider, PortletWindow portletWindow) {
    }

    /**
     * {@inheritDoc}
     */
    public void setAbsoluteURL(String absoluteURL) {
        String portletPath = PropertyHelper.getCoreProperty("portlet.path");
        // A missing or empty portlet.path keeps the URL as given; with portlet.path "/p", "/r.css"
        // becomes "/p/r.css".
        if (portletPath == null || "".equals(portletPath)) {
            stringUrl = absoluteURL;
        } else {
	    stringUrl = portletPath + absoluteURL;
	
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setFullPath(String fullPath) {
	    stringUrl = "" + fullPath;
	    if (fullPath.startsWith(insecureServlet) 
				|| fullPath.startsWith(secureServlet) ) {
	    	// Paths that already point at a configured servlet keep the plain value stored above.
	    	return;
	    }
	    String portletPath = PropertyHelper.getCoreProperty("portlet.path");
	        if (portletPath == null || "".equals(portletPath)) {
	            stringUrl = fullPath;
	        } else {
		    stringUrl = portletPath + fullPath;
		
	        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
	return stringUrl;
    }

}
