package com.ixtevo.commentaire.module;

import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.commentaire.util.CommentaireUtil;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheObjet;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe gérant les traitements propres à {@link Commentaire} au sein des accès aux autres objets.
 * 
 * 
 */
public class PluginFicheCommentaire extends PluginFicheObjet {
    /**
     * Methode gérant les traitement spécifiques liés à la suppression des
     * commentaires attaché a la fiche
     */
    @Override
    public void supprimerObjets(FicheUniv ficheUniv, Metatag meta, String classeObjet) throws Exception {
        // Skips comments themselves, and any fiche whose metaForum is "0". The given classeObjet
        // is ignored, and the Commentaire class name is always forwarded. getMetaForum() must not
        // be null here.
        if (!(ficheUniv instanceof Commentaire) && !meta.getMetaForum().equals("0")) {
            super.supprimerObjets(ficheUniv, meta, Commentaire.class.getName());
        }
    }

    @Override
    public void synchroniserObjets(FicheUniv ficheUniv, Metatag meta, String classeObjet) throws Exception {
        if (!(ficheUniv instanceof Commentaire) && !meta.getMetaForum().equals("0")) {
            super.synchroniserObjets(ficheUniv, meta, Commentaire.class.getName());
        }
    }

    public void traiterPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, Metatag meta) throws Exception {

        // Only comments whose redactor code is "ANONYME". The fiche is updated before
        // meta.synchroniser, so the meta is built from the new state "0004", then saved.
        if (ficheUniv instanceof Commentaire && ficheUniv.getCodeRedacteur().equals("ANONYME")) {
            ficheUniv.setEtatObjet("0004");
            ficheUniv.update();
            meta.addHistorique(Metatag.HISTORIQUE_SUPPRESSION, ContexteUtil.getContexteUniv().getCode(), "0004");
            meta.synchroniser(ficheUniv, true);
            FicheUnivMgr.enregistrerMeta(meta);
        }
    }

    public void preparerPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, Metatag meta) throws Exception {
        // Si ce n'est pas une fiche de commentaire (et donc on peut en rajouter)
        if (!(ficheUniv instanceof Commentaire)) {
            String code_type_objet = ReferentielObjets.getCodeObjetParClasse(ficheUniv.getClass().getName());

            String optionforum = Commentaire.getModeForum(code_type_objet);
            // The forum counts as active whenever a mode is defined for the object type.
            Boolean actif = StringUtils.isNotEmpty(optionforum);
            String typeforum = CommentaireUtil.getProperty("commentaire.anonyme");
            // A missing "commentaire.anonyme" property falls back to "1".
            if (typeforum == null) {
                typeforum = "1";
            }
            // "#ETAT#" must be present in the map, since equals is called on it below. CREATION
            // takes the type-level settings; any other state reads the stored meta.
            infoBean.put("FORUM_ACTIF", actif);

            // Si c'est le cas et que l'étape en création on charge la metatags
            // de la classe
            if (infoBean.get("#ETAT#").equals("CREATION")) {

                infoBean.put("FORUM", optionforum);
                infoBean.put("FORUM_ANO", typeforum);

            } // Si c'est une modification aussi je dois modifier
            else {

                infoBean.put("FORUM", meta.getMetaForum());
                // A null or empty metaForumAno falls back to the property default above.
                String metaAno = "";
                if (meta.getMetaForumAno() != null) {
                    metaAno = meta.getMetaForumAno();
                }
                if (metaAno.length() > 0) {
                    infoBean.put("FORUM_ANO", metaAno);
                } else {
                    infoBean.put("FORUM_ANO", typeforum);
                }

            }
        } else {
        	// Comment fiches never get their own forum.
        	infoBean.put("FORUM_ACTIF", false);
        }
    }

}
