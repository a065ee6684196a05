/*
 * Drives the XML-RPC servlet directly with mock requests. Before each test a Commentaire is saved,
 * and the test sends a methodCall whose only string parameter is a query naming its object type
 * and ID_META. An authorised call must answer text/xml in ISO-8859-1, with the fiche's fields as
 * escaped XML inside the RPC reply. A call without an Authorization header must get 401. Each test
 * adds its own comment and deletes it afterwards, then releases the context.
 */
package com.drarinor.pws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;

import com.calrafen.test.web.ReponseHttp;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.commentaire.om.Commentaire;

/**
 * The XML-RPC export server: a call of ExportFicheHandler.execute with HTTP Basic log-in answers
 * the fiches of the query; a call without log-in is refused.
 */
class SynchroXmlRpcServletTest {

    private final SynchroXmlRpcServlet servlet = new SynchroXmlRpcServlet();

    private Commentaire commentaire;

    @BeforeEach
    void preparer() throws Exception {
        // The servlet is initialised with an empty mock config before any service call.
        servlet.init(new MockServletConfig());
        commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        // A nanoTime id meta makes the ID_META query in appeler match only this comment, and the
        // code is derived from it so the export can be checked for it.
        commentaire.setIdMeta(System.nanoTime());
        commentaire.setCode("RPC_" + commentaire.getIdMeta());
        commentaire.setTexte("Servi par XML-RPC");
        commentaire.setEtatObjet("0003");
        commentaire.add();
    }

    @AfterEach
    void nettoyer() throws Exception {
        // The fiche is deleted while the context taken in preparer is still held, and only then is
        // the context released.
        FicheUnivMgr.supprimerFiche(commentaire, true);
        ContexteUtil.releaseContexteUniv();
    }

    private ReponseHttp appeler(final String authorization) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", SynchroXmlRpcServlet.URL_SERVLET);
        // A null argument sends no Authorization header at all, which is the case the refusal test
        // relies on.
        if (authorization != null) {
            requete.addHeader("Authorization", authorization);
        }
        // The query goes in as a string value, so its '&' is written as &amp; and the XML parser
        // turns it back into "OBJET=commentaire&ID_META=<id>" for the handler.
        requete.setContent(("<?xml version=\"1.0\"?><methodCall><methodName>" + ExportFicheHandler.remoteProcedure
                + "</methodName><params><param><value><string>OBJET=commentaire&amp;ID_META=" + commentaire.getIdMeta()
                + "</string></value></param></params></methodCall>").getBytes(StandardCharsets.ISO_8859_1));
        final ReponseHttp reponse = new ReponseHttp();
        servlet.service(requete, reponse);
        return reponse;
    }

    @Test
    void exportDesFichesDeLaRequete() throws Exception {
        // HTTP Basic credentials: the Base64 of "admin:admin" after the "Basic " scheme.
        final ReponseHttp reponse = appeler("Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.ISO_8859_1)));
        final String xml = reponse.getContentAsString();
        assertEquals("text/xml; charset=ISO-8859-1", reponse.getContentType());
        // The exported XML travels as a string inside the RPC reply, so its tags appear escaped as
        // &lt; and &gt;.
        assertTrue(xml.contains("&lt;LISTE_OBJETS&gt;&lt;COMMENTAIRE&gt;"), xml);
        assertTrue(xml.contains("&lt;CODE&gt;" + commentaire.getCode() + "&lt;/CODE&gt;"), xml);
        assertTrue(xml.contains("&lt;TEXTE&gt;Servi par XML-RPC&lt;/TEXTE&gt;"), xml);
    }

    @Test
    void appelSansIdentificationRefuse() throws Exception {
        assertEquals(401, appeler(null).getStatus());
    }
}
