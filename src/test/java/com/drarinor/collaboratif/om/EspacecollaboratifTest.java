/*
 * Builds, once for the class, two collaborative spaces (one active, one with ACTIF 0), a role,
 * three group memberships and a role row tying a manager to the active space, and deletes them all
 * after the last test. Every code ends with S, so runs do not collide on the shared database. The
 * tests check the space lookups and member lists, then controlerRestriction for several kinds of
 * user, then the serving of a space file through LectureFichiergw. Each test leaves a per-thread
 * context behind, which liberer releases.
 */
package com.drarinor.collaboratif.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.test.Sql;
import com.calrafen.test.web.ContexteServlet;
import com.calrafen.test.web.ReponseHttp;
import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.core.config.MessageHelper;
import com.drarinor.collaboratif.bean.UserRolesCollaboratifBean;
import com.drarinor.collaboratif.dao.impl.UserRolesCollaboratifDao;
import com.drarinor.collaboratif.sgbd.FichiergwDB;
import com.drarinor.collaboratif.utils.LectureFichiergw;
import com.drarinor.objetspartages.util.RessourceUtil;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.datasource.manager.impl.BasicDataSourceDAOManager;
import com.jaldavex.jtf.exception.ErreurApplicative;

/**
 * The collaborative spaces (table ESPACECOLLABORATIF of the extension collaboratif) with their
 * members (USER_ROLES_COLLABORATIF and member groups), roles and the access check of a page.
 */
class EspacecollaboratifTest {

    /**
     * Computed once per class load, so every row of one run shares the suffix.
     */
    private static final String S = String.valueOf(System.nanoTime());
    private static final String ESPACE = "esp" + S;
    private static final String INACTIF = "inactif" + S;
    private static final String GESTIONNAIRE = "gest" + S;

    private static void creerEspace(final String code, final String actif) throws Exception {
        // Member role MEMBRE+S, member group GRP+S, consultation group VIS+S, no registration
        // groups, and services "forum;agenda", which the test at 764 expects split into two items.
        Sql.executer("INSERT INTO ESPACECOLLABORATIF (CODE, ACTIF, INSCRIPTION_FRONT, INTITULE, ROLES_MEMBRE, GROUPES_MEMBRES, "
                + "GROUPES_CONSULTATION, GROUPES_INSCRIPTION, SERVICES) VALUES (?, ?, '1', ?, ?, ?, ?, '', 'forum;agenda')",
                code, actif, "Espace " + code, "MEMBRE" + S, "{GRP" + S + "}", "{VIS" + S + "}");
    }

    @BeforeAll
    static void creer() throws Exception {
        creerEspace(ESPACE, "1");
        creerEspace(INACTIF, "0");
        Sql.executer("INSERT INTO ROLE (CODE, LIBELLE, PERIMETRE, PERMISSIONS) VALUES (?, 'Gestionnaire', '////*', '[TECH/ges/]')", "GES" + S);
        // membre+S belongs to the member group, visiteur+S to the consultation group, and
        // partiel+S to RP+S, a code contained in GRP+S.
        Sql.executer("INSERT INTO GROUPEUTILISATEUR (CODE_UTILISATEUR, CODE_GROUPE) VALUES (?, ?)", "membre" + S, "GRP" + S);
        Sql.executer("INSERT INTO GROUPEUTILISATEUR (CODE_UTILISATEUR, CODE_GROUPE) VALUES (?, ?)", "visiteur" + S, "VIS" + S);
        Sql.executer("INSERT INTO GROUPEUTILISATEUR (CODE_UTILISATEUR, CODE_GROUPE) VALUES (?, ?)", "partiel" + S, "RP" + S);
        final UserRolesCollaboratifBean role = new UserRolesCollaboratifBean();
        role.setCodeUser(GESTIONNAIRE);
        role.setCodeRole("GES" + S);
        // The space row inserted above must already be readable, since the role row points to its
        // id.
        role.setIdCollaboratif(Espacecollaboratif.getEspace(ESPACE).getIdEspacecollaboratif());
        dao().add(role);
    }

