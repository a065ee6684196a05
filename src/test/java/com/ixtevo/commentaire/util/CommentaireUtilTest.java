package com.ixtevo.commentaire.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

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
        final String code = "MOD" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            executer(ctx, "INSERT INTO ROLE (CODE, LIBELLE, PERIMETRE, PERMISSIONS) VALUES (?, ?, '', ?)", code, code, permissions);
            executer(ctx, "INSERT INTO UTILISATEUR (CODE, NOM, ROLES) VALUES (?, ?, ?)", code, code, "[" + code + ";]");
            try {
                return CommentaireUtil.isGestionnaireForum(new AutorisationBean(ctx, Utilisateur.getUtilisateur(code)));
            } finally {
                executer(ctx, "DELETE FROM UTILISATEUR WHERE CODE = ?", code);
                executer(ctx, "DELETE FROM ROLE WHERE CODE = ?", code);
            }
        }
    }

    private static void executer(final ContexteDao ctx, final String sql, final String... valeurs) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < valeurs.length; i++) {
                stmt.setString(i + 1, valeurs[i]);
            }
            stmt.executeUpdate();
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
        assertFalse(CommentaireUtil.isCommentaireSaisissable(null));
        assertFalse(CommentaireUtil.isCommentaireAffichable(null));
    }
}
