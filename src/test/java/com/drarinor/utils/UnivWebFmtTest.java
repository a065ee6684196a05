/*
 * Calls UnivWebFmt.formaterEnHTML on a text mixing a form tag, log-in and log-out tags and a
 * mailto tag, after saving a Formulaire with one input field under a nanoTime code. The output
 * must hold the form's hidden code field and links to the identification procedure, with & escaped
 * as &amp;, plus a mailto link. The form row is deleted by JDBC after the test and the context is
 * released.
 */
package com.drarinor.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockJspWriter;

import com.ixtevo.formulaire.om.Formulaire;

/**
 * The text of a page (UnivWebFmt.formaterEnHTML, as the page of a fiche formats it with its
 * writer in the context): the tags of the page type are interpreted, a form tag gives the form.
 */
class UnivWebFmtTest {

    private final String code = "F" + System.nanoTime();

    @AfterEach
    void supprimer() throws Exception {
        try (ContexteDao ctx = new ContexteDao(); PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM FORMULAIRE WHERE CODE = ?")) {
            stmt.setString(1, code);
            stmt.executeUpdate();
        }
        ContexteUtil.releaseContexteUniv();
    }

    @Test
    void tagsDUnePageInterpretes() throws Exception {
        final Formulaire formulaire = new Formulaire();
        formulaire.init();
        formulaire.setCtx(ContexteUtil.getContexteUniv());
        formulaire.setCode(code);
        formulaire.setTitre("Contact");
        formulaire.setEnregistrementUnique("0");
        // The form model is a list of key=value lines: one field, an INPUT coded NOM labelled
        // "Nom".
        formulaire.setModele("TYPE_ACTION=ENREGISTRER\nLISTE_NB_CHAMPS=1\nCHAMP0_TYPE=INPUT\nCHAMP0_CODE=NOM\nCHAMP0_LIBELLE=Nom\n");
        formulaire.add();
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        // The context gets a JspWriter over a StringWriter, as a fiche page provides one when it
        // formats its text.
        ctx.setJspWriter(new MockJspWriter(new StringWriter()));

        final String html = UnivWebFmt.formaterEnHTML(ctx, "<p>[formulaire;CODE=" + code + "]</p><p><page_connexion><span>Se connecter</span></page_connexion>"
                + " ou <page_logout><span>Quitter</span></page_logout>, [mailto]email=accueil@localhost[/mailto]</p>");
        // The form tag is replaced by the form itself, recognised here by its hidden
        // CODE_FORMULAIRE field holding the code.
        assertTrue(html.contains("<input type=\"hidden\" name=\"CODE_FORMULAIRE\" value=\"" + code + "\""), html);
        // The content of the log-in tag is wrapped in a link to the CONNECTER action.
        assertTrue(html.contains("PROC=IDENTIFICATION&amp;ACTION=CONNECTER\"><span>Se connecter</span></a>"), html);
        assertTrue(html.contains("PROC=IDENTIFICATION&amp;ACTION=DECONNECTER"), html);
        assertTrue(html.contains("mailto:accueil@localhost"), html);
    }
}
