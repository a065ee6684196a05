/*
 * Tests that LectureImageToolbox reads only image files inside the toolbox subfolder of
 * upload.path. A temporary folder is set as upload.path, holding a PNG and a text file in that
 * subfolder and another PNG at its root. The shared property is restored after each test.
 */
package com.drarinor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
 * The toolbox images: only the images of the toolbox folder are read.
 */
class LectureImageToolboxTest {

    @TempDir
    Path dossier;

    private String uploadPath;

    private LectureImageToolbox servlet;

    @BeforeEach
    void preparer() throws Exception {
        uploadPath = PropertyConfigurer.getInstance().getProperties().getProperty("upload.path");
        // upload.path is set to the temporary root, and the toolbox folder is created under it
        // with the name the servlet uses.
        PropertyConfigurer.getInstance().getProperties().setProperty("upload.path", dossier.toString());
        final Path toolbox = Files.createDirectories(dossier.resolve(LectureImageToolbox.REPERTOIRE_TOOLBOX));
        // Four bytes whose count is checked in the reply, showing the file is sent unchanged.
        Files.write(toolbox.resolve("logo.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Files.writeString(toolbox.resolve("notes.txt"), "notes");
        // A PNG outside the toolbox folder, reachable only through "../".
        Files.write(dossier.resolve("autre.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        servlet = new LectureImageToolbox();
        servlet.init(new MockServletConfig(new ContexteServlet()));
    }

    @AfterEach
    void restaurer() {
        // Properties.setProperty rejects null, so an originally absent property is removed.
        if (uploadPath == null) {
            PropertyConfigurer.getInstance().getProperties().remove("upload.path");
        } else {
            PropertyConfigurer.getInstance().getProperties().setProperty("upload.path", uploadPath);
        }
    }

    private ReponseHttp lire(final String fichier) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/servlet/com.drarinor.utils.LectureImageToolbox");
        // The request uses the file parameter name defined by FileReaderServlet.
        requete.setParameter(FileReaderServlet.PARAM_FICHIER, fichier);
        final ReponseHttp reponse = new ReponseHttp();
        servlet.doGet(requete, reponse);
        return reponse;
    }

    @Test
    void seulesLesImagesDuDossierToolboxSontLues() throws Exception {
        final ReponseHttp image = lire("logo.png");
        assertEquals(200, image.getStatus());
        // The content type follows the .png extension.
        assertEquals("image/png", image.getContentType());
        assertEquals(4, image.getContentAsByteArray().length);

        // A non-image file inside the toolbox and an image reached by "../" are both answered 404.
        assertEquals(404, lire("notes.txt").getStatus());
        assertEquals(404, lire("../autre.png").getStatus());
    }
}
