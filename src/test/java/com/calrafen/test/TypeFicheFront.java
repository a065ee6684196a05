package com.calrafen.test;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.GenericApplicationContext;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.cms.objetspartages.ReferentielManager;
import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.drarinor.objetspartages.om.Metatag;
import com.ixtevo.commentaire.om.Commentaire;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.database.OMContext;

/**
 * For the tests: a type of fiche shown in the front office (code {@link #CODE}, name {@link #NOM}),
 * registered for a while in the object registry of the core context; its fiches are comments.
 */
public final class TypeFicheFront {

    public static final String CODE = "9990";

    public static final String NOM = "fichefront";

    public static final String LIBELLE = "Fiche de test";

    private static final String ID_BEAN = "objetFicheFrontTest";

    /** A comment shown in the front office. */
    @FicheAnnotation
    public static class FicheFront extends Commentaire {
    }

    private TypeFicheFront() {
    }

    private static DefaultListableBeanFactory usine() {
        return (DefaultListableBeanFactory) ((GenericApplicationContext) ApplicationContextManager.getAllApplicationContext()
                .get(ApplicationContextManager.CORE)).getBeanFactory();
    }

    public static void enregistrer() {
        final Objetpartage objet = new Objetpartage();
        objet.setIdExtension(ApplicationContextManager.CORE);
        objet.setCodeObjet(CODE);
        objet.setNomObjet(NOM);
        objet.setNomClasse(FicheFront.class.getName());
        objet.setNomTable("COMMENTAIRE");
        objet.setLibelle(LIBELLE);
        usine().registerSingleton(ID_BEAN, objet);
        ReferentielManager.getInstance().refresh();
    }

    public static void retirer() {
        usine().destroySingleton(ID_BEAN);
        ReferentielManager.getInstance().refresh();
    }

    /**
     * A meta of the type, added to the database: a fiche in language "0" of that rubrique, state
     * and restriction mode.
     */
    public static Metatag ajouterMeta(final OMContext ctx, final String codeRubrique, final String etat, final String modeRestriction)
            throws Exception {
        final Metatag meta = new Metatag();
        meta.init();
        meta.setCtx(ctx);
        meta.setMetaCodeObjet(CODE);
        meta.setMetaIdFiche(System.nanoTime());
        meta.setMetaCode("F" + meta.getMetaIdFiche());
        meta.setMetaLangue("0");
        meta.setMetaCodeRubrique(codeRubrique);
        meta.setMetaEtatObjet(etat);
        meta.setMetaDiffusionModeRestriction(modeRestriction);
        meta.setMetaDateModification(new java.sql.Date(System.currentTimeMillis()));
        meta.add();
        return meta;
    }
}
