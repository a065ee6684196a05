/*
 * Takes one UserRolesCollaboratifDao from the core bean daoManager through a whole life cycle:
 * add, read, update, the lookups by space, role and user, a raw select, then the deletes. Codes
 * and the space id come from System.nanoTime, so rows of earlier runs do not change the counts.
 * The test removes its own two rows by the end.
 */
package com.drarinor.collaboratif.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.drarinor.collaboratif.bean.UserRolesCollaboratifBean;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.datasource.manager.impl.BasicDataSourceDAOManager;

/**
 * USER_ROLES_COLLABORATIF through the DAO that the core bean "daoManager" hands out, on the
 * database of the settings.
 */
class UserRolesCollaboratifDaoTest {

    /**
     * Builds an unsaved bean; its id stays unset until dao.add.
     */
    private static UserRolesCollaboratifBean role(final String codeUser, final String codeRole, final long idCollaboratif) {
        final UserRolesCollaboratifBean bean = new UserRolesCollaboratifBean();
        bean.setCodeUser(codeUser);
        bean.setCodeRole(codeRole);
        bean.setIdCollaboratif(idCollaboratif);
        return bean;
    }

    @Test
    void addReadUpdateSelectDelete() {
        final UserRolesCollaboratifDao dao = (UserRolesCollaboratifDao) ApplicationContextManager
            .getCoreContextBean("daoManager", BasicDataSourceDAOManager.class)
            .getDao(UserRolesCollaboratifBean.class);
        final String user = "user" + System.nanoTime();
        // The modulo keeps the id below one billion. For example, 123456789012345 gives 789012345.
        final long espace = System.nanoTime() % 1_000_000_000L;

        final UserRolesCollaboratifBean added = dao.add(role(user, "MEMBRE", espace));
        // add returns the bean with the id the database assigned.
        assertNotNull(added.getId());

        final UserRolesCollaboratifBean read = dao.getById(added.getId());
        assertEquals(user, read.getCodeUser());
        assertEquals("MEMBRE", read.getCodeRole());
        assertEquals(Long.valueOf(espace), read.getIdCollaboratif());

        read.setCodeRole("ANIMATEUR");
        dao.update(read);
        assertEquals("ANIMATEUR", dao.getById(added.getId()).getCodeRole());

        // Second user in the same space. After the update above, both rows have role ANIMATEUR,
        // hence the two counts of 2.
        final UserRolesCollaboratifBean other = dao.add(role(user + "b", "ANIMATEUR", espace));
        assertEquals(2, dao.getByIdCollaboratif(espace).size());
        final List<UserRolesCollaboratifBean> animateurs = dao.getByCodeRoleAndIdCollab("ANIMATEUR", espace);
        assertEquals(2, animateurs.size());
        assertEquals(added.getId(), dao.getByCodeUserAndIdCollab(user, espace).getId());
        // A user with no row in a space gives null, not an exception.
        assertNull(dao.getByCodeUserAndIdCollab(user, espace + 1));
        // select takes a raw WHERE clause in which T1 names the table; the user's code is unique,
        // so exactly one row matches.
        assertEquals(1, dao.select("WHERE T1.CODE_USER = '" + user + "'").size());

        dao.delete(added.getId());
        // Reading a deleted id throws rather than returning null, and deleting it a second time
        // throws too.
        assertThrows(DataSourceException.class, () -> dao.getById(added.getId()));
        assertThrows(DeleteFromDataSourceException.class, () -> dao.delete(added.getId()));
        assertTrue(dao.getByCodeUser(user).isEmpty());

        // Removes the remaining row of the second user, which the last assertion confirms.
        dao.deleteByIdCollaboratif(espace);
        assertTrue(dao.getByIdCollaboratif(espace).isEmpty());
        assertThrows(DataSourceException.class, () -> dao.getById(other.getId()));
    }
}