    @AfterAll
    static void supprimer() throws Exception {
        // Deletes by user code, because the role row's generated id is not kept.
        dao().deleteByCodeUser(GESTIONNAIRE);
        Sql.executer("DELETE FROM ESPACECOLLABORATIF WHERE CODE IN (?, ?)", ESPACE, INACTIF);
        Sql.executer("DELETE FROM ROLE WHERE CODE = ?", "GES" + S);
        Sql.executer("DELETE FROM GROUPEUTILISATEUR WHERE CODE_UTILISATEUR IN (?, ?, ?)", "membre" + S, "visiteur" + S, "partiel" + S);
    }

    @AfterEach
    void liberer() {
        // page() and the file test set the thread's context; releasing it keeps one test's user
        // out of the next.
        ContexteUtil.releaseContexteUniv();
    }

    private static UserRolesCollaboratifDao dao() {
        return (UserRolesCollaboratifDao) ApplicationContextManager.getCoreContextBean("daoManager", BasicDataSourceDAOManager.class)
                .getDao(UserRolesCollaboratifBean.class);
    }

    @Test
    void espacesMembresEtRoles() throws Exception {
        assertEquals("Espace " + ESPACE, Espacecollaboratif.getEspace(ESPACE).getIntitule());
        // An inactive space is still found by code, but it is left out of the list at 763, and its
        // title at 765 is the "does not exist" message.
        assertNotNull(Espacecollaboratif.getEspace(INACTIF));
        assertNull(Espacecollaboratif.getEspace("absent" + S));
        assertTrue(Espacecollaboratif.getListeEspacesCollaboratifs().containsKey(ESPACE));
        assertTrue(!Espacecollaboratif.getListeEspacesCollaboratifs().containsKey(INACTIF));
        assertEquals(Arrays.asList("forum", "agenda"), Espacecollaboratif.renvoyerItemEspace(ESPACE).getServicesList());
        assertEquals(MessageHelper.getCoreMessage("BO_ESPACE_COLLAB_INEXISTANT"), Espacecollaboratif.getIntitule(INACTIF));

        // Only the role row makes a manager; the member group gives none.
        assertEquals(Arrays.asList(GESTIONNAIRE), Arrays.asList(Espacecollaboratif.renvoyerUtilisateursGestionnaire(ESPACE).toArray()));
        // The codes come in this order: the manager from the role row, then membre+S through the
        // member group. visiteur+S, a consultation-group user, is not among them.
        assertEquals(Arrays.asList(GESTIONNAIRE, "membre" + S), Arrays.asList(Espacecollaboratif.renvoyerCodesUtilisateursParEspace(ESPACE).toArray()));
        // The manager's role comes from the role row alone, so an empty group list is enough.
        assertEquals("GES" + S, Espacecollaboratif.getRolesEspacesForUserAndGroup(GESTIONNAIRE, new Vector<>()).get(ESPACE).getCodeRole());
        // membre+S has no role row; its role MEMBRE+S comes through group GRP+S.
        assertEquals("MEMBRE" + S, Espacecollaboratif.getRolesEspacesForUserAndGroup("membre" + S, new Vector<>(Arrays.asList("GRP" + S)))
                .get(ESPACE).getCodeRole());
    }

    /** The context of a page of the space for this user ("" for an anonymous one). */
    private static ContexteUniv page(final String codeUtilisateur) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/");
        if (!codeUtilisateur.isEmpty()) {
            final MockHttpSession session = new MockHttpSession();
            try (ContexteDao ctx = new ContexteDao()) {
                // The session holds the admin's authorisations whatever the code; the user checked
                // is the one set by ctx.setCode below.
                com.jaldavex.jtf.session.SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("AUTORISATIONS",
                        new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin")));
            }
            requete.setSession(session);
        }
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        ctx.setRequeteHTTP(requete);
        ctx.setCode(codeUtilisateur);
        // controlerRestriction reads the space from the context, so it is attached here.
        ctx.setInfosEspace(Espacecollaboratif.renvoyerItemEspace(ESPACE));
        return ctx;
    }

