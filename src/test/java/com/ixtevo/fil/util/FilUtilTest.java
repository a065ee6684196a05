/*
 * Tests the reads FilUtil makes on manual lists (Fil) in the database of the settings. The first
 * test creates two Commentaire fiches and one Fil that lists them. It then queries the fiches of a
 * list, the lists of a fiche and the lists of a type, and deletes all three at the end. The second
 * test checks the list rights of the admin user.
 */
package com.ixtevo.fil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.fil.om.Fil;

/**
 * The manual lists on the database of the settings: the fiches of a list, the lists of a fiche and
 * of a type, the rights on the lists.
 */
class FilUtilTest {

    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own
     * ContexteDao, closed after it.
     */
    private final ContexteDao ctx = new ContexteDao();

    @AfterEach
    void fermer() {
        ctx.close();
    }

    /**
     * Adds a bare Commentaire under the given code in this test's context; its id is what the
     * lists are read back as.
     */
    private Commentaire creerFiche(final String code) throws Exception {
        final Commentaire fiche = new Commentaire();
        fiche.setCtx(ctx);
        fiche.init();
        fiche.setCode(code);
        fiche.add();
        return fiche;
    }

    @Test
    void fichesDUneListeEtListesDUneFiche() throws Exception {
        final String suffixe = String.valueOf(System.nanoTime());
        final Commentaire premiere = creerFiche("A" + suffixe);
        final Commentaire seconde = creerFiche("B" + suffixe);
        final Fil fil = new Fil();
        fil.init();
        fil.setCtx(ctx);
        fil.setCode("FIL" + suffixe);
        fil.setIntitule("À la une");
        fil.setTypeFil("commentaire");
        // a listed fiche is "CODE,LANGUE=xx"; a bare code is taken in langue 0; an unknown code is skipped
        fil.setListeFiches(premiere.getCode() + ",LANGUE=0;INCONNU" + suffixe + ",LANGUE=0;" + seconde.getCode());
        fil.add();
        try {
            // Ids come back in list order with the unknown code dropped, giving the id of
            // premiere, then the id of seconde.
            assertEquals(List.of(premiere.getIdFiche().toString(), seconde.getIdFiche().toString()),
                    FilUtil.getIdFichesUnivParFil(ctx, fil.getCode()));
            assertEquals(Map.of(fil.getCode(), "À la une"), FilUtil.getListeFilsParFiche(ctx, premiere.getCode(), "0"));
            // the lists of a fiche are matched on the whole "CODE,LANGUE=xx" entry
            assertTrue(FilUtil.getListeFilsParFiche(ctx, seconde.getCode(), "0").isEmpty());
            // The same code in langue 1 matches no entry, since premiere is listed with LANGUE=0.
            assertTrue(FilUtil.getListeFilsParFiche(ctx, premiere.getCode(), "1").isEmpty());
            // A null fiche code gives null, not an empty map.
            assertNull(FilUtil.getListeFilsParFiche(ctx, null, "0"));
            assertEquals("À la une", FilUtil.getListeFilsParType(ctx, "commentaire").get(fil.getCode()));
            assertTrue(FilUtil.getIdFichesUnivParFil(ctx, "ABSENT" + suffixe).isEmpty());
        } finally {
            // The rows are deleted in finally so that a failed assertion leaves none behind.
            fil.delete();
            premiere.delete();
            seconde.delete();
        }
    }

    @Test
    void droitsSurLesListes() throws Exception {
        // Relies on an "admin" user being present in the database of the settings.
        final AutorisationBean administrateur = new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin"));
        assertTrue(FilUtil.isAdministrateurFil(administrateur));
        assertTrue(FilUtil.isCreateurFil(administrateur));
        // A null autorisation is refused rather than making the call throw.
        assertFalse(FilUtil.isCreateurFil(null));
    }
}
