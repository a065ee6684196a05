package com.ixtevo.usinesite.template.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;

/**
 * The site templates of the bean "serviceTemplateSiteFactory": by code, by folder, and the one a
 * site (INFOS_SITE.CODE_TEMPLATE) names.
 */
class ServiceTemplateSiteFactoryTest {

    private static void executer(final String sql, final String codeSite) throws Exception {
        try (ContexteDao ctx = new ContexteDao(); PreparedStatement stmt = ctx.getConnection().prepareStatement(sql)) {
            stmt.setString(1, codeSite);
            stmt.executeUpdate();
        }
    }

    @Test
    void modelesParCodeDossierEtSite() throws Exception {
        final ServiceTemplateSite service = ServiceTemplateSiteFactory.getServiceTemplateSite();
        assertEquals("/jsp", service.getTemplateSiteParCode("DEFAUT").getDossierJSP());
        assertEquals("defaut", service.getTemplateSiteParDossier("/JSP").getCode());
        final ErreurDonneeNonTrouve erreur = assertThrows(ErreurDonneeNonTrouve.class, () -> service.getTemplateSiteParCode("absent"));
        assertTrue(erreur.getMessage().endsWith(" : absent"));

        final String codeSite = "site" + System.nanoTime();
        executer("INSERT INTO INFOS_SITE (CODE_SITE, CODE_TEMPLATE) VALUES (?, 'defaut')", codeSite);
        try {
            assertEquals("defaut", service.getTemplateSiteParCodeSite(codeSite).getCode());
        } finally {
            executer("DELETE FROM INFOS_SITE WHERE CODE_SITE = ?", codeSite);
        }
    }
}
