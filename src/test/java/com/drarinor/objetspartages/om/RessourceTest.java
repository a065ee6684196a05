/*
 * Adds one Media and three Ressource rows pointing to it. Two of these rows are at TYPE=NEWSLETTER
 * with state 0, and one is under the parent with state 1. Ressource.synchroniserListeFichier is
 * then called with a list naming the first two: once for the parent and once as a copy to another
 * parent. The file list of each parent is read back with getListeFichier, and its ids, media
 * fields and count are compared. Cleanup goes through supprimerFichier for both parents and plain
 * SQL for the media row.
 */
package com.drarinor.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;

/**
 * The files attached to a newsletter model as its entry screen saves them
 * (Ressource.synchroniserListeFichier), with the media they point to.
 */
class RessourceTest {

    @Test
    void synchroniserListeFichier() throws Exception {
        // Both parent codes end in ,TYPE=NEWSLETTER and start with a nanoTime value. The copy adds
        // 1 to a later nanoTime, so the two codes differ from each other and from earlier runs.
        final String parent = System.nanoTime() + ",TYPE=NEWSLETTER";
        final String copie = (System.nanoTime() + 1) + ",TYPE=NEWSLETTER";
        try (ContexteDao ctx = new ContexteDao()) {
            final Media media = new Media();
            media.init();
            media.setCtx(ctx);
            media.setTitre("Programme");
            media.setSource("programme.pdf");
            media.setTypeRessource("fichier");
            media.setUrl("fichier/programme.pdf");
            media.setPoids(120);
            media.add();

            // Both listed ressources start at TYPE=NEWSLETTER with state 0 and are moved under the
            // parent by the first synchronisation.
            final Ressource deposee1 = ressource(ctx, media.getIdMedia(), "TYPE=NEWSLETTER", "0");
            final Ressource deposee2 = ressource(ctx, media.getIdMedia(), "TYPE=NEWSLETTER", "0");
            // This ressource is already under the parent with state 1 but is left out of the list
            // passed below.
            final Ressource retiree = ressource(ctx, media.getIdMedia(), parent, "1");
            // The entries are separated by a vertical bar and their fields by semicolons. Each
            // entry starts with a ressource id, and the last field is the weight 120.
            final String total = deposee1.getIdRessource() + ";programme.pdf;pdf;;01/01/24;120|" + deposee2.getIdRessource() + ";programme.pdf;pdf;;01/01/24;120";

            Ressource.synchroniserListeFichier(ctx, parent, total, "", false);
            // The parent's list holds the two listed ids in the order of the list string.
            assertEquals(List.of(deposee1.getIdRessource(), deposee2.getIdRessource()), ids(Ressource.getListeFichier(parent)));
            final Ressource fichier = Ressource.getListeFichier(parent).firstElement();
            assertEquals("Programme", fichier.getTitre());
            assertEquals(120, fichier.getPoids());
            // The URL is built from the media's relative url under /medias/.
            assertEquals("/medias/fichier/programme.pdf", fichier.getUrlPhoto());
            assertTrue(fichier.getMedia().isLocal());
            // The state-1 ressource left out of the list does not appear among the parent's files.
            assertTrue(ids(Ressource.getListeFichier(parent)).indexOf(retiree.getIdRessource()) < 0);

            // a copy to another parent leaves the originals where they are
            Ressource.synchroniserListeFichier(ctx, copie, total, null, true);
            final List<Long> copies = ids(Ressource.getListeFichier(copie));
            assertEquals(2, copies.size());
            assertTrue(copies.stream().noneMatch(id -> id.equals(deposee1.getIdRessource()) || id.equals(deposee2.getIdRessource())));
            assertEquals(2, Ressource.getListeFichier(parent).size());

            Ressource.supprimerFichier(copie);
            Ressource.supprimerFichier(parent);
            assertTrue(Ressource.getListeFichier(parent).isEmpty());
            assertTrue(Ressource.getListeFichier(copie).isEmpty());
            // The media row is removed with plain SQL on the context's connection once no
            // ressource under these parents points to it.
            try (PreparedStatement stmt = ctx.getConnection().prepareStatement("delete from MEDIA where ID_MEDIA = ?")) {
                stmt.setLong(1, media.getIdMedia());
                stmt.executeUpdate();
            }
        }
    }

    /**
     * Builds and adds one Ressource for the given media, parent code and state, on the given
     * context.
     */
    private static Ressource ressource(final ContexteDao ctx, final Long idMedia, final String codeParent, final String etat) throws Exception {
        final Ressource ressource = new Ressource();
        ressource.init();
        ressource.setCtx(ctx);
        ressource.setIdMedia(idMedia);
        ressource.setCodeParent(codeParent);
        ressource.setEtat(etat);
        ressource.add();
        return ressource;
    }

    /**
     * Keeps the order of the Vector, which the list equality on ids relies on.
     */
    private static List<Long> ids(final Vector<Ressource> ressources) {
        return ressources.stream().map(Ressource::getIdRessource).collect(Collectors.toList());
    }
}
