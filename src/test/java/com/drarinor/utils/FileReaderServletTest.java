/*
 * Tests FileReaderServlet against a temporary folder. upload.path is pointed at an "upload"
 * subfolder holding note.txt, while secret.txt lies one level above, outside it. A context with a
 * user code reads the file as text/plain. Relative escapes, absolute paths outside the folder,
 * missing names and empty names all give 404, and an empty code gives 403. The shared
 * PropertyConfigurer property is restored after each test so other tests read their own value.
 */
package com.drarinor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.test.web.ContexteServlet;
import com.calrafen.test.web.ReponseHttp;

/**
 * The file reader: files of the upload folder only, for a connected user.
 */
class FileReaderServletTest {

    @TempDir
    Path dossier;

    private String uploadPath;

    private FileReaderServlet servlet;

    @BeforeEach
    void preparer() throws Exception {
        // The current value is kept for restaurer; it is null when the property was not set.
        uploadPath = PropertyConfigurer.getInstance().getProperties().getProperty("upload.path");
        final Path upload = Files.createDirectories(dossier.resolve("upload"));
        PropertyConfigurer.getInstance().getProperties().setProperty("upload.path", upload.toString());
        Files.writeString(upload.resolve("note.txt"), "contenu", StandardCharsets.UTF_8);
        // secret.txt sits beside, not inside, the upload folder; it is the target of the
        // path-escape cases.
        Files.writeString(dossier.resolve("secret.txt"), "secret", StandardCharsets.UTF_8);
        servlet = new FileReaderServlet();
        // ContexteServlet supplies the servlet context for init.
        servlet.init(new MockServletConfig(new ContexteServlet()));
    }

    @AfterEach
    void restaurer() {
        // Properties.setProperty throws on a null value, so a property that was absent is removed
        // instead of set back.
        if (uploadPath == null) {
            PropertyConfigurer.getInstance().getProperties().remove("upload.path");
        } else {
            PropertyConfigurer.getInstance().getProperties().setProperty("upload.path", uploadPath);
        }
        ContexteUtil.releaseContexteUniv();
    }

    private ReponseHttp lire(final String code, final String fichier) throws Exception {
        final ContexteUniv ctx = new ContexteUniv("");
        // The context's code stands for the connected user, and an empty code is treated as
        // anonymous.
        ctx.setCode(code);
        ContexteUtil.setContexteUniv(ctx);
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/servlet/com.drarinor.utils.FileReaderServlet");
        requete.setParameter(FileReaderServlet.PARAM_FICHIER, fichier);
        final ReponseHttp reponse = new ReponseHttp();
        servlet.doGet(requete, reponse);
        return reponse;
    }

    @Test
    void fichierDuDossierLuParUnUtilisateurConnecte() throws Exception {
        final ReponseHttp reponse = lire("admin", "note.txt");
        assertEquals(200, reponse.getStatus());
        assertEquals("text/plain", reponse.getContentType());
        assertEquals("contenu", reponse.getContentAsString());
    }

    @Test
    void cheminHorsDuDossierRefuse() throws Exception {
        // "../secret.txt" resolves outside the upload folder, and the absolute path points at the
        // same file. Both must be refused like a missing file.
        assertEquals(404, lire("admin", "../secret.txt").getStatus());
        assertEquals(404, lire("admin", dossier.resolve("secret.txt").toString()).getStatus());
        assertEquals(404, lire("admin", "absent.txt").getStatus());
        // An empty file name also answers 404.
        assertEquals(404, lire("admin", "").getStatus());
    }

    @Test
    void utilisateurAnonymeRefuse() throws Exception {
        assertEquals(403, lire("", "note.txt").getStatus());
    }
}
