package com.ixtevo.commentaire.module;

import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.commentaire.util.CommentaireUtil;
import com.calrafen.extension.module.plugin.objetspartages.DefaultPluginSaisieFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe gérant les traitements propres à {@link Commentaire} au sein de l'action SAISIE_FICHE.
 * 
 * 
 */
public class PluginSaisieCommentaire extends DefaultPluginSaisieFiche {

    /**
     * Détermine si la saisie anonyme du commentaire est autorisée.
     */
    public void preTraiterAction(Map<String, Object> infoBean, FicheUniv ficheUniv, Metatag meta) throws Exception {
        if (ficheUniv instanceof Commentaire) {
            // le commentaire est associé à une fiche normalement déja saisie
            if (infoBean.get("ID_META") != null && StringUtils.isNotEmpty((String) infoBean.get("ID_META"))) {
                // When ID_META is given, the meta argument is replaced by the metatag it names.
                // Any failure, including a non-numeric ID_META, becomes ErreurApplicative.
                try {
                    meta = new Metatag();
                    meta.setCtx(ContexteUtil.getContexteUniv());
                    meta.setIdMetatag(new Long((String) infoBean.get("ID_META")));
                    meta.retrieve();
                } catch (Exception e) {
                    throw new ErreurApplicative(CommentaireUtil.getMessage("ERREUR_SAISIE_COMMENTAIRE_FICHE_INEXISTANTE"));
                }
            }
            boolean saisieAnonyme = false;
            // A non-blank meta setting wins, and only "1" allows anonymous entry. Otherwise any
            // property value but "0", including a missing one, allows it.
            if (meta != null && StringUtils.isNotBlank(meta.getMetaForumAno())) {
                saisieAnonyme = ("1".equals(meta.getMetaForumAno()));
            } else {
                final String commentAnonyme = CommentaireUtil.getProperty("commentaire.anonyme");
                //par défaut, la saisie anonyme est autorisée
                saisieAnonyme = !("0".equals(commentAnonyme));
            }
            // Stored as a Boolean.
            infoBean.put("SAISIE_ANONYME", saisieAnonyme);
            // Depuis le site, le commentaire suit le forum de la fiche commentée.
            if (infoBean.get("SAISIE_FRONT") != null) {
                if (!CommentaireUtil.isCommentaireSaisissable(meta)) {
                    throw new ErreurApplicative(CommentaireUtil.getMessage("ERREUR_SAISIE_COMMENTAIRE_FORUM_FERME"));
                }
                if (!saisieAnonyme && StringUtils.isEmpty(ContexteUtil.getContexteUniv().getCode())) {
                    throw new ErreurApplicative(CommentaireUtil.getMessage("ERREUR_SAISIE_COMMENTAIRE_ANONYME"));
                }
            }
        }
    }
}
