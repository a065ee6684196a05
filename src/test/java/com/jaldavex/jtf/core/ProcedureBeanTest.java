/*
 * Tests ProcedureBean, which runs a named processus one request at a time. demarrer creates a
 * procedure in folder "essai" and initialises it, which registers it in the sous-session under
 * idBean. Each descriptifFluxRetour call copies the request fields into the InfoBean, runs the
 * processus and returns the page to forward to, such as screen PRINCIPAL giving
 * "/essai/principal.jsp". When the processus ends or is abandoned, the procedure leaves the
 * sous-session. The end page for ABANDON comes from the processus, then from the core setting
 * processus.page_fin, then from a default.
 */
package com.jaldavex.jtf.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.calrafen.core.config.PropertyConfigurer;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.session.SessionUtilisateur;
import com.jaldavex.jtf.session.SousSession;

/**
 * The processus controller: a procedure created by name runs its processus on each request, with
 * the fields of the request in its InfoBean, and ABANDON leads to the end page.
 */
class ProcedureBeanTest {

    /**
     * JUnit builds a new test instance per test method by default, so each test gets its own user
     * session and sous-session.
     */
    private final SousSession sousSession = new SessionUtilisateur().getSousSession();

    /** A processus that asks for a name, then shows it and ends. */
    public static class SaisieEssai extends ProcessusBean {
        public SaisieEssai(final InfoBean infoBean) {
            super(infoBean);
        }

        @Override
        public boolean traiterAction() {
            // The first call finds no screen: it blanks NOM, shows PRINCIPAL and sets state 1.
            // VALIDER builds SALUT from NOM, for example "Ada" giving "Bonjour Ada", moves to
            // CONFIRMATION and sets state 2. Any other action leaves the screen and state as they
            // were.
            ecranLogique = infoBean.getEcranLogique();
            action = infoBean.getActionUtilisateur();
            if (ecranLogique == null) {
                infoBean.set("NOM", "");
                ecranLogique = "PRINCIPAL";
                etat = 1;
            } else if ("VALIDER".equals(action)) {
                infoBean.set("SALUT", "Bonjour " + infoBean.getString("NOM"));
                ecranLogique = "CONFIRMATION";
                etat = 2;
            }
            infoBean.setEcranLogique(ecranLogique);
            // Returning true only at state 2 signals that the processus is finished, after which
            // the procedure is dropped from the sous-session.
            return etat == 2;
        }
    }

    @AfterEach
    void oublierFinCore() {
        // Only the abandon test sets this; removing it keeps the core end page from leaking into
        // other tests.
        PropertyConfigurer.getInstance().getProperties().remove("processus.page_fin");
    }

    private ProcedureBean demarrer(final String nom) throws Exception {
        final ProcedureBean procedure = new ProcedureBean(sousSession, nom, "essai");
        procedure.initialiser();
        return procedure;
    }

    /**
     * Arguments alternate name and value: requete("ACTION", "VALIDER", "NOM", "Ada") adds two
     * parameters. An odd count makes the last name read past the array end.
     */
    private static MockHttpServletRequest requete(final String... champs) {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        return requete;
    }

    @Test
    void processusDrivenThroughTwoActions() throws Exception {
        final ProcedureBean procedure = demarrer("SAISIE_ESSAI");
        assertSame(procedure, sousSession.getProcedureBean(procedure.idBean()));

        DescriptifPageRetour page = procedure.descriptifFluxRetour(requete());
        assertEquals("/essai/principal.jsp", page.getCible());

        page = procedure.descriptifFluxRetour(requete("ACTION", "VALIDER", "NOM", "Ada"));
        assertEquals("Bonjour Ada", procedure.getInfoBean().getString("SALUT"));
        // ACTION from the request is copied into the InfoBean along with the processus fields.
        assertEquals("VALIDER", procedure.getInfoBean().get("ACTION"));
        // CONFIRMATION has no screen of its own: the generic one shows it, and the procedure ends.
        assertEquals("/" + ProcessusHelper.ECRAN_GENERIQUE + ".jsp", page.getCible());
        assertNull(sousSession.getProcedureBean(procedure.idBean()));
    }

    @Test
    void abandonLeadsToTheEndPageOfTheProcessusThenOfTheCoreThenTheDefault() throws Exception {
        ProcedureBean procedure = demarrer("SAISIE_ESSAI");
        procedure.descriptifFluxRetour(requete());
        // SAISIE_ESSAI has its own end page, so ABANDON forwards to "fin" in the procedure's
        // folder, "/essai/fin.jsp".
        assertEquals("/essai/fin.jsp", procedure.descriptifFluxRetour(requete("ACTION", "ABANDON")).getCible());
        assertNull(sousSession.getProcedureBean(procedure.idBean()));

        // SANS_FIN has no end page and the core setting is unset here, so the default page is
        // used.
        procedure = demarrer("SANS_FIN");
        assertEquals("/" + ProcedureBean.CSTE_NOM_PAGE_DEFAUT + ".jsp",
                procedure.descriptifFluxRetour(requete("ACTION", "ABANDON")).getCible());

        PropertyConfigurer.getInstance().getProperties().setProperty("processus.page_fin", "site/fin");
        procedure = demarrer("SANS_FIN");
        // The core setting is used as given, without the procedure's folder: "site/fin" becomes
        // "/site/fin.jsp".
        assertEquals("/site/fin.jsp", procedure.descriptifFluxRetour(requete("ACTION", "ABANDON")).getCible());
    }

    @Test
    void unknownProcessusDoesNotStart() {
        // Either the constructor or initialiser rejects a name with no processus behind it.
        assertThrows(IllegalArgumentException.class, () -> demarrer("INCONNU"));
    }
}
