/*
 * Static helpers read the current ContexteUniv to expose the displayed FicheAccueil and the
 * preview flag, and to check whether its layout has a context; isPageContextActive relies on
 * getFicheCourante, then queries the shared ServiceLayout.
 */
package com.ixtevo.accueil.util;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.ixtevo.layout.Layout;
import com.ixtevo.layout.exception.DefaultLayoutNotFoundException;
import com.ixtevo.layout.exception.LayoutNotFoundException;
import com.ixtevo.layout.service.ServiceLayout;
import com.drarinor.objetspartages.om.FicheAccueil;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;

public class AccueilJspHelper {

    /**
     * Fetched once at class load from the "core" application context, which must be ready before
     * first use.
     */
    private static ServiceLayout serviceLayout = (ServiceLayout) ApplicationContextManager.getBean("core", "serviceLayout");
    private static final String ID_EXTENSION = "accueil";

    public static String getIdExtension(){
        return ID_EXTENSION;
    }

    public static FicheAccueil getFicheCourante() {
        ContexteUniv ctx = ContexteUtil.getContexteUniv();
        // A sheet of another type or none at all yields null, since instanceof is false for null.
        if (ctx.getFicheCourante() instanceof FicheAccueil) {
            return (FicheAccueil) ctx.getFicheCourante();
        }
        return null;
    }

    public static boolean isApercu() {
        return ContexteUtil.getContexteUniv().isApercu();
    }

    public static boolean isPageContextActive() {
        FicheAccueil ficheCourante = getFicheCourante();
        if (ficheCourante != null) {
            try {
                Layout layout = serviceLayout.getLayout(ficheCourante);
                if(layout == null){
                    return false;
                }
                return layout.hasContext();
            } catch (LayoutNotFoundException | DefaultLayoutNotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
