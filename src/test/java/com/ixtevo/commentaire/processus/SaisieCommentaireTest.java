/*
 * Drives SAISIE_COMMENTAIRE through the SaisieSG driver: create, modify, delete, search, anonymous
 * and closed-forum entry from the site, and the redirect to login. Each test starts with a fresh
 * parent Commentaire fiche whose meta id, kept as a string, is sent as ID_META to attach new
 * comments. forum writes META_FORUM and META_FORUM_ANO onto that meta before site entries. A login
 * made with connecterAdministrateur carries over to later requests on the same sg, which several
 * tests depend on. The parent is deleted and the driver cleared after each test.
 */
package com.ixtevo.commentaire.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calrafen.test.SaisieSG;
import com.calrafen.test.Sql;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.commentaire.util.CommentaireUtil;
import com.jaldavex.jtf.core.InfoBean;

/**
 * The comment entry processus SAISIE_COMMENTAIRE driven through SG on the database of the
 * settings: the comment and its meta are saved, reloaded and deleted, and the comment fiche
 * plugins take part in the entry; a comment from the site follows the forum of the fiche.
 */
class SaisieCommentaireTest {

    private final SaisieSG sg = new SaisieSG();

    /** The fiche the comments are attached to. */
    private Commentaire parent;

    private String idMetaParent;

    @BeforeEach
    void creerFicheParente() throws Exception {
        parent = new Commentaire();
        parent.setCtx(ContexteUtil.getContexteUniv());
        parent.init();
        // The code is made unique by nanoTime so that runs do not collide.
        parent.setCode("PARENT_" + System.nanoTime());
        parent.add();
        FicheUnivMgr.synchroniserMetaTag(parent, "");
        // Kept as a string because it is sent as a request field. It is converted back with
        // Long.valueOf for reads.
        idMetaParent = FicheUnivMgr.lireMeta(parent).getIdMetatag().toString();
    }

    @AfterEach
    void supprimerFicheParente() throws Exception {
        FicheUnivMgr.supprimerFiche(parent, true);
        SaisieSG.terminer();
    }

    /** Sets the forum of the parent fiche (META_FORUM, META_FORUM_ANO). */
    private void forum(final String forum, final String anonyme) throws Exception {
        // The meta is read, both forum fields are changed, and it is saved again, so the next site
        // request sees the new forum rules.
        final Metatag meta = FicheUnivMgr.lireMeta(parent);
        meta.setMetaForum(forum);
        meta.setMetaForumAno(anonyme);
        FicheUnivMgr.enregistrerMeta(meta);
    }

    private void connecterAdministrateur() throws Exception {
        sg.connecterAdministrateur();
    }

    /** One request to SG; the InfoBean of its procedure. */
    private InfoBean envoyer(final String... champs) throws Exception {
        return sg.envoyer(champs);
    }

    /** The comment of the parent fiche, online; null if there is none. */
    private Commentaire lireCommentaire() throws Exception {
        final Commentaire commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        // Only the first row found for the parent's meta is returned. A count of zero, or no next
        // row, gives null.
        return commentaire.selectByMeta(Long.valueOf(idMetaParent)) > 0 && commentaire.nextItem() ? commentaire : null;
    }

