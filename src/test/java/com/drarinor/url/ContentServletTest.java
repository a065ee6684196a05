package com.drarinor.url;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Lien;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;

/**
 * The page of a fiche (*.kjsp): the online fiche of that code is shown, a link redirects to its
 * URL, and an unknown object or code answers 404.
 */
class ContentServletTest {

    private final String code = "L" + System.nanoTime();

    private Lien lien;

    @AfterEach
    void supprimer() throws Exception {
        if (lien != null) {
            FicheUnivMgr.supprimerFiche(lien, true);
        }
        ContexteUtil.releaseContexteUniv();
    }

    private static MockHttpServletResponse get(final String page, final String code) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", page);
        requete.setServletPath(page);
        requete.addParameter("CODE", code);
        requete.addParameter("LANGUE", "0");
        final MockHttpServletResponse reponse = new MockHttpServletResponse();
        new ContentServlet().service(requete, reponse);
        return reponse;
    }

    @Test
    void lienRedirigeVersSonUrlEtFicheInconnueEn404() throws Exception {
        lien = new Lien();
        lien.setCtx(ContexteUtil.getContexteUniv());
        lien.init();
        lien.setCode(code);
        lien.setLangue("0");
        lien.setEtatObjet("0003");
        lien.setTitre("Bibliothèque");
        lien.setUrl("https://bibliotheque.example/");
        lien.add();
        FicheUnivMgr.synchroniserMetaTag((FicheUniv) lien, "");

        assertEquals("https://bibliotheque.example/", get("/lien.kjsp", code).getRedirectedUrl());
        assertEquals(404, get("/lien.kjsp", code + "X").getStatus());
        assertEquals(404, get("/inconnu.kjsp", code).getStatus());
    }
}
