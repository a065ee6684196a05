/*
 * Drives ActualiteDAO on the core context's dataSource bean through add, getById, update, a lookup
 * by plan id, an insert with a chosen id, select and delete. The plan id and the code both come
 * from nanoTime, so each lookup by them sees only this run's rows. After the first row is updated,
 * it is copied with init into a second row, which makes each lookup return two rows. Once both
 * rows are deleted, getById throws and the plan lookup returns an empty list.
 */
package com.drarinor.objetspartages.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import com.drarinor.objetspartages.bean.ActualiteBean;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;

/**
 * ACTUALITE through ActualiteDAO on the data source of the core context.
 */
class ActualiteDAOTest {

    @Test
    void addReadUpdateSelectDelete() throws Exception {
        final ActualiteDAO dao = new ActualiteDAO();
        // The DAO gets its DataSource from the core application context, not from a ContexteDao.
        dao.setDataSource((DataSource) ApplicationContextManager.getCoreContextBean("dataSource"));
        final String code = "ACT" + System.nanoTime();
        // The remainder keeps the last nine digits of nanoTime. For example, 123456789012345 gives
        // 789012345, so the plan id stays under a billion and still differs between runs.
        final long plan = System.nanoTime() % 1_000_000_000L;
        // A parse with no time part gives midnight in the local zone, and the equality checks at
        // reading need that same instant back.
        final Date evenement = new SimpleDateFormat("yyyy-MM-dd").parse("2024-09-12");
        final Date alerte = new SimpleDateFormat("yyyy-MM-dd").parse("2024-08-01");

        final ActualiteBean fiche = new ActualiteBean();
        fiche.setCode(code);
        fiche.setLangue("0");
        fiche.setEtatObjet("0003");
        fiche.setTitre("Rentrée");
        fiche.setDateEvenement(evenement);
        fiche.setDateAlerte(alerte);
        fiche.setIdPlanAcces(plan);
        fiche.setNbHits(3L);
        // add returns the bean with its generated id, and the test keeps using fiche.getId()
        // afterwards.
        assertNotNull(dao.add(fiche).getId());

        final ActualiteBean lue = dao.getById(fiche.getId());
        assertEquals("Rentrée", lue.getTitre());
        assertEquals(evenement, lue.getDateEvenement());
        assertEquals(alerte, lue.getDateAlerte());
        assertEquals(Long.valueOf(plan), lue.getIdPlanAcces());
        assertEquals(Long.valueOf(3L), lue.getNbHits());
        assertEquals(code, lue.getCode());

        lue.setTitre("Rentrée universitaire");
        lue.setLieu("Amphi A");
        dao.update(lue);
        // The plan-id lookup returns a list, and at this point it holds only the updated row.
        final ActualiteBean modifiee = dao.getByAccesPlanId(plan).get(0);
        assertEquals("Rentrée universitaire", modifiee.getTitre());
        assertEquals("Amphi A", modifiee.getLieu());

        final ActualiteBean copie = new ActualiteBean();
        copie.init(modifiee);
        // An offset of one million from the first id gives an id that differs from it. Both delete
        // calls below rely on copie keeping this id.
        copie.setId(fiche.getId() + 1_000_000L);
        dao.addWithForcedId(copie);
        // init copied the plan id and code from modifiee, so both the plan lookup and the CODE
        // select now return two rows.
        assertEquals(2, dao.getByAccesPlanId(plan).size());
        assertEquals(2, dao.select("WHERE T1.CODE = '" + code + "'").size());

        dao.delete(fiche.getId());
        dao.delete(copie.getId());
        // For a missing id, getById throws DataSourceException, while the plan lookup just returns
        // an empty list.
        assertThrows(DataSourceException.class, () -> dao.getById(fiche.getId()));
        assertTrue(dao.getByAccesPlanId(plan).isEmpty());
    }
}
