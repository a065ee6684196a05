/*
 * Holds an actualité's fields by inheriting ActualiteBean rather than wrapping a bean, so each row
 * read from the DAO is copied into this very object by charger. All instances share one static
 * DAO, which getDao rebuilds whenever the core context's data source is a different instance.
 * select keeps the rows read, and each nextItem call copies the next one into the object.
 * traiterRequete turns the request parameters into a WHERE clause and a sort order and hands them
 * to RequeteSQLHelper, and the resulting SQL goes through select in the same way as
 * selectCodeLangueEtat.
 */
package com.drarinor.objetspartages.om;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.drarinor.objetspartages.bean.ActualiteBean;
import com.drarinor.objetspartages.dao.impl.ActualiteDAO;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.OrderByHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;

/**
 * Fiche d'une actualité ou d'un événement (table ACTUALITE) : ses données sont celles de
 * {@link ActualiteBean}, lues et écrites par {@link ActualiteDAO} sur la source de données du
 * contexte core. Une sélection est gardée en liste, parcourue par {@link #nextItem()}.
 */
@FicheAnnotation
public class Actualite extends ActualiteBean implements FicheUniv, DiffusionSelective {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance and reached only through getDao, never read directly.
     */
    private static ActualiteDAO dao;

    /**
     * Passed to RequeteSQLHelper.formaterRequeteRecherche by traiterRequete, so it must be set
     * before a search.
     */
    protected transient OMContext ctx;

    /**
     * Starts as an empty iterator so that nextItem called before any select returns false without
     * a null check.
     */
    private transient Iterator<ActualiteBean> selection = Collections.emptyIterator();

