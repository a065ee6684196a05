/*
 * Runs SynchroXmlRpcClient against a local HTTP server that serves SynchroXmlRpcServlet at
 * ExportFicheHandler.remoteServlet. preparer adds one comment under a meta id made from nanoTime
 * and inserts a SOURCE_SYNCHRONISATION row pointing at that server plus a SYNCHRONISATION row
 * whose query selects the comments of that meta; synchroniser loads the row and performs the
 * client. copies counts imported comments by their source-prefixed code and checks their text,
 * origin tag and import source. nettoyer stops the server, deletes every comment of the meta and
 * both rows, then releases the thread's ContexteUniv.
 */
package com.drarinor.pws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletConfig;

import com.calrafen.test.web.ServeurHttpLocal;
import com.drarinor.pws.om.Synchronisation;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.commentaire.om.Commentaire;

/**
 * The XML-RPC synchronisation client against this machine's own export server: the fiches of the
 * source's query come back as fiches of that source (code prefixed, origin noted), the
 * synchronisation is left idle; a second run replaces them rather than duplicating them.
 */
class SynchroXmlRpcClientTest {

    /**
     * Source name given to imports: ORIG becomes source_ORIG and the description starts with
     * [HWS_ORIGINE=source].
     */
    private final String source = "S" + System.nanoTime();

    /**
     * Meta id shared by the original and its copies, so selectByMeta finds both and nettoyer
     * removes both.
     */
    private final Long idMeta = System.nanoTime();

    private ServeurHttpLocal serveur;

    private Commentaire commentaire;

    private long idSynchronisation;

    private long idSource;

    @BeforeEach
    void preparer() throws Exception {
        final SynchroXmlRpcServlet servlet = new SynchroXmlRpcServlet();
        servlet.init(new MockServletConfig());
        serveur = new ServeurHttpLocal();
        // The servlet is initialised before it is served so it can answer the client's calls.
        serveur.servir(ExportFicheHandler.remoteServlet, servlet);
        commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        commentaire.setIdMeta(idMeta);
        commentaire.setCode("ORIG");
        commentaire.setTexte("À synchroniser");
        commentaire.setEtatObjet("0003");
        commentaire.add();
        try (ContexteDao ctx = new ContexteDao()) {
            // The source's URL is the local server's, so the client fetches fiches from this same
            // database.
            idSource = inserer(ctx, "INSERT INTO SOURCE_SYNCHRONISATION (LIBELLE, URL, LOGIN, PASSWORD) VALUES ('Ce site', ?, 'admin', 'admin')",
                    serveur.getUrl());
            // The query asks the source for commentaire fiches of idMeta; the SOURCE column names
            // the imported copies.
            idSynchronisation = inserer(ctx, "INSERT INTO SYNCHRONISATION (LIBELLE, SOURCE, REQUETE, ID_SOURCE_SYNCHRONISATION) VALUES ('Commentaires', ?, ?, "
                    + idSource + ")", source, "OBJET=commentaire&ID_META=" + idMeta);
        }
    }