    @Test
    void ajouterEnregistrerModifierSupprimer() throws Exception {
        connecterAdministrateur();
        // AJOUTER with ID_META opens a new comment on the parent fiche in CREATION state.
        InfoBean infoBean = envoyer("PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "AJOUTER", "ID_META", idMetaParent);
        assertEquals("PRINCIPAL", infoBean.getEcranLogique());
        assertEquals("CREATION", infoBean.getEtatObjet());

        // Record type 2 saves the comment as published (0003), with admin as both editor and
        // validator.
        infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "TEXTE", "Très utile", "AUTEUR", "Ada",
                "EMAIL_AUTEUR", "", "URL_SITE", "", "IP_AUTEUR", "127.0.0.1", "TYPE_ENREGISTREMENT", "2");
        assertNull(infoBean.getMessageErreur());
        final Commentaire cree = lireCommentaire();
        assertEquals("Très utile", cree.getTexte());
        assertEquals("0003", cree.getEtatObjet());
        assertEquals("admin", cree.getCodeRedacteur());
        assertEquals("admin", cree.getCodeValidation());
        final Metatag meta = FicheUnivMgr.lireMeta(cree);
        assertTrue(meta.getIdMetatag() > 0);
        // 0010 is the object code that the meta records for a comment.
        assertEquals("0010", meta.getMetaCodeObjet());
        assertEquals("0003", meta.getMetaEtatObjet());
        assertTrue(meta.getMetaHistorique().startsWith("[CREATION/"));

        // MODIFIER by ID_FICHE reloads the saved fields into the InfoBean.
        infoBean = envoyer("PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "MODIFIER", "ID_FICHE",
                cree.getIdCommentaire().toString());
        assertEquals("PRINCIPAL", infoBean.getEcranLogique());
        assertEquals("MODIFICATION", infoBean.getEtatObjet());
        assertEquals(cree.getIdCommentaire().toString(), infoBean.getString("ID_COMMENTAIRE"));
        assertEquals("Très utile", infoBean.getString("TEXTE"));
        assertEquals("Ada", infoBean.getString("AUTEUR"));

        // After SUPPRIMER, neither the comment nor its meta can be retrieved any more.
        envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "SUPPRIMER");
        assertNull(lireCommentaire());
        final Commentaire supprime = new Commentaire();
        supprime.setCtx(ContexteUtil.getContexteUniv());
        supprime.setIdCommentaire(cree.getIdCommentaire());
        assertThrows(Exception.class, supprime::retrieve);
        assertThrows(Exception.class, meta::retrieve);
    }

    @Test
    void commentaireAnonymeDuSitePrepareEtEnregistreParLesPlugins() throws Exception {
        // Forum "2" with anonymous "1", and no login: the site entry is expected to be accepted.
        forum("2", "1");
        InfoBean infoBean = envoyer("PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "AJOUTER", "SAISIE_FRONT", "1",
                "ID_META", idMetaParent);
        // preparation of the plugins: anonymous entry allowed, no forum on a comment
        assertEquals(Boolean.TRUE, infoBean.get("SAISIE_ANONYME"));
        assertEquals(Boolean.FALSE, infoBean.get("FORUM_ACTIF"));

        // No TYPE_ENREGISTREMENT is sent, so the state comes from the plugin's save.
        infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "TEXTE", "Anonyme", "AUTEUR", "Anonyme",
                "EMAIL_AUTEUR", "", "URL_SITE", "", "IP_AUTEUR", "127.0.0.1");
        assertNull(infoBean.getMessageErreur());
        // save of the plugin: an anonymous comment is taken out of line, in its meta too
        final Commentaire cree = new Commentaire();
        cree.setCtx(ContexteUtil.getContexteUniv());
        cree.init();
        // Exactly one comment is expected on the parent's meta, with the Long used directly in the
        // SQL text.
        assertEquals(1, cree.select(" WHERE T1.ID_META = " + Long.valueOf(idMetaParent)));
        cree.nextItem();
        assertEquals("ANONYME", cree.getCodeRedacteur());
        assertEquals("0004", cree.getEtatObjet());
        final Metatag meta = FicheUnivMgr.lireMeta(cree);
        assertEquals("0004", meta.getMetaEtatObjet());
        // The meta history gains a suppression entry, matching state 0004.
        assertTrue(meta.getMetaHistorique().contains("[" + Metatag.HISTORIQUE_SUPPRESSION + "/"));
        FicheUnivMgr.supprimerFiche(cree, true);
    }

    @Test
    void commentaireDuSiteRefuseSelonLeForumDeLaFiche() throws Exception {
        final String[] ajouter = {"PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "AJOUTER", "SAISIE_FRONT", "1", "ID_META",
                idMetaParent};
        // Forum "0" refuses any site comment. Forum "2" with anonymous "0" refuses only anonymous
        // visitors, and neither refusal stores a row.
        forum("0", "1");
        assertEquals(CommentaireUtil.getMessage("ERREUR_SAISIE_COMMENTAIRE_FORUM_FERME"), envoyer(ajouter).getMessageErreur());
        forum("2", "0");
        assertEquals(CommentaireUtil.getMessage("ERREUR_SAISIE_COMMENTAIRE_ANONYME"), envoyer(ajouter).getMessageErreur());
        assertEquals(0, Sql.compter("SELECT COUNT(*) FROM COMMENTAIRE WHERE ID_META = ?", idMetaParent));

        // logged in, on the forum closed to anonymous visitors
        connecterAdministrateur();
        final InfoBean infoBean = envoyer(ajouter);
        assertNull(infoBean.getMessageErreur());
        assertNull(envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "TEXTE", "Connecté", "AUTEUR", "Ada", "EMAIL_AUTEUR", "",
                "URL_SITE", "", "IP_AUTEUR", "127.0.0.1").getMessageErreur());
        assertEquals(1, Sql.compter("SELECT COUNT(*) FROM COMMENTAIRE WHERE ID_META = ?", idMetaParent));
        // The stored comment is removed by SQL, keyed on the parent's meta.
        Sql.executer("DELETE FROM COMMENTAIRE WHERE ID_META = ?", idMetaParent);
    }

    @Test
    void rechercherPuisModifierDepuisLaListe() throws Exception {
        final Commentaire commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        commentaire.setIdMeta(Long.valueOf(idMetaParent));
        commentaire.setTexte("Trouvé");
        // No state is set before add, so this is the draft that the search below must still find.
        commentaire.add();
        FicheUnivMgr.synchroniserMetaTag(commentaire, "");
        try {
            connecterAdministrateur();
            InfoBean infoBean = envoyer("PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "RECHERCHER");
            assertEquals("RECHERCHE", infoBean.getEcranLogique());

            // no state given: the draft is found too
            infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "VALIDER", "ID_META", idMetaParent);
            assertEquals("LISTE", infoBean.getEcranLogique());
            // LISTE_NB_ITEMS counts the rows found, and ID_FICHE_n holds the comment id of row n.
            assertEquals("1", infoBean.getString("LISTE_NB_ITEMS"));
            assertEquals(commentaire.getIdCommentaire().toString(), infoBean.getString("ID_FICHE_0"));

            // LISTE_INDICE picks row 0 of that list and opens it in the main screen.
            infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "MODIFIER", "LISTE_INDICE", "0");
            assertEquals("PRINCIPAL", infoBean.getEcranLogique());
            assertEquals("Trouvé", infoBean.getString("TEXTE"));
        } finally {
            FicheUnivMgr.supprimerFiche(commentaire, true);
        }
    }

    @Test
    void sansAutorisationLaModificationMeneALaConnexion() throws Exception {
        // Without a login in this sg, MODIFIER is redirected to the IDENTIFICATION processus
        // instead of opening the fiche.
        envoyer("PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "MODIFIER", "ID_FICHE", parent.getIdCommentaire().toString());
        assertEquals("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER", sg.getReponse().getRedirectedUrl());
    }
}
