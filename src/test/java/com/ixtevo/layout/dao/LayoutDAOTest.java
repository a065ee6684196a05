/*
 * Writes and reads the layout tables through DAO beans taken from the core Spring context. The
 * first test stores a two-slot SimpleGrid and reads it back by id, then updates it, reads it
 * through the grid manager and deletes it. The second test adds, updates, finds and deletes layout
 * metas and card metas under one generated meta id.
 */
package com.ixtevo.layout.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ixtevo.layout.card.bean.CardBean;
import com.ixtevo.layout.grid.impl.SimpleGrid;
import com.ixtevo.layout.grid.managers.impl.SimpleGridManager;
import com.ixtevo.layout.meta.bean.CardMetaBean;
import com.ixtevo.layout.meta.bean.LayoutMetaBean;
import com.ixtevo.layout.meta.dao.CardMetaDAO;
import com.ixtevo.layout.meta.dao.LayoutMetaDAO;
import com.ixtevo.layout.slot.impl.BaseSlot;
import com.ixtevo.layout.slot.util.SlotState;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;

/**
 * LAYOUT, LAYOUT_META and CARD_META through the core beans of context/core/layout.xml, on the
 * database of the settings.
 */
class LayoutDAOTest {

    /**
     * Fetches a core bean and casts it to the type the caller assigns it to; a wrong type shows up
     * as a ClassCastException at that assignment.
     */
    private static <T> T bean(final String id) {
        @SuppressWarnings("unchecked")
        final T bean = (T) ApplicationContextManager.getCoreContextBean(id);
        return bean;
    }

    @Test
    void layoutEcritEtReluEntier() {
        final LayoutDAO dao = bean("layoutDAO");
        final SimpleGrid grille = new SimpleGrid();
        // A nanoTime name keeps this grid apart from any other, since it is looked up by name
        // later.
        grille.setName("grille" + System.nanoTime());
        grille.setDescription("Deux colonnes");
        grille.setContext(true);
        grille.setRows(1);
        grille.setColumns(2);
        final BaseSlot slot = new BaseSlot();
        // The first slot is filled and accepts CardBean, while the second keeps the defaults, so
        // the read-back can tell them apart.
        slot.setState(SlotState.FILLED);
        slot.getAllowedCardTypes().add(CardBean.class);
        grille.getSlots().add(slot);
        grille.getSlots().add(new BaseSlot());
        dao.add(grille);

        final SimpleGrid lue = (SimpleGrid) dao.getById(grille.getId());
        assertEquals(grille.getName(), lue.getName());
        assertEquals("Deux colonnes", lue.getDescription());
        assertTrue(lue.hasContext());
        assertEquals(1, lue.getRows());
        assertEquals(2, lue.getColumns());
        // The test never sets the view; the grid it reads back gets the JSP of its type.
        assertEquals("/WEB-INF/jsp/layout/grid/fo/simpleGrid.jsp", lue.getView());
        assertEquals(2, lue.getSlots().size());
        // Slots come back in their order, with their keys and states kept and their allowed card
        // types restored as classes.
        assertEquals(slot.getKey(), lue.getSlots().get(0).getKey());
        assertEquals(SlotState.FILLED, lue.getSlots().get(0).getState());
        assertTrue(lue.getSlots().get(0).getAllowedCardTypes().contains(CardBean.class));

        lue.setColumns(3);
        lue.setContext(false);
        dao.update(lue);
        // Reads the grid back by name through the manager, not the DAO. The update shows there
        // with the same id, so it changed the row rather than adding one.
        final SimpleGrid modifiee = ((SimpleGridManager) bean("simpleGridManager")).getGridByName(grille.getName());
        assertEquals(3, modifiee.getColumns());
        assertEquals(grille.getId(), modifiee.getId());
        assertTrue(!modifiee.hasContext());
        assertTrue(((SimpleGridManager) bean("simpleGridManager")).getAvailableGrids().containsKey(grille.getName()));
        // An unknown name gives null rather than an exception.
        assertNull(dao.getByName("absente" + System.nanoTime()));
        dao.delete(grille.getId());
    }

    @Test
    void metasDesLayoutsEtDesCartes() {
        // The remainder keeps the meta id below 1,000,000,000 while still changing from run to
        // run.
        final long meta = System.nanoTime() % 1_000_000_000L;
        final LayoutMetaDAO layoutMetaDAO = bean("layoutMetaDAO");
        final LayoutMetaBean layoutMeta = new LayoutMetaBean();
        layoutMeta.setIdLayout(7L);
        layoutMeta.setIdMeta(meta);
        layoutMetaDAO.add(layoutMeta);
        layoutMeta.setIdLayout(8L);
        // Moves the meta from layout 7 to layout 8 by update; afterwards the pair (8, meta) is
        // found and the pair (7, meta) is not.
        layoutMetaDAO.update(layoutMeta);
        assertEquals(Long.valueOf(8L), layoutMetaDAO.getByMetaId(meta).getIdLayout());
        assertEquals(layoutMeta.getId(), layoutMetaDAO.getLayoutMeta(8L, meta).getId());
        assertNull(layoutMetaDAO.getLayoutMeta(7L, meta));
        layoutMetaDAO.delete(layoutMeta.getId());

        final CardMetaDAO cardMetaDAO = bean("cardMetaDAO");
        for (long carte = 1; carte <= 2; carte++) {
            final CardMetaBean cardMeta = new CardMetaBean();
            cardMeta.setIdCard(carte);
            cardMeta.setIdMeta(meta);
            cardMetaDAO.add(cardMeta);
        }
        // Two card metas, for cards 1 and 2, share the same meta.
        assertEquals(2, cardMetaDAO.getByMeta(meta).size());
        assertEquals(Long.valueOf(2L), cardMetaDAO.getCardMeta(2L, meta).getIdCard());
        cardMetaDAO.deleteCardMeta(1L, meta);
        assertNull(cardMetaDAO.getCardMeta(1L, meta));
        // Deleting a card meta that is already removed fails with DeleteFromDataSourceException
        // instead of passing silently.
        assertThrows(DeleteFromDataSourceException.class, () -> cardMetaDAO.deleteCardMeta(1L, meta));
        cardMetaDAO.deleteCardMeta(2L, meta);
        assertTrue(cardMetaDAO.getByMeta(meta).isEmpty());
    }
}