    /** Le DAO sur la source de données du contexte core, renouvelé quand le contexte est rechargé. */
    private static synchronized ActualiteDAO getDao() {
        final DataSource dataSource = ApplicationContextManager.getCoreContextBean("dataSource", DataSource.class);
        // The comparison is by identity: when the core context hands back a different DataSource
        // instance, a fresh DAO is built on it. The method is synchronized so that concurrent
        // callers do not each build and assign their own DAO.
        if (dao == null || dao.getDataSource() != dataSource) {
            dao = new ActualiteDAO();
            dao.setDataSource(dataSource);
        }
        return dao;
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    public void init() {
        // The common fields are initialised first, and the actualité's own fields below are set
        // afterwards.
        FicheUnivMgr.init(this);
        setId(0L);
        // The code is the current time in milliseconds written in decimal, so two fiches
        // initialised within the same millisecond receive the same code.
        setCode(Long.toString(System.currentTimeMillis()));
        // Text fields become empty strings and the two image ids become 0, so their getters return
        // values rather than null until data is loaded.
        setTitre("");
        setResume("");
        setLieu("");
        setTypeEvenement("");
        setThematique("");
        setDescription("");
        setResponsableEvenement("");
        setEmailResponsableEvenement("");
        setRattachementBandeau("");
        setComplementDate("");
        setSiteEvenement("");
        setPartenaires("");
        setInsertionAgenda("");
        setIdPlanAcces(0L);
        setIdVignette(0L);
    }

    public void add() throws Exception {
        // The object passes itself as the bean; unlike AbstractFiche, nothing is taken back from
        // the DAO after the insert.
        getDao().add(this);
    }

    public void update() throws Exception {
        getDao().update(this);
    }

    public void delete() throws Exception {
        getDao().delete(getId());
    }

    public void retrieve() throws Exception {
        // getId must already hold the wanted id; the row read is then copied into this object.
        charger(getDao().getById(getId()));
    }

    public int select(final String sqlSuffix) throws Exception {
        final List<ActualiteBean> lues = getDao().select(sqlSuffix);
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

    private void charger(final ActualiteBean lue) {
        // The id is set explicitly after init(lue), so the object always carries the row's id
        // whatever init copies.
        init(lue);
        setId(lue.getId());
    }

    public Long getIdFiche() {
        return getId();
    }

    public void setIdFiche(final Long idFiche) {
        setId(idFiche);
    }

    public String getLibelleAffichable() {
        return getTitre();
    }

    public String getLibelleThematique() {
        // The thematique code is looked up in the label table in the locale of the fiche's
        // language.
        return Libelle.getLibelle("04", getThematique(), LangueUtil.getLocale(getLangue()));
    }

    public String getFullTextString() {
        // The leading empty element makes the text start with a space; semicolons in the
        // thematique label become spaces. For example, titre "Forum" and resume "Bilan" give "
        // Forum Bilan …".
        return String.join(" ", "", getTitre(), getResume(), getLieu(), getComplementDate(), StringUtils.replace(getLibelleThematique(), ";", " "),
            getDescription(), getResponsableEvenement(), getEmailResponsableEvenement(), getSiteEvenement(), getPartenaires());
    }

    public String getReferences() {
        // The references of the texts, the two images and the attached structure are concatenated
        // in this order.
        return FicheUnivMgr.getReferenceParTexte(getResume()) + FicheUnivMgr.getReferenceParTexte(getDescription())
            + FicheUnivMgr.getReferenceParTexte(getPartenaires()) + FicheUnivMgr.getReferenceParPhoto(getIdPlanAcces())
            + FicheUnivMgr.getReferenceParPhoto(getIdVignette()) + FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement());
    }

    /**
     * Enregistre une copie de la fiche (même code) dans la nouvelle langue ; l'objet devient cette
     * copie.
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        // The object is handed to the manager before its id is cleared; the new id of 0 and the
        // new language make add insert a separate row.
        FicheUnivMgr.dupliquer(this);
        setIdFiche(0L);
        setLangue(nouvelleLangue);
        add();
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        final RequeteSQL requete = new RequeteSQL();
        requete.where(ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet))
            .orderBy(new ClauseOrderBy("T1.DATE_EVENEMENT", ClauseOrderBy.SensDeTri.DESC));
        // The SQL is run through select, so the results are read with nextItem, with the most
        // recent events first.
        return select(requete.formaterRequete());
    }

    /**
     * Les critères : TITRE (mots du titre), THEMATIQUE, TYPE_EVENEMENT, et ceux de toute fiche ;
     * l'état est "en ligne" s'il n'est pas donné. SELECTION "0007" trie par date de mise en ligne ;
     * sinon les événements les plus récents d'abord.
     */
    public int traiterRequete(final String requete) throws Exception {
        final ClauseWhere where = new ClauseWhere();
        final String titre = RequeteUtil.renvoyerParametre(requete, "TITRE");
        if (StringUtils.isNotEmpty(titre)) {
            where.and(ConditionHelper.rechercheMots("T1.TITRE", titre));
        }
        final String thematique = RequeteUtil.renvoyerParametre(requete, "THEMATIQUE");
        // "0000" means all thematiques and adds no condition; any other value goes to
        // likePourValeursMultiple.
        if (StringUtils.isNotEmpty(thematique) && !AbstractRechercheExterne.CODE_TOUS.equals(thematique)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.THEMATIQUE", thematique));
        }
        // CODE_RATTACHEMENT is matched through getConditionStructure rather than by plain
        // equality.
        final String codeRattachement = RequeteUtil.renvoyerParametre(requete, "CODE_RATTACHEMENT");
        if (StringUtils.isNotEmpty(codeRattachement)) {
            where.and(ConditionHelper.getConditionStructure("T1.CODE_RATTACHEMENT", codeRattachement));
        }
        // SELECTION "0007" orders by META.META_DATE_MISE_EN_LIGNE DESC; any other value, or no
        // value, orders by T1.DATE_EVENEMENT DESC. TYPE_EVENEMENT, CODE_REDACTEUR and CODE are the
        // field names handed to the helper.
        return select(RequeteSQLHelper.formaterRequeteRecherche(where, ctx, this, requete,
            OrderByHelper.reconstruireClauseOrderBy("0007".equals(RequeteUtil.renvoyerParametre(requete, "SELECTION"))
                ? "META.META_DATE_MISE_EN_LIGNE DESC" : "T1.DATE_EVENEMENT DESC"),
            "TYPE_EVENEMENT", "CODE_REDACTEUR", "CODE"));
    }

    /**
     * Each date getter converts the inherited value through SqlDateConverter.toDate, while its
     * setter hands the java.sql.Date to the inherited setter unchanged.
     */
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
