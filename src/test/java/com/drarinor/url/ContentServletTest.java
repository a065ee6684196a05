/*
 * Exercises ContentServlet, which serves a fiche page from a path ending in .kjsp with CODE and
 * LANGUE parameters. Each test calls it with Spring mock requests and reads the forward, redirect
 * or status it sets. Each test creates its fiche under a nanoTime code and most store it in the
 * fiche field, so that supprimer deletes it. Tests that add site, space or group rows remove them
 * in a finally block. One helper sends the request through ContexteFilter so the session user
 * counts, and the comments test reads pages through a real page server over a temporary folder.
 */
package com.drarinor.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.calrafen.test.Sql;
import com.calrafen.test.web.ServeurPages;
import com.drarinor.collaboratif.service.CacheEspaceManager;
import com.drarinor.objetspartages.om.Actualite;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Lien;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.filter.ContexteFilter;
import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.usinesite.template.bean.TemplateSite;
import com.ixtevo.usinesite.template.service.ServiceTemplateSiteFactory;
import com.jaldavex.jtf.session.SessionUtilisateur;
import com.quanetra.objetspartages.om.Laboratoire;

/**
 * The page of a fiche (*.kjsp): the online fiche of that code is shown with the JSP of the
 * template of the request's site, a link redirects to its URL, an unknown object or code answers
 * 404, a fiche restricted to a collaborative space is shown to its members only, and a fiche's
 * online comments are shown where its forum shows them.
 */
class ContentServletTest {

    /**
     * A unique code per test instance, so the lookups by CODE find only the fiche this test
     * created.
     */
    private final String code = "L" + System.nanoTime();

    /**
     * Set by a test once its fiche is added, so supprimer can delete it; it stays null when
     * nothing was stored there.
     */
    private FicheUniv fiche;

    @AfterEach
    void supprimer() throws Exception {
        if (fiche != null) {
            FicheUnivMgr.supprimerFiche(fiche, true);
        }
        ContexteUtil.releaseContexteUniv();
    }

    private static MockHttpServletResponse get(final String page, final String code) throws Exception {
        // localhost is the host used when no other site is wanted, which selects the default
        // template folder.
        return get(page, code, "localhost");
    }

