/*
 * Keeps one table row as the current persistence bean and sends every create, read, update, delete
 * and selection call to the DAO given at construction. The common fiche getters and setters read
 * and write that current bean directly, so they always reflect the row most recently loaded or
 * assigned. add, retrieve and nextItem replace the current bean with another instance, while
 * update and delete work from the current bean and its id. select keeps the rows the DAO returned,
 * and successive nextItem calls make each row the current bean in turn. Date getters pass the
 * stored value through SqlDateConverter.toDate before returning it.
 */
package com.drarinor.objetspartages.om;

import java.sql.Date;
import java.util.Iterator;
import java.util.List;

import com.drarinor.objetspartages.bean.AbstractRestrictionFicheBean;
import com.drarinor.objetspartages.dao.AbstractFicheDAO;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;
import com.jaldavex.jtf.database.OMContext;

/**
 * Une fiche de la nouvelle génération : son bean de persistance est une ligne de la table de la
 * fiche, lue et écrite par un {@link AbstractFicheDAO}. Les champs communs des fiches sont ceux du
 * bean ; une sélection garde les beans lus, que {@link #nextItem()} charge tour à tour.
 *
 * @param <T> le bean de la fiche
 */
public abstract class AbstractFiche<T extends AbstractRestrictionFicheBean> extends AbstractOm<T, AbstractFicheDAO<T>> implements FicheUniv {

    /**
     * Set once by the constructor; subclasses such as Annuaire configure its data source right
     * after calling super.
     */
    protected final AbstractFicheDAO<T> dao;

    /**
     * Read by subclasses when building search queries, as Annuaire.traiterRequete does, so setCtx
     * must be called before such a search.
     */
    protected OMContext ctx;

    /**
     * Stays null until the first select; nextItem treats null the same as an exhausted selection.
     */
    private Iterator<T> selection;

