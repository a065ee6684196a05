/*
 * Adds a link and a news item that share one code, then reads them back by type, code and "0". It
 * checks that the mail recipient classes return the responsible name and address stored on each
 * fiche, and that the link's redirection URL matches. A second test reads values through the
 * etudiantetalumni and ged extension helpers. After each test, the fiches read back are deleted
 * and the thread's context is released.
 */
package com.calrafen.objetpartages.oi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.cms.objetspartages.om.ContentRedirect;
import com.drarinor.objetspartages.om.Actualite;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Lien;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.etudiantetalumni.util.EtudiantetalumniUtil;
import com.ixtevo.ged.util.GedUtil;

/**
 * The mail recipients of a link and of a news item, read from the fiche that the registry finds by
 * its code; the link's redirection; the helpers of the extensions etudiantetalumni and ged.
 */
class DestinatairesFichesTest {

    /**
     * nanoTime gives a code that differs from one run to the next, so fiches from earlier runs do
     * not collide with these.
     */
    private final String code = "D" + System.nanoTime();

    private FicheUniv lien;

    private FicheUniv actualite;

    @AfterEach
    void supprimer() throws Exception {
        // The fields are set only by the lookups, so they stay null if the test stops before them,
        // and null entries are skipped.
        for (FicheUniv fiche : new FicheUniv[] { lien, actualite }) {
            if (fiche != null) {
                FicheUnivMgr.supprimerFiche(fiche, true);
            }
        }
        ContexteUtil.releaseContexteUniv();
    }

    @Test
    void responsablesDuLienEtDeLEvenement() throws Exception {
        final Lien nouveauLien = new Lien();
        nouveauLien.setCtx(ContexteUtil.getContexteUniv());
        nouveauLien.init();
        nouveauLien.setCode(code);
        nouveauLien.setEtatObjet("0003");
        nouveauLien.setTitre("Catalogue");
        nouveauLien.setUrl("https://catalogue.example.org/");
        nouveauLien.setNomresponsable("Service commun de la documentation");
        nouveauLien.setEmailresponsable("scd@example.org");
        nouveauLien.add();
        final Actualite nouvelleActualite = new Actualite();
        nouvelleActualite.setCtx(ContexteUtil.getContexteUniv());
        nouvelleActualite.init();
        nouvelleActualite.setCode(code);
        nouvelleActualite.setEtatObjet("0003");
        nouvelleActualite.setTitre("Journée portes ouvertes");
        nouvelleActualite.setResponsableEvenement("Service communication");
        nouvelleActualite.setEmailResponsableEvenement("communication@example.org");
        nouvelleActualite.add();

        // The field holds the fiche as read back, and supprimer deletes it after the test.
        lien = FicheUnivHelper.getFiche("lien", code, "0");
        assertEquals("Service commun de la documentation", new ResponsableLienMail().getLibelle(lien));
        assertEquals("scd@example.org", new ResponsableLienMail().getAdresse(lien));
        // The link read back is also a ContentRedirect, and its URL is the one set above.
        assertEquals("https://catalogue.example.org/", ((ContentRedirect) lien).getUrlRedirect());
        actualite = FicheUnivHelper.getFiche("actualite", code, "0");
        assertEquals("Service communication", new ResponsableEvenementActualiteMail().getLibelle(actualite));
        assertEquals("communication@example.org", new ResponsableEvenementActualiteMail().getAdresse(actualite));
    }

    @Test
    void outilsDesExtensions() {
        assertEquals("etudiantetalumni", EtudiantetalumniUtil.getExtension().getId());
        // The module objetLaboratoire is an Objetpartage whose object code is "0020".
        assertEquals("0020", ((Objetpartage) EtudiantetalumniUtil.getModule("objetLaboratoire")).getCodeObjet());
        assertEquals("Laboratoire avec structure d'enseignement", EtudiantetalumniUtil.getMessage("JTF_LABORATOIRE_STRUCTURE_ENSEIGNEMENT_1"));
        // the extension ged has no settings of its own: the core ones are read
        assertEquals("localhost", GedUtil.getProperty("mail.host"));
    }
}