    private static MockHttpServletResponse get(final String page, final String code, final String host) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", page);
        // The server name selects the site, and through it the JSP folder of that site's template.
        requete.setServerName(host);
        // The servlet path is set explicitly because the mock request does not derive it; the page
        // name in it (for example /lien.kjsp) decides which object type is looked up.
        requete.setServletPath(page);
        requete.addParameter("CODE", code);
        requete.addParameter("LANGUE", "0");
        final MockHttpServletResponse reponse = new MockHttpServletResponse();
        new ContentServlet().service(requete, reponse);
        return reponse;
    }

    /** An online news item of the test's code, restricted in this mode to this public. */
    private void actualite(final String modeRestriction, final String publicRestriction) throws Exception {
        final Actualite actualite = new Actualite();
        actualite.setCtx(ContexteUtil.getContexteUniv());
        actualite.init();
        actualite.setCode(code);
        actualite.setEtatObjet("0003");
        actualite.setTitre("Rentrée");
        actualite.setDiffusionModeRestriction(modeRestriction);
        actualite.setDiffusionPublicViseRestriction(publicRestriction);
        actualite.add();
        // The meta tag is synchronised after add, as for every fiche that these tests request by
        // page.
        FicheUnivMgr.synchroniserMetaTag(actualite, "");
        fiche = actualite;
    }

    @Test
    void lienRedirigeVersSonUrlEtFicheInconnueEn404() throws Exception {
        final Lien lien = new Lien();
        lien.setCtx(ContexteUtil.getContexteUniv());
        lien.init();
        lien.setCode(code);
        lien.setLangue("0");
        lien.setEtatObjet("0003");
        lien.setTitre("Bibliothèque");
        lien.setUrl("https://bibliotheque.example/");
        lien.add();
        FicheUnivMgr.synchroniserMetaTag((FicheUniv) lien, "");
        fiche = lien;

        // A link redirects to its URL. The same object with an unknown code, or an unknown page
        // name with a known code, both answer 404.
        assertEquals("https://bibliotheque.example/", get("/lien.kjsp", code).getRedirectedUrl());
        assertEquals(404, get("/lien.kjsp", code + "X").getStatus());
        assertEquals(404, get("/inconnu.kjsp", code).getStatus());
    }

    @Test
    void pagesDuDossierDuModeleDuSite() throws Exception {
        // Restriction mode "0" with an empty public, so the news item is served without any access
        // check.
        actualite("0", "");
        final String site = "site" + System.nanoTime();
        final TemplateSite modele = new TemplateSite();
        modele.setCode("modele" + site);
        modele.setDossierJSP("/jsp/" + site);
        // The new template is added to the list that the service returned, and the servlet is
        // expected to find it there; the finally block must remove it again or later tests would
        // see it.
        final List<TemplateSite> modeles = ServiceTemplateSiteFactory.getServiceTemplateSite().getListeTemplatesSite();
        modeles.add(modele);
        // This INFOS_SITE row maps the host "<site>.example" to the new template code, so requests
        // on that host use its JSP folder.
        Sql.executer("INSERT INTO INFOS_SITE (CODE_SITE, HTTP_HOSTNAME, CODE_RUBRIQUE, CODE_TEMPLATE) VALUES (?, ?, 'ACCUEIL', ?)",
                site, site + ".example", modele.getCode());
        try {
            // On localhost the fiche is forwarded to the default /jsp/fiche.jsp. On the new host
            // it goes to fiche.jsp inside the template's own folder.
            assertEquals("/jsp/fiche.jsp", get("/actualite.kjsp", code).getForwardedUrl());
            assertEquals("/jsp/" + site + "/fiche.jsp", get("/actualite.kjsp", code, site + ".example").getForwardedUrl());

            // RubriqueServlet on "/" for the same host must take rubrique.jsp from that same
            // template folder.
            final MockHttpServletRequest rubrique = new MockHttpServletRequest("GET", "/");
            rubrique.setServletPath("/");
            rubrique.setServerName(site + ".example");
            final MockHttpServletResponse reponseRubrique = new MockHttpServletResponse();
            new RubriqueServlet().service(rubrique, reponseRubrique);
            assertEquals("/jsp/" + site + "/rubrique.jsp", reponseRubrique.getForwardedUrl());
        } finally {
            modeles.remove(modele);
            Sql.executer("DELETE FROM INFOS_SITE WHERE CODE_SITE = ?", site);
        }
    }

    /** The page of the test's news item, through the request context filter, for this user ("": anonymous). */
    private MockHttpServletResponse page(final String utilisateur) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/actualite.kjsp");
        requete.setServletPath("/actualite.kjsp");
        requete.addParameter("CODE", code);
        // An empty user leaves the request without a session, so the page is requested
        // anonymously.
        if (!utilisateur.isEmpty()) {
            final MockHttpSession session = new MockHttpSession();
            try (ContexteDao ctx = new ContexteDao()) {
                // Every session gets admin's AutorisationBean, while CODE carries the tested user.
                // The 403 for a non-member and the forward for a member therefore come from group
                // membership of CODE.
                SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("AUTORISATIONS",
                        new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin")));
            }
            SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("CODE", utilisateur);
            requete.setSession(session);
        }
        final MockHttpServletResponse reponse = new MockHttpServletResponse();
        // MockFilterChain runs ContexteFilter first, so the servlet sees a context built from this
        // request and its session.
        new MockFilterChain(new ContentServlet(), new ContexteFilter()).doFilter(requete, reponse);
        return reponse;
    }

    @Test
    void ficheRestreinteAUnEspaceCollaboratif() throws Exception {
        final String n = String.valueOf(System.nanoTime());
        // The space lists group GRP<n> as its members, and the next insert puts membre<n> alone in
        // that group.
        Sql.executer("INSERT INTO ESPACECOLLABORATIF (CODE, ACTIF, INSCRIPTION_FRONT, INTITULE, ROLES_MEMBRE, GROUPES_MEMBRES, "
                + "GROUPES_CONSULTATION, GROUPES_INSCRIPTION, SERVICES) VALUES (?, '1', '0', ?, '', ?, '', '', '')", "esp" + n, "Espace " + n, "{GRP" + n + "}");
        Sql.executer("INSERT INTO GROUPEUTILISATEUR (CODE_UTILISATEUR, CODE_GROUPE) VALUES (?, ?)", "membre" + n, "GRP" + n);
        // The cached spaces are dropped so the newly inserted space is read.
        oublierEspaces();
        try {
            // Restriction mode "4" with the public "[/esp<n>]" ties the news item to the test's
            // space.
            actualite("4", "[/esp" + n + "]");
            // An anonymous visitor is redirected to the identification procedure instead of
            // getting the page.
            assertEquals("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER", page("").getRedirectedUrl());
            final MockHttpServletResponse intrus = page("intrus" + n);
            // A connected user outside the group gets 403 with the space's refusal message.
            assertEquals(403, intrus.getStatus());
            assertTrue(intrus.getErrorMessage().contains("Vous n'avez pas accès à cet espace collaboratif."), intrus.getErrorMessage());
            assertEquals("/jsp/fiche.jsp", page("membre" + n).getForwardedUrl());
        } finally {
            Sql.executer("DELETE FROM ESPACECOLLABORATIF WHERE CODE = ?", "esp" + n);
            Sql.executer("DELETE FROM GROUPEUTILISATEUR WHERE CODE_UTILISATEUR = ?", "membre" + n);
            oublierEspaces();
        }
    }

    /** The spaces are read once into their cache: it forgets them, to read them again with this test's space (or without). */
    private static void oublierEspaces() throws Exception {
        // Reflection ties this to the private field name "espaces"; if that field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        final Field espaces = CacheEspaceManager.class.getDeclaredField("espaces");
        espaces.setAccessible(true);
        espaces.set(CacheEspaceManager.getInstance(), null);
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
        // The meta record read after synchronising gives the id that the comment is attached to.
        final Metatag meta = FicheUnivMgr.lireMeta(laboratoire);
        final Commentaire commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        commentaire.setIdMeta(meta.getIdMetatag());
        commentaire.setEtatObjet("0003");
        commentaire.setTexte("Très bon accueil");
        commentaire.add();
        // ServeurPages serves the real pages from the temporary folder, so the JSP actually
        // renders the comment; try-with-resources closes it.
        try (ServeurPages serveur = new ServeurPages(dossier)) {
            // Each forum value is saved before the page is read: with "0" the comment text must be
            // absent, with "1" and "2" present. The value is passed as the assertion message.
            for (String forum : new String[] {"0", "1", "2"}) {
                meta.setMetaForum(forum);
                FicheUnivMgr.enregistrerMeta(meta);
                assertEquals(!"0".equals(forum), serveur.lire("/laboratoire.kjsp?CODE=" + code, null).contains("Très bon accueil"), forum);
            }
        } finally {
            // This test never sets the fiche field, so the laboratory is deleted here rather than
            // in supprimer.
            FicheUnivMgr.supprimerFiche(laboratoire, true);
        }
    }
}
