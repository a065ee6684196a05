/*
 * Generates the sitemap of site "site" over rubriques and metas inserted for the test and checks
 * which fiches it lists. A fresh rubrique under ACCUEIL gets a child restricted to group ETU, and
 * that child gets an unrestricted child of its own. Six metas are spread over these rubriques and
 * another one; only the first is expected in the output. The front fiche type is registered around
 * all tests, and each test's rows are deleted in a finally block.
 */
package com.ixtevo.seo.sitemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calrafen.test.TypeFicheFront;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteDao;

/**
 * The sitemap of the site "site" (root rubrique ACCUEIL): the online fiches without restriction of
 * the listed types, in the rubriques under the root that are not restricted to groups.
 */
class SitemapGeneratorTest {

    @BeforeAll
    static void enregistrerType() {
        TypeFicheFront.enregistrer();
    }

    @AfterAll
    static void retirerType() {
        TypeFicheFront.retirer();
    }

    /**
     * Writes the rubrique row straight into the table, with its title equal to its code; an empty
     * groupes value leaves it open to all.
     */
    private static void ajouterRubrique(final ContexteDao ctx, final String code, final String mere, final String groupes) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                "insert into RUBRIQUE (CODE, LANGUE, INTITULE, CODE_RUBRIQUE_MERE, GROUPES_DSI) values (?, '0', ?, ?, ?)")) {
            stmt.setString(1, code);
            stmt.setString(2, code);
            stmt.setString(3, mere);
            stmt.setString(4, groupes);
            stmt.executeUpdate();
        }
    }

    private static String loc(final Metatag meta) {
        // The & of the query is escaped as &amp; inside the XML.
        return "<loc>http://localhost:8080/" + TypeFicheFront.NOM + ".kjsp?CODE=" + meta.getMetaCode() + "&amp;LANGUE=0</loc>";
    }

    @Test
    void fichesPubliquesEnLigneDuSite() throws Exception {
        // A unique code; the two others extend it, so the final LIKE delete removes all three
        // rubriques.
        final String rubrique = "SM" + System.nanoTime();
        final String reservee = rubrique + "R";
        final String sousReservee = rubrique + "S";
        final List<Metatag> metas = new ArrayList<>();
        try (ContexteDao ctx = new ContexteDao()) {
            try {
                ajouterRubrique(ctx, rubrique, "ACCUEIL", "");
                ajouterRubrique(ctx, reservee, rubrique, "ETU");
                // Has no groups itself, but sits under the reserved rubrique.
                ajouterRubrique(ctx, sousReservee, reservee, "");
                final Metatag publique = TypeFicheFront.ajouterMeta(ctx, rubrique, "0003", "0");
                metas.add(publique);
                // Each meta after the first differs from publique in one thing: its state, its
                // restriction "2", a reserved rubrique, a rubrique under a reserved one, or a
                // rubrique outside the tree.
                metas.add(TypeFicheFront.ajouterMeta(ctx, rubrique, "0001", "0"));
                metas.add(TypeFicheFront.ajouterMeta(ctx, rubrique, "0003", "2"));
                metas.add(TypeFicheFront.ajouterMeta(ctx, reservee, "0003", "0"));
                metas.add(TypeFicheFront.ajouterMeta(ctx, sousReservee, "0003", "0"));
                metas.add(TypeFicheFront.ajouterMeta(ctx, "AILLEURS", "0003", "0"));

                final String sitemap = new SitemapGenerator().genererSitemap(ctx, "site");

                assertTrue(sitemap.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<urlset "), sitemap);
                assertTrue(sitemap.endsWith("</urlset>"), sitemap);
                // The modification date is printed to the second and then followed by a [+-]hh:mm
                // zone offset.
                assertTrue(Pattern.compile(Pattern.quote(loc(publique) + "\n\t\t<lastmod>"
                        + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(publique.getMetaDateModification())) + "[+-]\\d\\d:\\d\\d</lastmod>")
                        .matcher(sitemap).find(), sitemap);
                // subList(1, …) skips publique, which was added first.
                for (Metatag meta : metas.subList(1, metas.size())) {
                    assertFalse(sitemap.contains(meta.getMetaCode()), meta.getMetaCode());
                }
            } finally {
                // Metas are deleted before the rubriques they point to.
                for (Metatag meta : metas) {
                    meta.delete();
                }
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement("delete from RUBRIQUE where CODE like ?")) {
                    stmt.setString(1, rubrique + "%");
                    stmt.executeUpdate();
                }
            }
        }
    }

    @Test
    void siteInconnu() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            // An unknown site gives this error element instead of an exception.
            assertEquals("<erreur>Site inconnu : le plan du site n'a pas pu être généré.</erreur>",
                    new SitemapGenerator().genererSitemap(ctx, "inconnu"));
        }
    }
}
