/*
 * Gives the structure fiche its FicheUniv behaviour on top of DefaultstructureDB, which supplies
 * the fields and the add and select calls used here. The generic fiche id is mapped onto
 * IdDefaultstructure, and date getters convert the inherited values through SqlDateConverter. The
 * display label, the full text and the reference string are built from the structure's own fields.
 * Both query builders end in the inherited select, so their results are read row by row the same
 * way.
 */
package com.drarinor.objetspartages.om;

import java.sql.Date;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.sgbd.DefaultstructureDB;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.condition.ConditionList;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;

/**
 * Fiche d'une structure de l'établissement (table DEFAULTSTRUCTURE) : ses libellés, son type, ses
 * coordonnées ; les structures forment un arbre par leur code de rattachement (voir
 * {@link Structure}).
 */
public class Defaultstructure extends DefaultstructureDB implements StructureModele {

    private static final long serialVersionUID = 1L;

    public void init() {
        FicheUnivMgr.init(this);
        // The id is cleared after the common init, so a later add inserts a new row.
        setIdDefaultstructure(0L);
    }

    public Long getIdFiche() {
        // The generic id used by shared fiche code maps onto the table's own id column.
        return getIdDefaultstructure();
    }

    public void setIdFiche(final Long idFiche) {
        setIdDefaultstructure(idFiche);
    }

    /**
     * The getter converts the inherited value on every read; the setter stores it unchanged.
     */
    @Override
    public Date getDateAlerte() {
        return SqlDateConverter.toDate(super.getDateAlerte());
    }

    public void setDateAlerte(final Date dateAlerte) {
        super.setDateAlerte(dateAlerte);
    }

    @Override
    public Date getDateCreation() {
        return SqlDateConverter.toDate(super.getDateCreation());
    }

    public void setDateCreation(final Date dateCreation) {
        super.setDateCreation(dateCreation);
    }

    @Override
    public Date getDateProposition() {
        return SqlDateConverter.toDate(super.getDateProposition());
    }

    public void setDateProposition(final Date dateProposition) {
        super.setDateProposition(dateProposition);
    }

    @Override
    public Date getDateValidation() {
        return SqlDateConverter.toDate(super.getDateValidation());
    }

    public void setDateValidation(final Date dateValidation) {
        super.setDateValidation(dateValidation);
    }

    @Override
    public Date getDateModification() {
        return SqlDateConverter.toDate(super.getDateModification());
    }

    public void setDateModification(final Date dateModification) {
        super.setDateModification(dateModification);
    }

    /**
     * Le libellé long, le libellé court s'il est vide.
     */
    public String getLibelleAffichable() {
        // The long label is used unless it is null, empty or whitespace only. For example, long "
        // " and short "UFR" give "UFR".
        return StringUtils.defaultIfBlank(getLibelleLong(), getLibelleCourt());
    }

    public String getFullTextString() {
        // joinWith writes a null field as an empty string, so a missing telephone leaves two
        // adjacent spaces rather than the word null.
        return StringUtils.joinWith(" ", getLibelleCourt(), getLibelleLong(), getAdresse(), getCodePostal(), getVille(), getTelephone(),
            getAdresseMail(), getSiteWeb(), getComplementCoordonnees(), getActivite(), getChiffresCles(), getComplements());
    }

    /**
     * Les références : structures de rattachement, responsable (annuaire), images et textes saisis.
     */
    public String getReferences() {
        // The two rattachement codes are resolved against structures, the responsable against
        // annuaire, and the three image ids as photos.
        final StringBuilder references = new StringBuilder(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement()))
            .append(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachementAutres()))
            .append(FicheUnivMgr.getReferenceParJointure("annuaire", getCodeResponsable()))
            .append(FicheUnivMgr.getReferenceParPhoto(getIdPhoto())).append(FicheUnivMgr.getReferenceParPhoto(getIdPlanAcces()))
            .append(FicheUnivMgr.getReferenceParPhoto(getIdBandeau()));
        // The five rich-text fields are scanned in this fixed order, each appending its own
        // references.
        for (String texte : new String[] { getComplementCoordonnees(), getActivite(), getOrganigramme(), getChiffresCles(), getComplements() }) {
            references.append(FicheUnivMgr.getReferenceParTexte(texte));
        }
        return references.toString();
    }

    /**
     * Enregistre une copie de la fiche (même code) dans la nouvelle langue ; l'objet devient cette
     * copie.
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        // The manager sees the fiche before its id is cleared; the id of 0 and the new language
        // then make the inherited add insert a new row.
        FicheUnivMgr.dupliquer(this);
        setIdFiche(0L);
        setLangue(nouvelleLangue);
        add();
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        final RequeteSQL requete = new RequeteSQL();
        requete.where(ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet))
            .orderBy(new ClauseOrderBy("T1.LIBELLE_LONG", ClauseOrderBy.SensDeTri.ASC));
        // The rows are sorted by long label in ascending order and are read with nextItem
        // afterwards.
        return select(requete.formaterRequete());
    }

    /**
     * Les critères de la recherche des structures : LIBELLE_COURT (mots du libellé court), LIBELLE
     * (mots du libellé court ou long), TYPE_STRUCTURE, et ceux de toute fiche ; l'état est "en
     * ligne" s'il n'est pas donné. Tri par libellé.
     */
    public int traiterRequete(final String requete) throws Exception {
        final ClauseWhere where = new ClauseWhere();
        final String libelleCourt = RequeteUtil.renvoyerParametre(requete, "LIBELLE_COURT");
        if (StringUtils.isNotEmpty(libelleCourt)) {
            where.and(ConditionHelper.rechercheMots("T1.LIBELLE_COURT", libelleCourt));
        }
        final String libelle = RequeteUtil.renvoyerParametre(requete, "LIBELLE");
        if (StringUtils.isNotEmpty(libelle)) {
            // Either label may match: LIBELLE "chimie" gives (short label matches chimie OR long
            // label matches chimie), joined by AND to the other conditions.
            final ConditionList libelles = new ConditionList(ConditionHelper.rechercheMots("T1.LIBELLE_COURT", libelle));
            libelles.or(ConditionHelper.rechercheMots("T1.LIBELLE_LONG", libelle));
            where.and(libelles);
        }
        // TYPE_STRUCTURE is the field name handed to the helper, alongside the WHERE clause built
        // above and the long-label sort order.
        return select(RequeteSQLHelper.formaterRequeteRecherche(where, ctx, this, requete, new ClauseOrderBy("T1.LIBELLE_LONG", ClauseOrderBy.SensDeTri.ASC),
            "TYPE_STRUCTURE"));
    }
}
