package com.ixtevo.accueil.om;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.drarinor.objetspartages.bean.FicheAccueilBean;
import com.drarinor.objetspartages.dao.impl.FicheAccueilDAO;
import com.drarinor.objetspartages.om.AbstractFiche;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.FicheAccueil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.ixtevo.accueil.util.AccueilUtil;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Fiche d'une page d'accueil (table FICHEACCUEIL, extension accueil) : elle n'a que les colonnes
 * communes des fiches, lues et écrites par le DAO "ficheAccueilDAO" de l'extension (celui du
 * service "serviceFicheAccueil") ; sa page est composée par sa mise en page.
 */
@FicheAnnotation
public class Ficheaccueil extends AbstractFiche<FicheAccueilBean> implements FicheAccueil, DiffusionSelective {

    public Ficheaccueil() {
        super((FicheAccueilDAO) ApplicationContextManager.getBean(AccueilUtil.ID_EXTENSION, "ficheAccueilDAO"), new FicheAccueilBean());
    }

    public void init() {
        persistenceBean = new FicheAccueilBean();
        FicheUnivMgr.init(this);
        setIdFiche(0L);
        setCode(Long.toString(System.currentTimeMillis()));
    }

    /**
     * Une page d'accueil n'a pas de titre : son libellé est celui de son encadré, sinon son code.
     */
    public String getLibelleAffichable() {
        return StringUtils.defaultIfEmpty(getTitreEncadre(), getCode());
    }

    public String getFullTextString() {
        return String.join(" ", "", getTitreEncadre(), getContenuEncadre());
    }

    public String getReferences() {
        return FicheUnivMgr.getReferenceParTexte(getContenuEncadre());
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        return select(new RequeteSQL().where(ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet)).formaterRequete());
    }

    /**
     * Les critères de toute fiche : LANGUE, ETAT_OBJET ("en ligne" s'il n'est pas donné),
     * CODE_REDACTEUR, CODE, CODE_RUBRIQUE.
     */
    public int traiterRequete(final String requete) throws Exception {
        return select(RequeteSQLHelper.formaterRequeteRecherche(new ClauseWhere(), ctx, this, requete, null, "CODE_REDACTEUR", "CODE"));
    }

    public String getDiffusionPublicVise() {
        return persistenceBean.getDiffusionPublicVise();
    }

    public void setDiffusionPublicVise(final String diffusionPublicVise) {
        persistenceBean.setDiffusionPublicVise(diffusionPublicVise);
    }

    public String getDiffusionModeRestriction() {
        return persistenceBean.getDiffusionModeRestriction();
    }

    public void setDiffusionModeRestriction(final String diffusionModeRestriction) {
        persistenceBean.setDiffusionModeRestriction(diffusionModeRestriction);
    }

    public String getDiffusionPublicViseRestriction() {
        return persistenceBean.getDiffusionPublicViseRestriction();
    }

    public void setDiffusionPublicViseRestriction(final String diffusionPublicViseRestriction) {
        persistenceBean.setDiffusionPublicViseRestriction(diffusionPublicViseRestriction);
    }
}
