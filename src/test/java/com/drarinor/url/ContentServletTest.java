package com.drarinor.url;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.jasper.servlet.JasperInitializer;
import org.apache.jasper.servlet.JspServlet;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Lien;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.commentaire.om.Commentaire;
import com.quanetra.objetspartages.om.Laboratoire;

/**
 * The page of a fiche (*.kjsp): the online fiche of that code is shown, with its online comments
 * where its forum shows them; a link redirects to its URL, and an unknown object or code answers 404.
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

    /** The page of this laboratory, served with its JSP by a Tomcat of its own. */
    private static String pageServie(final String code, final Path dossier) throws Exception {
        final Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(dossier.toString());
        tomcat.setPort(0);
        final Context contexte = tomcat.addContext("", new File("src/main/webapp").getAbsolutePath());
        // the test's class path is not scanned (a jar of it names jars that are not there)
        ((StandardJarScanner) contexte.getJarScanner()).setScanClassPath(false);
        contexte.addServletContainerInitializer(new JasperInitializer(), null);
        Tomcat.addServlet(contexte, "jsp", new JspServlet());
        contexte.addServletMappingDecoded("*.jsp", "jsp");
        Tomcat.addServlet(contexte, "fiche", new ContentServlet());
        contexte.addServletMappingDecoded("*.kjsp", "fiche");
        tomcat.start();
        try (InputStream page = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/laboratoire.kjsp?CODE=" + code)
                .openStream()) {
            return new String(page.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Test
    void commentairesMontresSelonLeForumDeLaFiche(@TempDir final Path dossier) throws Exception {
        final Laboratoire laboratoire = new Laboratoire();
        laboratoire.setCtx(ContexteUtil.getContexteUniv());
        laboratoire.init();
        laboratoire.setCode(code);
        laboratoire.setLibelleLong("Laboratoire commenté");
        laboratoire.setEtatObjet("0003");
        laboratoire.add();
        FicheUnivMgr.synchroniserMetaTag(laboratoire, "");
        final Metatag meta = FicheUnivMgr.lireMeta(laboratoire);
        final Commentaire commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        commentaire.setIdMeta(meta.getIdMetatag());
        commentaire.setEtatObjet("0003");
        commentaire.setTexte("Très bon accueil");
        commentaire.add();
        try {
            for (String forum : new String[] {"0", "1", "2"}) {
                meta.setMetaForum(forum);
                FicheUnivMgr.enregistrerMeta(meta);
                assertEquals(!"0".equals(forum), pageServie(code, dossier).contains("Très bon accueil"), forum);
            }
        } finally {
            FicheUnivMgr.supprimerFiche(laboratoire, true);
        }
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