    /**
     * @param dao le DAO de la table, sur sa source de données
     * @param persistenceBean un bean vide de la fiche
     */
    protected AbstractFiche(final AbstractFicheDAO<T> dao, final T persistenceBean) {
        this.dao = dao;
        // The bean passed in becomes the current row until add, retrieve or nextItem replaces it.
        this.persistenceBean = persistenceBean;
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    public void add() throws Exception {
        // The bean returned by the DAO becomes the current one, so getIdFiche and the other
        // getters afterwards read what the DAO handed back and not the instance that was passed
        // in.
        persistenceBean = dao.add(persistenceBean);
    }

    public void update() throws Exception {
        dao.update(persistenceBean);
    }

    public void delete() throws Exception {
        // Only the id is sent; the current bean is left in place and keeps its field values.
        dao.delete(getIdFiche());
    }

    public void retrieve() throws Exception {
        // The id must already be set; the current bean is replaced by the one the DAO reads for
        // that id.
        persistenceBean = dao.getById(getIdFiche());
    }

    /**
     * Sélectionne les lignes de la clause (jointures, WHERE, ORDER BY…, sur la table T1).
     */
    public int select(final String sqlSuffix) throws Exception {
        final List<T> lignes = dao.select(sqlSuffix);
        // Each select discards any earlier selection; no row is current yet, so nextItem must be
        // called before the fields of the first row can be read.
        selection = lignes.iterator();
        // For example, three rows read gives 3, and then exactly three nextItem calls return true.
        return lignes.size();
    }

    public boolean nextItem() throws Exception {
        if (selection == null || !selection.hasNext()) {
            return false;
        }
        // The current bean is swapped for the next row rather than copied into, so unsaved edits
        // to the previous row are lost unless update was called first.
        persistenceBean = selection.next();
        return true;
    }

    /**
     * Enregistre une copie de la fiche (même code) dans la nouvelle langue ; l'objet devient cette
     * copie.
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        // The manager sees the fiche before its id and language change; only then is the id
        // cleared so that add inserts a new row instead of targeting the original one.
        FicheUnivMgr.dupliquer(this);
        setIdFiche(0L);
        setLangue(nouvelleLangue);
        add();
    }

    public Long getIdFiche() {
        return persistenceBean.getId();
    }

    public void setIdFiche(final Long idFiche) {
        persistenceBean.setId(idFiche);
    }

    public String getCode() {
        return persistenceBean.getCode();
    }

    public void setCode(final String code) {
        persistenceBean.setCode(code);
    }

    public String getLangue() {
        return persistenceBean.getLangue();
    }

    public void setLangue(final String langue) {
        persistenceBean.setLangue(langue);
    }

    public String getEtatObjet() {
        return persistenceBean.getEtatObjet();
    }

    public void setEtatObjet(final String etatObjet) {
        persistenceBean.setEtatObjet(etatObjet);
    }

    public String getCodeRubrique() {
        return persistenceBean.getCodeRubrique();
    }

    public void setCodeRubrique(final String codeRubrique) {
        persistenceBean.setCodeRubrique(codeRubrique);
    }

    public String getCodeRattachement() {
        return persistenceBean.getCodeRattachement();
    }

    public void setCodeRattachement(final String codeRattachement) {
        persistenceBean.setCodeRattachement(codeRattachement);
    }

    public String getCodeRedacteur() {
        return persistenceBean.getCodeRedacteur();
    }

    public void setCodeRedacteur(final String codeRedacteur) {
        persistenceBean.setCodeRedacteur(codeRedacteur);
    }

    public String getCodeValidation() {
        return persistenceBean.getCodeValidation();
    }

    public void setCodeValidation(final String codeValidation) {
        persistenceBean.setCodeValidation(codeValidation);
    }

    public String getMetaKeywords() {
        return persistenceBean.getMetaKeywords();
    }

    public void setMetaKeywords(final String metaKeywords) {
        persistenceBean.setMetaKeywords(metaKeywords);
    }

    public String getMetaDescription() {
        return persistenceBean.getMetaDescription();
    }

    public void setMetaDescription(final String metaDescription) {
        persistenceBean.setMetaDescription(metaDescription);
    }

    public String getTitreEncadre() {
        return persistenceBean.getTitreEncadre();
    }

    public void setTitreEncadre(final String titreEncadre) {
        persistenceBean.setTitreEncadre(titreEncadre);
    }

    public String getContenuEncadre() {
        return persistenceBean.getContenuEncadre();
    }

    public void setContenuEncadre(final String contenuEncadre) {
        persistenceBean.setContenuEncadre(contenuEncadre);
    }

    public String getEncadreRecherche() {
        return persistenceBean.getEncadreRecherche();
    }

    public void setEncadreRecherche(final String encadreRecherche) {
        persistenceBean.setEncadreRecherche(encadreRecherche);
    }

    public String getEncadreRechercheBis() {
        return persistenceBean.getEncadreRechercheBis();
    }

    public void setEncadreRechercheBis(final String encadreRechercheBis) {
        persistenceBean.setEncadreRechercheBis(encadreRechercheBis);
    }

    public Date getDateAlerte() {
        // The stored value is converted on every read, while the setter below stores the given
        // java.sql.Date as it is.
        return SqlDateConverter.toDate(persistenceBean.getDateAlerte());
    }

    public void setDateAlerte(final Date dateAlerte) {
        persistenceBean.setDateAlerte(dateAlerte);
    }

    public String getMessageAlerte() {
        return persistenceBean.getMessageAlerte();
    }

    public void setMessageAlerte(final String messageAlerte) {
        persistenceBean.setMessageAlerte(messageAlerte);
    }

    public Date getDateCreation() {
        return SqlDateConverter.toDate(persistenceBean.getDateCreation());
    }

    public void setDateCreation(final Date dateCreation) {
        persistenceBean.setDateCreation(dateCreation);
    }

    public Date getDateProposition() {
        return SqlDateConverter.toDate(persistenceBean.getDateProposition());
    }

    public void setDateProposition(final Date dateProposition) {
        persistenceBean.setDateProposition(dateProposition);
    }

    public Date getDateValidation() {
        return SqlDateConverter.toDate(persistenceBean.getDateValidation());
    }

    public void setDateValidation(final Date dateValidation) {
        persistenceBean.setDateValidation(dateValidation);
    }

    public Date getDateModification() {
        return SqlDateConverter.toDate(persistenceBean.getDateModification());
    }

    public void setDateModification(final Date dateModification) {
        persistenceBean.setDateModification(dateModification);
    }

    public Long getNbHits() {
        return persistenceBean.getNbHits();
    }

    public void setNbHits(final Long nbHits) {
        persistenceBean.setNbHits(nbHits);
    }
}
