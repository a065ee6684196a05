/*
 * Checks two rules of CommentaireUtil against the database of the settings. The first rule is
 * whether a user's role makes the user a forum manager, and the second is whether a fiche's meta
 * lets comments be added or shown. The role check builds a throwaway role and user, asks the rule,
 * then removes both rows.
 */
package com.ixtevo.commentaire.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.calrafen.test.Sql;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;

/**
 * The rights on comments: the forum manager permission (TECH/gfo) given by a role, and the forum
 * mode of a fiche's meta that allows adding ("2") or only showing ("1") comments.
 */
class CommentaireUtilTest {

    private static boolean gestionnaireForum(final String permissions) throws Exception {
        // The nanoTime suffix gives a code that no earlier run left behind, so the two inserts
        // cannot collide with leftover rows.
        final String code = "MOD" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            Sql.executer("INSERT INTO ROLE (CODE, LIBELLE, PERIMETRE, PERMISSIONS) VALUES (?, ?, '', ?)", code, code, permissions);
            // The user's ROLES column lists the new role as "[code;]", which links this user to
            // the permissions under test.
            Sql.executer("INSERT INTO UTILISATEUR (CODE, NOM, ROLES) VALUES (?, ?, ?)", code, code, "[" + code + ";]");
            try {
                return CommentaireUtil.isGestionnaireForum(new AutorisationBean(ctx, Utilisateur.getUtilisateur(code)));
            } finally {
                // The deletes sit in finally, so both rows go whether the rule returns or throws.
                Sql.executer("DELETE FROM UTILISATEUR WHERE CODE = ?", code);
                Sql.executer("DELETE FROM ROLE WHERE CODE = ?", code);
            }
        }
    }

    @Test
    void gestionnaireDuForumParSonRole() throws Exception {
        assertTrue(gestionnaireForum("[TECH/gfo/]"));
        assertFalse(gestionnaireForum("[FICHE/0010/M]"));
    }

    @Test
    void saisieEtAffichageSelonLeForumDeLaFiche() {
        final Metatag meta = new Metatag();
        meta.init();
        meta.setMetaForum("2");
        assertTrue(CommentaireUtil.isCommentaireSaisissable(meta));
        assertTrue(CommentaireUtil.isCommentaireAffichable(meta));
        meta.setMetaForum("1");
        assertFalse(CommentaireUtil.isCommentaireSaisissable(meta));
        assertTrue(CommentaireUtil.isCommentaireAffichable(meta));
        meta.setMetaForum("0");
        assertFalse(CommentaireUtil.isCommentaireAffichable(meta));
        // A null meta is refused by both rules rather than making them throw.
        assertFalse(CommentaireUtil.isCommentaireSaisissable(null));
        assertFalse(CommentaireUtil.isCommentaireAffichable(null));
    }
}