    @Test
    @SuppressWarnings("deprecation")
    void controleDAccesALEspace() throws Exception {
        final MockHttpServletResponse reponse = new MockHttpServletResponse();
        Espacecollaboratif.controlerRestriction(page(""), reponse);
        // An anonymous visitor is redirected instead of getting an exception.
        assertNotNull(reponse.getRedirectedUrl());

        // The manager, the member and the consultation-group visitor all pass without an
        // exception.
        Espacecollaboratif.controlerRestriction(page(GESTIONNAIRE), reponse);
        Espacecollaboratif.controlerRestriction(page("membre" + S), reponse);
        Espacecollaboratif.controlerRestriction(page("visiteur" + S), reponse);

        final ContexteUniv intrus = page("intrus" + S);
        // An outsider gets an error whose message carries a link to join this space, and the
        // request is marked EXCLUSION_ESPACE=true.
        final ErreurApplicative erreur = assertThrows(ErreurApplicative.class, () -> Espacecollaboratif.controlerRestriction(intrus, reponse));
        assertTrue(erreur.getMessage().contains("PROC=INSCRIPTION_ESPACE&amp;CODE_ESPACE=" + ESPACE), erreur.getMessage());
        assertEquals("true", intrus.getRequeteHTTP().getAttribute("EXCLUSION_ESPACE"));

        // a group whose code lies inside the code of a member group gives no access
        final ContexteUniv partiel = page("partiel" + S);
        // For example, with S = 42, group RP42 lies inside the member group code GRP42 and must
        // not match it.
        assertThrows(ErreurApplicative.class, () -> Espacecollaboratif.controlerRestriction(partiel, reponse));
    }

    /** A file of the space (FICHIERGW under CODE_PARENT) goes to its members alone. */
    @Test
    void fichierDeLEspaceLuParSesMembres(@TempDir final Path dossier) throws Exception {
        // The old value is kept so the finally block can restore it after the temporary folder is
        // used.
        final String ancien = PropertyConfigurer.getInstance().getProperties().getProperty("fichiergw.path");
        PropertyConfigurer.getInstance().getProperties().setProperty("fichiergw.path", dossier.toString());
        Files.writeString(dossier.resolve("compte-rendu.txt"), "privé");
        final LectureFichiergw servlet = new LectureFichiergw();
        // ContexteServlet gives the servlet file types from the JDK's table.
        servlet.init(new MockServletConfig(new ContexteServlet()));
        try (ContexteDao dao = new ContexteDao()) {
            final FichiergwDB fichier = new FichiergwDB();
            fichier.setCtx(dao);
            fichier.setCodeParent(ESPACE);
            // The path is relative to fichiergw.path, here the temporary folder.
            fichier.setPathFichierJoint("compte-rendu.txt");
            fichier.add();
            try {
                for (String code : Arrays.asList("membre" + S, "intrus" + S)) {
                    // Each reader gets a fresh context set on the thread, and its code is the
                    // identity the servlet checks.
                    final ContexteUniv ctx = new ContexteUniv("");
                    ctx.setCode(code);
                    ContexteUtil.setContexteUniv(ctx);
                    final MockHttpServletRequest requete = new MockHttpServletRequest("GET", RessourceUtil.PATH_SERVLET_LECTURE_FICHIER);
                    requete.setParameter(LectureFichiergw.PARAM_ID_FICHIER, fichier.getIdFichiergw().toString());
                    final ReponseHttp reponse = new ReponseHttp();
                    servlet.service(requete, reponse);
                    // Only the member of the space may read the file; the outsider gets 403.
                    assertEquals(code.startsWith("membre") ? 200 : 403, reponse.getStatus(), code);
                }
            } finally {
                fichier.delete();
                // defaultString turns a missing old value into "", because Properties, a
                // Hashtable, rejects null values.
                PropertyConfigurer.getInstance().getProperties().setProperty("fichiergw.path", StringUtils.defaultString(ancien));
            }
        }
    }
}
