/*
 * Drives AnnuaireDAO on the core context's dataSource bean. The test adds a full row, reads it
 * back and updates it, then inserts a second row with a chosen id, the same code and rubrique, and
 * another language and state. The selects by code/language/state and by rubrique are then checked
 * for which of the two rows each one returns. Finally both rows are deleted and checked as gone.
 */
package com.drarinor.objetspartages.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import com.drarinor.objetspartages.bean.AnnuaireBean;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;

/**
 * ANNUAIRE through AnnuaireDAO on the data source of the core context.
 */
class AnnuaireDAOTest {

    @Test
    void addReadUpdateSelectDelete() throws Exception {
        final AnnuaireDAO dao = new AnnuaireDAO();
        dao.setDataSource((DataSource) ApplicationContextManager.getCoreContextBean("dataSource"));
        // The code and the rubrique both take a nanoTime suffix, so the selects by code or by
        // rubrique see only the two rows made here.
        final String code = "ANN" + System.nanoTime();
        final String rubrique = "RUB" + System.nanoTime();
        // A leap-day birth date checks that the stored date comes back as the same day.
        final Date naissance = new SimpleDateFormat("yyyy-MM-dd").parse("1980-02-29");
        // The creation date carries hours, minutes and seconds, so the equality at reading needs
        // the time part to be kept.
        final Date creation = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-15 10:20:30");

        final AnnuaireBean fiche = new AnnuaireBean();
        fiche.setCode(code);
        fiche.setLangue("0");
        fiche.setEtatObjet("0003");
        fiche.setCodeRubrique(rubrique);
        fiche.setNom("Martin");
        fiche.setPrenom("Anne");
        fiche.setDateNaissance(naissance);
        fiche.setDateCreation(creation);
        fiche.setPhoto(7L);
        fiche.setCodeRattachementAutres("[STR1]");
        fiche.setDiffusionModeRestriction("2");
        assertNotNull(dao.add(fiche).getId());

        final AnnuaireBean lue = dao.getById(fiche.getId());
        assertEquals(code, lue.getCode());
        assertEquals("Martin", lue.getNom());
        assertEquals(naissance, lue.getDateNaissance());
        assertEquals(creation, lue.getDateCreation());
        assertEquals(Long.valueOf(7L), lue.getPhoto());
        // The bracketed strings are stored and compared as plain text.
        assertEquals("[STR1]", lue.getCodeRattachementAutres());
        assertEquals("2", lue.getDiffusionModeRestriction());

        lue.setNom("Martin-Durand");
        lue.setCodeRattachementAutres("[STR2]");
        dao.update(lue);
        final AnnuaireBean modifiee = dao.getById(fiche.getId());
        assertEquals("Martin-Durand", modifiee.getNom());
        assertEquals("[STR2]", modifiee.getCodeRattachementAutres());

        // The second row shares code and rubrique with the first but has language 1 and state
        // 0001, which lets the selects below tell the two rows apart.
        final AnnuaireBean brouillon = new AnnuaireBean();
        brouillon.setId(fiche.getId() + 1_000_000L);
        brouillon.setCode(code);
        brouillon.setLangue("1");
        brouillon.setEtatObjet("0001");
        brouillon.setCodeRubrique(rubrique);
        brouillon.setNom("Abel");
        dao.addWithForcedId(brouillon);
        assertEquals("Abel", dao.getById(brouillon.getId()).getNom());

        // An empty language with state 0000 returns both rows here, and the row named Abel comes
        // first in the list.
        final List<AnnuaireBean> toutes = dao.selectCodeLangueEtat(code, "", "0000");
        assertEquals(2, toutes.size());
        assertEquals("Abel", toutes.get(0).getNom());
        // With language 1 and state 0001, only the second row matches.
        assertEquals(1, dao.selectCodeLangueEtat(code, "1", "0001").size());
        // With an empty second argument, the rubrique select returns only the first row (state
        // 0003, language 0), although both rows carry this rubrique.
        final List<AnnuaireBean> enLigne = dao.selectParCodeRubrique(rubrique, "");
        assertEquals(1, enLigne.size());
        assertEquals(fiche.getId(), enLigne.get(0).getId());
        assertEquals(2, dao.select("WHERE T1.CODE = '" + code + "'").size());

        dao.delete(fiche.getId());
        dao.delete(brouillon.getId());
        assertThrows(DataSourceException.class, () -> dao.getById(fiche.getId()));
        // After both deletes, null language and state give an empty list rather than an error.
        assertTrue(dao.selectCodeLangueEtat(code, null, null).isEmpty());
    }
}
