/*
 * Builds a Commentaire fiche in memory and creates its Metatag row: synchroniser copies the fiche
 * into the meta, which gets one history entry and is then added. The row is read back with
 * MetatagUtils.lireMeta and ServiceMetatag, and the fields are compared with the fiche's. The
 * fiche state is then changed to EtatFiche.EN_LIGNE and the meta is synchronised again with true
 * and updated, after which a ClauseWhere select finds it in that state. The delete is checked
 * through lireMeta returning a meta with id 0.
 */
package com.drarinor.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;

import org.junit.jupiter.api.Test;

import com.drarinor.objetspartages.services.ServiceMetatag;
import com.drarinor.objetspartages.util.MetatagUtils;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.operande.TypeOperande;
import com.ixtevo.commentaire.om.Commentaire;

/**
 * The meta of a fiche written from the fiche (synchroniser), saved in METATAG and read back.
 */
class MetatagTest {

    @Test
    void metaEcriteEtRelue() throws Exception {
        final Commentaire fiche = new Commentaire();
        fiche.init();
        // The fiche is never saved, and its id and code come from nanoTime so lireMeta on this
        // fiche matches only the meta made here.
        fiche.setIdCommentaire(System.nanoTime());
        fiche.setCode("COM" + fiche.getIdCommentaire());
        fiche.setTitre("Bravo");
        fiche.setLangue("0");
        fiche.setEtatObjet("0001");
        fiche.setCodeRubrique("RUB1");
        fiche.setCodeRedacteur("redac");
        fiche.setDiffusionModeRestriction("0");
        fiche.setDateCreation(Date.valueOf("2024-03-01"));
        fiche.setDateModification(Date.valueOf("2024-03-02"));

        try (ContexteDao ctx = new ContexteDao()) {
            final Metatag meta = new Metatag();
            meta.init();
            meta.setCtx(ctx);
            // The second argument is false here and true in the later save, and the mise-en-ligne
            // date checks differ between the two calls.
            meta.synchroniser(fiche, false);
            // The history entry comes back at reading in the form SUPPRESSION/fourteen
            // digits/redac/0001 inside brackets.
            meta.addHistorique(Metatag.HISTORIQUE_SUPPRESSION, "redac", "0001");
            meta.add();
            assertTrue(meta.getIdMetatag() > 0);
            // a draft has not been online yet
            assertEquals(0, meta.getMetaDateMiseEnLigne().getTime());

            // lireMeta takes only the fiche and finds the meta by the fiche's values, with no
            // context passed.
            final Metatag lue = MetatagUtils.lireMeta(fiche);
            assertEquals(meta.getIdMetatag(), lue.getIdMetatag());
            // The test never sets the object code, so 0010 is filled in by synchroniser from the
            // fiche.
            assertEquals("0010", lue.getMetaCodeObjet());
            assertEquals(fiche.getIdCommentaire(), lue.getMetaIdFiche());
            assertEquals(fiche.getCode(), lue.getMetaCode());
            assertEquals("RUB1", lue.getMetaCodeRubrique());
            assertEquals("0001", lue.getMetaEtatObjet());
            assertEquals("0", lue.getMetaDiffusionModeRestriction());
            assertEquals(Date.valueOf("2024-03-02").toString(), lue.getMetaDateModification().toString());
            assertEquals(fiche.getIdCommentaire(), new ServiceMetatag().getById(meta.getIdMetatag()).getMetaIdFiche());
            assertTrue(lue.getMetaHistorique().matches("\\[SUPPRESSION/\\d{14}/redac/0001\\]"), lue.getMetaHistorique());

            // going online dates the first publication, which later saves keep
            fiche.setEtatObjet(EtatFiche.EN_LIGNE.getEtat());
            // The meta read by lireMeta is given the context before update, just as meta got it
            // before add.
            lue.setCtx(ctx);
            lue.synchroniser(fiche, true);
            lue.update();
            assertTrue(lue.getMetaDateMiseEnLigne().getTime() > 0);
            // After synchroniser with true, the modification date is later than the fiche's own
            // modification date.
            assertTrue(lue.getMetaDateModification().after(Date.valueOf("2024-03-02")));

            final Metatag liste = new Metatag();
            liste.setCtx(ctx);
            // The clause combines object code, fiche id typed as LONG and the online state, and
            // formaterSQL turns it into the text that select takes.
            final ClauseWhere where = new ClauseWhere(ConditionHelper.egalVarchar("META_CODE_OBJET", "0010"));
            where.and(ConditionHelper.egal("META_ID_FICHE", fiche.getIdCommentaire(), TypeOperande.LONG));
            where.and(ConditionHelper.egalVarchar("META_ETAT_OBJET", EtatFiche.EN_LIGNE.toString()));
            assertEquals(1, liste.select(where.formaterSQL()));
            assertTrue(liste.nextItem());
            // The publication date set by that update comes back unchanged through select.
            assertEquals(lue.getMetaDateMiseEnLigne().toString(), liste.getMetaDateMiseEnLigne().toString());
            assertFalse(liste.nextItem());

            lue.delete();
            // After delete, lireMeta returns a Metatag whose id is 0 instead of null or an
            // exception.
            assertEquals(0L, MetatagUtils.lireMeta(fiche).getIdMetatag());
        }
    }
}
