/*
 * Section home page plugin that lets an editor choose which searchable object type the page
 * offers. preparerPRINCIPAL puts the current choice and a table of searchable objects into the
 * form data. traiterPRINCIPAL reads the choice back, checks that a record can be instantiated for
 * it, and stores it on the bean. The bean then builds the creation form URL and the display label
 * from that stored object code.
 */
package com.calrafen.extension.module.plugin.rubrique;

import com.jaldavex.jtf.exception.ErreurApplicative;
import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.core.config.MessageHelper;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.UnivWebFmt;

import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RechercheFichePageAccueilRubrique extends DefaultPageAccueilRubrique {

    private static final long serialVersionUID = 9117381675598473269L;

    public static class BeanRechercheFichePageAccueil implements BeanPageAccueil {

        /**
         * Starts empty, so the URL and label are built from an empty code until traiterPRINCIPAL
         * has accepted a choice.
         */
        private String objet = StringUtils.EMPTY;

        @Override
        public String getUrlRubrique(	String codeRubrique, String langue, boolean ampersands) throws Exception {
            return UnivWebFmt.determinerUrlFormulaire(ContexteUtil.getContexteUniv(), this.objet, langue, ampersands, codeRubrique);
        }

        @Override
        public String getUrlModification(String codeRubrique,String langue, boolean ampersands) throws Exception {
            // This page type has no modification screen, so the result is always an empty string.
            return StringUtils.EMPTY;
        }

        @Override
        public String getLibelleAffichable() {
            return ReferentielObjets.getLibelleObjet(this.objet);
        }

        public String getObjet() {
            return objet;
        }
    }

    @Override
    public void preparerPRINCIPAL(Map<String, Object> infoBean, BeanPageAccueil bean) throws Exception {

        // The cast throws ClassCastException if another BeanPageAccueil implementation is passed
        // in.
        BeanRechercheFichePageAccueil b = (BeanRechercheFichePageAccueil) bean;
        if (StringUtils.isNotEmpty(b.objet)) {
            infoBean.put("CODE_OBJET_RECHERCHE", b.objet);
        }
        Hashtable<String, String> table = new Hashtable<String, String>();
        // The blank key with an empty label gives the selection list an empty first choice.
        table.put(" ", "");
        for (Objetpartage objet : ReferentielObjets.getObjetsPartagesTries()) {
            if(objet.isRecherchable()){
                table.put(objet.getNomObjet(), objet.getLibelleObjet());
            }
        }
        infoBean.put("LISTE_OBJET_RECHERCHE", table);
    }

    @Override
    public void traiterPRINCIPAL(Map<String, Object> infoBean, BeanPageAccueil bean) throws Exception {

        BeanRechercheFichePageAccueil b = (BeanRechercheFichePageAccueil) bean;
        String codeObjet = (String) infoBean.get("CODE_OBJET_RECHERCHE");
        // An empty code and a code for which no record can be instantiated are both rejected with
        // the required-object error, and the bean keeps its previous object.
        if (!StringUtils.isEmpty(codeObjet) && ReferentielObjets.instancierFiche(codeObjet) != null ){
            b.objet = (String) infoBean.get("CODE_OBJET_RECHERCHE");

        } else {
            throw new ErreurApplicative(MessageHelper.getCoreMessage("RUBRIQUE.PAGE_TETE.ERREUR.OBJET_OBLIGATOIRE"));
        }
    }
}
