/*
 * Looks up configuration properties and messages under the fixed "ged" extension identifier by
 * delegating to the core helpers.
 */
package com.ixtevo.ged.util;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;

public class GedUtil {

    /**
     * Both lookups use this identifier, so changing it moves every property and message lookup to
     * another extension scope.
     */
    public static final String ID_EXTENSION = "ged" ;
    
    public static String getProperty (String propName) {
    	return PropertyHelper.getProperty(ID_EXTENSION, propName) ;
    }

    public static String getMessage (String key) {
    	return MessageHelper.getMessage(ID_EXTENSION, key) ;
    }
}
