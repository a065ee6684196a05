/*
 * Looks up site templates through the factory's service by code, by folder, and by a site's
 * CODE_TEMPLATE. The site row is inserted for the test and removed in a finally block.
 */
package com.ixtevo.usinesite.template.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.calrafen.test.Sql;
import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;

/**
 * The site templates of the bean "serviceTemplateSiteFactory": by code, by folder, and the one a
 * site (INFOS_SITE.CODE_TEMPLATE) names.
 */
class ServiceTemplateSiteFactoryTest {

    @Test
    void modelesParCodeDossierEtSite() throws Exception {
        final ServiceTemplateSite service = ServiceTemplateSiteFactory.getServiceTemplateSite();
        // The code is given as "DEFAUT" and the folder as "/JSP", yet "/jsp" and "defaut" come
        // back, so both lookups match regardless of case.
        assertEquals("/jsp", service.getTemplateSiteParCode("DEFAUT").getDossierJSP());
        assertEquals("defaut", service.getTemplateSiteParDossier("/JSP").getCode());
        final ErreurDonneeNonTrouve erreur = assertThrows(ErreurDonneeNonTrouve.class, () -> service.getTemplateSiteParCode("absent"));
        // The not-found message ends with " : " followed by the code that was asked for.
        assertTrue(erreur.getMessage().endsWith(" : absent"));

        final String codeSite = "site" + System.nanoTime();
        // The site row names the template "defaut"; the finally block deletes it even when the
        // lookup fails.
        Sql.executer("INSERT INTO INFOS_SITE (CODE_SITE, CODE_TEMPLATE) VALUES (?, 'defaut')", codeSite);
        try {
            assertEquals("defaut", service.getTemplateSiteParCodeSite(codeSite).getCode());
        } finally {
            Sql.executer("DELETE FROM INFOS_SITE WHERE CODE_SITE = ?", codeSite);
        }
    }
}
