package com.ixtevo.accueil.om;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.drarinor.objetspartages.bean.FicheAccueilBean;
import com.drarinor.objetspartages.dao.impl.FicheAccueilDAO;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheAccueil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.ixtevo.accueil.util.AccueilUtil;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.database.OMContext;

/**
 * Fiche d'une page d'accueil (table FICHEACCUEIL, extension accueil) : elle n'a que les colonnes
 * communes des fiches, lues et écrites par le DAO "ficheAccueilDAO" de l'extension (celui du
 * service "serviceFicheAccueil") ; sa page est composée par sa mise en page. Une sélection est
 * gardée en liste, parcourue par {@link #nextItem()}.
 */
@FicheAnnotation
public class Ficheaccueil extends FicheAccueilBean implements FicheAccueil, DiffusionSelective {

    private static final long serialVersionUID = 1L;

    protected transient OMContext ctx;

    private transient Iterator<FicheAccueilBean> selection = Collections.emptyIterator();

    private static FicheAccueilDAO getDao() {
        return (FicheAccueilDAO) ApplicationContextManager.getBean(AccueilUtil.ID_EXTENSION, "ficheAccueilDAO");
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    public void init() {
        FicheUnivMgr.init(this);
        setId(0L);
        setCode(Long.toString(System.currentTimeMillis()));
    }

    public void add() throws Exception {
        getDao().add(this);
    }

    public void update() throws Exception {
        getDao().update(this);
    }

    public void delete() throws Exception {
        getDao().delete(getId());
    }

    public void retrieve() throws Exception {
        charger(getDao().getById(getId()));
    }

    public int select(final String sqlSuffix) throws Exception {
        final List<FicheAccueilBean> lues = getDao().select(sqlSuffix);
        selection = lues.iterator();
        return lues.size();
    }

    public boolean nextItem() {
        if (!selection.hasNext()) {
            return false;
        }
        charger(selection.next());
        return true;
    }

    private void charger(final FicheAccueilBean lue) {
        setId(lue.getId());
        setCode(lue.getCode());
        setCodeRubrique(lue.getCodeRubrique());
        setCodeRattachement(lue.getCodeRattachement());
        setMetaKeywords(lue.getMetaKeywords());
        setMetaDescription(lue.getMetaDescription());
        setTitreEncadre(lue.getTitreEncadre());
        setContenuEncadre(lue.getContenuEncadre());
        setEncadreRecherche(lue.getEncadreRecherche());
        setEncadreRechercheBis(lue.getEncadreRechercheBis());
        setDateAlerte(lue.getDateAlerte());
        setMessageAlerte(lue.getMessageAlerte());
        setDateCreation(lue.getDateCreation());
        setDateProposition(lue.getDateProposition());
        setDateValidation(lue.getDateValidation());
        setDateModification(lue.getDateModification());
        setCodeRedacteur(lue.getCodeRedacteur());
        setCodeValidation(lue.getCodeValidation());
        setLangue(lue.getLangue());
        setEtatObjet(lue.getEtatObjet());
        setNbHits(lue.getNbHits());
        setDiffusionPublicVise(lue.getDiffusionPublicVise());
        setDiffusionModeRestriction(lue.getDiffusionModeRestriction());
        setDiffusionPublicViseRestriction(lue.getDiffusionPublicViseRestriction());
    }

    public Long getIdFiche() {
        return getId();
    }

    public void setIdFiche(final Long idFiche) {
        setId(idFiche);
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

    /**
     * Enregistre une copie de la fiche (même code) dans la nouvelle langue ; l'objet devient cette
     * copie.
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        FicheUnivMgr.dupliquer(this);
        setIdFiche(0L);
        setLangue(nouvelleLangue);
        add();
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        return select(new RequeteSQL().where(ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet)).formaterRequete());
    }

    /**
     * Les critères de toute fiche : LANGUE, ETAT_OBJET ("en ligne" s'il n'est pas donné),
     * CODE_REDACTEUR, CODE, CODE_RUBRIQUE.
     */
    public int traiterRequete(final String requete) throws Exception {
        final ClauseWhere where = new ClauseWhere();
        for (String egal : new String[] { "LANGUE", "ETAT_OBJET", "CODE_REDACTEUR", "CODE" }) {
            String valeur = RequeteUtil.renvoyerParametre(requete, egal);
            if ("ETAT_OBJET".equals(egal)) {
                valeur = StringUtils.defaultIfBlank(valeur, EtatFiche.EN_LIGNE.toString());
            }
            if (StringUtils.isNotEmpty(valeur) && !"0000".equals(valeur)) {
                where.and(ConditionHelper.egalVarchar("T1." + egal, valeur));
            }
        }
        return select(RequeteSQLHelper.getRequeteGenerique(where, ctx, this, RequeteUtil.renvoyerParametre(requete, "CODE_RUBRIQUE")).formaterRequete());
    }

    @Override
    public java.sql.Date getDateAlerte() {
        return SqlDateConverter.toDate(super.getDateAlerte());
    }

    public void setDateAlerte(final java.sql.Date dateAlerte) {
        super.setDateAlerte(dateAlerte);
    }

    @Override
    public java.sql.Date getDateCreation() {
        return SqlDateConverter.toDate(super.getDateCreation());
    }

    public void setDateCreation(final java.sql.Date dateCreation) {
        super.setDateCreation(dateCreation);
    }

    @Override
    public java.sql.Date getDateProposition() {
        return SqlDateConverter.toDate(super.getDateProposition());
    }

    public void setDateProposition(final java.sql.Date dateProposition) {
        super.setDateProposition(dateProposition);
    }

    @Override
    public java.sql.Date getDateValidation() {
        return SqlDateConverter.toDate(super.getDateValidation());
    }

    public void setDateValidation(final java.sql.Date dateValidation) {
        super.setDateValidation(dateValidation);
    }

    @Override
    public java.sql.Date getDateModification() {
        return SqlDateConverter.toDate(super.getDateModification());
    }

    public void setDateModification(final java.sql.Date dateModification) {
        super.setDateModification(dateModification);
    }
}
