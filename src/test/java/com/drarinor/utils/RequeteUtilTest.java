/*
 * Runs RequeteUtil.traiterRequete on Commentaire rows added under a fresh id meta. It checks which
 * rows a query string selects and in what order, and that lireFiche turns a search result back
 * into a loaded Commentaire. Each added comment is tracked in ajoutes and deleted after the test,
 * then the context is released.
 */
package com.drarinor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.drarinor.objetspartages.om.FicheUniv;
import com.ixtevo.commentaire.om.Commentaire;
import com.jaldavex.jtf.textsearch.ResultatRecherche;

/**
 * Requêtes "OBJET=…&amp;critères" exécutées par la méthode traiterRequete des fiches, sur des
 * commentaires enregistrés en base.
 */
class RequeteUtilTest {

    /**
     * Every comment added by ajouter, deleted one by one in nettoyer.
     */
    private final List<Commentaire> ajoutes = new ArrayList<>();

    @AfterEach
    void nettoyer() throws Exception {
        for (Commentaire commentaire : ajoutes) {
            commentaire.delete();
        }
        ContexteUtil.releaseContexteUniv();
    }

    private Commentaire ajouter(final long idMeta, final String titre, final String etat, final long date) throws Exception {
        final Commentaire commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        commentaire.setIdMeta(idMeta);
        commentaire.setTitre(titre);
        commentaire.setEtatObjet(etat);
        // The creation date is set explicitly because the results are expected in order of that
        // date.
        commentaire.setDateCreation(new Date(date));
        commentaire.add();
        ajoutes.add(commentaire);
        return commentaire;
    }

    @Test
    void traiterRequeteSelectionneParLaFicheEtLireFicheLaCharge() throws Exception {
        // A nanoTime id meta isolates the comments that the ID_META criterion selects.
        final long idMeta = System.nanoTime();
        final long maintenant = System.currentTimeMillis();
        final Commentaire second = ajouter(idMeta, "Second avis", "0003", maintenant);
        // Two days earlier (2 × 86,400,000 ms), so "Premier avis" must come first although it is
        // added after "Second avis". This shows ordering by date, not by insertion.
        final Commentaire premier = ajouter(idMeta, "Premier avis", "0003", maintenant - 2 * 86_400_000L);
        // A third comment in state "0001": left out of the default query, counted when
        // ETAT_OBJET=0000.
        ajouter(idMeta, "Brouillon", "0001", maintenant);

        // sans ETAT_OBJET, la fiche ne garde que les commentaires en ligne, du plus ancien au plus récent
        final List<ResultatRecherche> enLigne = RequeteUtil.traiterRequete(ContexteUtil.getContexteUniv(),
                "OBJET=commentaire&ID_META=" + idMeta);
        assertEquals(2, enLigne.size());
        assertEquals(premier.getIdFiche(), enLigne.get(0).getIdFiche());
        assertEquals(second.getIdFiche(), enLigne.get(1).getIdFiche());

        // lireFiche builds the concrete class of the result and loads it, so the title is read
        // back.
        final FicheUniv lue = RequeteUtil.lireFiche(enLigne.get(0));
        assertEquals(Commentaire.class, lue.getClass());
        assertEquals("Premier avis", ((Commentaire) lue).getTitre());

        // le nom du paramètre OBJET se lit sans tenir compte de la casse ; 0000 : tous les états
        assertEquals(3, RequeteUtil.traiterRequete(ContexteUtil.getContexteUniv(),
                "objet=COMMENTAIRE&ID_META=" + idMeta + "&ETAT_OBJET=0000").size());
    }
}
