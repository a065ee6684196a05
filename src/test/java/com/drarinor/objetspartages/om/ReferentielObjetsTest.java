package com.drarinor.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.jupiter.api.Test;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.cms.objetspartages.ReferentielManager;
import com.drarinor.utils.sql.criterespecifique.ClauseJoinHelper;
import com.ixtevo.commentaire.om.Commentaire;

/**
 * The fiche types declared in the extensions' contexts, found by code, by name and by class, and
 * the join of a fiche on its meta that the SQL builder makes from them.
 */
class ReferentielObjetsTest {

    @Test
    void ficheTrouveeParCodeEtParNom() {
        final Objetpartage objet = ReferentielObjets.getObjetByCode("0010");
        assertEquals("commentaire", objet.getNomObjet());
        assertEquals("commentaire", objet.getIdExtension());
        assertSame(objet, ReferentielObjets.getObjetByNom("COMMENTAIRE"));
        assertTrue(ReferentielObjets.getListeCodesObjet().contains("0010"));

        assertInstanceOf(Commentaire.class, ReferentielObjets.instancierFiche("0010"));
        assertInstanceOf(Commentaire.class, ReferentielObjets.instancierFiche("commentaire"));
        assertNull(ReferentielObjets.instancierFiche("inconnu"));

        final Commentaire commentaire = new Commentaire();
        assertEquals("0010", ReferentielObjets.getCodeObjet(commentaire));
        assertEquals("commentaire", ReferentielObjets.getNomObjet(commentaire));
        assertEquals("0010", ReferentielObjets.getCodeObjetParClasse(Commentaire.class.getName()));
        assertEquals("COMMENTAIRE", ReferentielObjets.getNomTableSql("0010"));
        assertEquals("", ReferentielObjets.getCodeObjet("inconnu"));
    }

    @Test
    void rechargementNotifieLesObservateurs() {
        final List<Object> notifications = new ArrayList<>();
        final Observer cache = (referentiel, objets) -> notifications.add(objets);
        final ReferentielManager manager = ReferentielManager.getInstance();
        manager.addObserver(cache);
        try {
            manager.refresh();
        } finally {
            manager.deleteObserver(cache);
        }
        assertEquals(1, notifications.size());
        assertSame(manager.getObjets(), notifications.get(0));
        assertTrue(manager.getObjets().containsKey("0010"));
    }

    @Test
    void jointureSurLaMeta() {
        final String sql = ClauseJoinHelper.creerJointureMetaTag(new Commentaire()).formaterSQL();
        assertTrue(sql.contains("LEFT JOIN METATAG META ON"), sql);
        assertTrue(sql.contains("META.META_ID_FICHE = T1.ID_COMMENTAIRE"), sql);
        assertTrue(sql.contains("META.META_CODE_OBJET = '0010'"), sql);
    }
}