    /**
     * Runs an INSERT with its ? placeholders bound in order to the given strings and returns the
     * first column of the first generated-key row.
     */
    private static long inserer(final ContexteDao ctx, final String sql, final String... valeurs) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < valeurs.length; i++) {
                stmt.setString(i + 1, valeurs[i]);
            }
            stmt.executeUpdate();
            try (ResultSet rs = stmt.getGeneratedKeys()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    @AfterEach
    void nettoyer() throws Exception {
        serveur.close();
        final Commentaire commentaires = new Commentaire();
        commentaires.init();
        commentaires.setCtx(ContexteUtil.getContexteUniv());
        commentaires.selectByMeta(idMeta);
        // The select covers the original and every imported copy, all under idMeta; each is
        // removed through FicheUnivMgr.
        while (commentaires.nextItem()) {
            FicheUnivMgr.supprimerFiche(commentaires, true);
        }
        try (ContexteDao ctx = new ContexteDao(); Statement stmt = ctx.getConnection().createStatement()) {
            // Rows are removed by the ids kept in preparer.
            stmt.executeUpdate("DELETE FROM SYNCHRONISATION WHERE ID_SYNCHRONISATION = " + idSynchronisation);
            stmt.executeUpdate("DELETE FROM SOURCE_SYNCHRONISATION WHERE ID_SOURCE_SYNCHRONISATION = " + idSource);
        }
        ContexteUtil.releaseContexteUniv();
    }

    private void synchroniser() throws Exception {
        final Synchronisation synchronisation = new Synchronisation();
        synchronisation.init();
        try (ContexteDao ctx = new ContexteDao()) {
            synchronisation.setCtx(ctx);
            // The ContexteDao is closed once the row is loaded; perform then runs with the loaded
            // Synchronisation.
            synchronisation.select("WHERE ID_SYNCHRONISATION = " + idSynchronisation);
            synchronisation.nextItem();
        }
        final SynchroXmlRpcClient client = new SynchroXmlRpcClient();
        client.setSynchronisation(synchronisation);
        client.perform();
    }

    /** The comments of the query's meta whose code is that of the source's copy. */
    private int copies() throws Exception {
        final Commentaire commentaires = new Commentaire();
        commentaires.init();
        commentaires.setCtx(ContexteUtil.getContexteUniv());
        commentaires.selectByMeta(idMeta);
        int copies = 0;
        while (commentaires.nextItem()) {
            // Only comments coded source_ORIG count, so the original ORIG is ignored; each one
            // counted must also carry the text, the origin tag and the meta's import source.
            if ((source + "_ORIG").equals(commentaires.getCode())) {
                copies++;
                assertEquals("À synchroniser", commentaires.getTexte());
                assertTrue(commentaires.getMetaDescription().startsWith("[HWS_ORIGINE=" + source + "]"));
                assertEquals(source, FicheUnivMgr.lireMeta(commentaires).getMetaSourceImport());
            }
        }
        return copies;
    }

    @Test
    void synchronisationDesCommentairesDeLaSource() throws Exception {
        synchroniser();
        assertEquals(1, copies());
        final Synchronisation synchronisation = new Synchronisation();
        synchronisation.init();
        synchronisation.setCtx(ContexteUtil.getContexteUniv());
        // After a run the synchronisation is back at ETAT 0, matched by exactly one row.
        synchronisation.select("WHERE ID_SYNCHRONISATION = " + idSynchronisation + " AND ETAT = 0");
        assertTrue(synchronisation.nextItem());
        assertFalse(synchronisation.nextItem());

        // A second run still leaves a single copy: the existing one is replaced, not duplicated.
        synchroniser();
        assertEquals(1, copies());
        assertNotNull(commentaire.getIdCommentaire());
    }

    @Test
    void rienNEstImportePendantUneAutreSynchronisation() throws Exception {
        // ETAT 1 marks the synchronisation as already running, and perform then imports nothing.
        try (ContexteDao ctx = new ContexteDao(); Statement stmt = ctx.getConnection().createStatement()) {
            stmt.executeUpdate("UPDATE SYNCHRONISATION SET ETAT = 1 WHERE ID_SYNCHRONISATION = " + idSynchronisation);
        }
        synchroniser();
        assertEquals(0, copies());
    }

    @Test
    void chaqueFicheGardeSonOrigine() throws Exception {
        // a fiche that came to the source from another site, then fiches of the source itself
        for (String code : new String[] {"RELAIS", "SUIVANT"}) {
            final Commentaire autre = new Commentaire();
            autre.setCtx(ContexteUtil.getContexteUniv());
            autre.init();
            autre.setIdMeta(idMeta);
            autre.setCode(code);
            autre.setTexte("À synchroniser");
            // RELAIS carries an origin tag of its own, AUTRE; SUIVANT has none.
            autre.setMetaDescription(code.equals("RELAIS") ? "[HWS_ORIGINE=AUTRE]" : "");
            autre.setEtatObjet("0003");
            autre.add();
        }
        synchroniser();
        // Still one source_ORIG copy: the extra comments do not change that count.
        assertEquals(1, copies());
        final Commentaire commentaires = new Commentaire();
        commentaires.init();
        commentaires.setCtx(ContexteUtil.getContexteUniv());
        commentaires.selectByMeta(idMeta);
        int relais = 0;
        int suivant = 0;
        while (commentaires.nextItem()) {
            // The relayed fiche is imported as AUTRE_RELAIS, keeping its first origin, while
            // SUIVANT gets the source's prefix.
            relais += "AUTRE_RELAIS".equals(commentaires.getCode()) ? 1 : 0;
            suivant += (source + "_SUIVANT").equals(commentaires.getCode()) ? 1 : 0;
        }
        assertEquals(1, relais);
        assertEquals(1, suivant);
    }
}
