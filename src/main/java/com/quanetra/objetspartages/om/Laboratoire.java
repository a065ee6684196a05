/*
 * Adds laboratory behaviour on top of the fields and table access of LaboratoireDB. init empties
 * every field and derives a code from the clock, and the label getters turn stored codes into
 * display text in the record's language through Libelle, Structure and FicheAnnuaire.
 * getFullTextString and getReferences gather fields into one space-joined text and one reference
 * string. dupliquer stores a copy under another language. selectCodeLangueEtat and traiterRequete
 * build SQL and open a cursor through select, which is read afterwards with nextItem; both need
 * setCtx first because select passes the inherited ctx.
 */
package com.quanetra.objetspartages.om;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.drarinor.objetspartages.om.FicheAnnuaire;
import com.drarinor.objetspartages.om.FicheRattachementsSecondaires;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.InfosRubriques;
import com.drarinor.objetspartages.om.InfosStructure;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.condition.ConditionList;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.OrderByHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.jaldavex.jtf.core.LangueUtil;
import com.quanetra.objetspartages.sgbd.LaboratoireDB;

/**
 * Fiche d'un laboratoire de recherche : ses libellés, son type, ses coordonnées, son responsable
 * (une fiche de l'annuaire), ses axes de recherche et domaines d'application, ses coopérations. Il
 * est rattaché à une structure (jamais à lui-même, ce que refuse sa saisie).
 */
@FicheAnnotation
public class Laboratoire extends LaboratoireDB implements FicheUniv, FicheRattachementsSecondaires {

    private static final long serialVersionUID = 1L;

    /**
     * Every field declared in LaboratoireDB is reset here after FicheUnivMgr.init: text fields
     * become empty strings and ids become 0. The code is the clock in milliseconds as decimal
     * text, so 1700000000123 becomes "1700000000123".
     */
    public void init() {
        FicheUnivMgr.init(this);
        setIdLaboratoire(0L);
        setCode(Long.toString(System.currentTimeMillis()));
        setLibelleCourt("");
        setLibelleLong("");
        setTypeLaboratoire("");
        setStructureEnseignement("");
        setReferenceUmr("");
        setReconnaissance("");
        setDirectionScientifique("");
        setCodeRattachementAutres("");
        setRattachementExterne("");
        setOnglets("");
        setCouleurTitre("");
        setCouleurFond("");
        setAdresse("");
        setCodePostal("");
        setVille("");
        setVilles("");
        setTelephone("");
        setTelecopie("");
        setAdresseMail("");
        setCodeResponsable("");
        setComposition("");
        setAxeRechercheEtablissement("");
        setAxesRecherche("");
        setDomaineApplication("");
        setLanguesParlees("");
        setFormations("");
        setPublications("");
        setEquipements("");
        setCooperationsInternationales("");
        setCollaborationsUniversitaires("");
        setCooperationsIndustrielles("");
        setChiffresCles("");
        setComplementCoordonnees("");
        setComplements("");
        // The site address starts as the scheme prefix rather than empty.
        setSiteWeb("http://");
        setIdBandeau(0L);
        setIdPlanAcces(0L);
        setIdPhoto(0L);
    }

    /**
     * getIdFiche and setIdFiche both map the generic record id onto idLaboratoire, so dupliquer's
     * reset to 0 acts on the laboratory id.
     */
    public Long getIdFiche() {
        return getIdLaboratoire();
    }

    public void setIdFiche(final Long idFiche) {
        setIdLaboratoire(idFiche);
    }

    /**
     * Le libellé long, le libellé court s'il est vide.
     */
    public String getLibelleAffichable() {
        // defaultIfBlank treats whitespace as blank, so a long label of "  " with a short label of
        // "LIP" gives "LIP". When both are blank, the short label is returned as it is.
        return StringUtils.defaultIfBlank(getLibelleLong(), getLibelleCourt());
    }

    public String getLibelleCodeRattachementAutres() throws Exception {
        return Structure.getLibelleAffichable(getCodeRattachementAutres(), getLangue());
    }

    public String getLibelleVilles() {
        // Resolves the stored city codes against label list "22" in the record's locale.
        // getFullTextString turns any ";" in the result into spaces.
        return Libelle.getLibelle("22", getVilles(), LangueUtil.getLocale(getLangue()));
    }

    /**
     * Les noms des responsables, fiches de l'annuaire désignées par leurs codes.
     */
    public String getLibelleCodeResponsable() throws Exception {
        return FicheAnnuaire.getLibelleAffichable(getCodeResponsable(), getLangue());
    }

    public String getLibelleAxeRechercheEtablissement() {
        // Same lookup, against list "61", for the establishment research axes.
        return Libelle.getLibelle("61", getAxeRechercheEtablissement(), LangueUtil.getLocale(getLangue()));
    }

    public String getLibelleDomaineApplication() {
        return Libelle.getLibelle("62", getDomaineApplication(), LangueUtil.getLocale(getLangue()));
    }

    public String getLibelleTypeLaboratoire() {
        return Libelle.getLibelle("63", getTypeLaboratoire(), LangueUtil.getLocale(getLangue()));
    }

    public InfosRubriques getInfosRubrique() {
        // Uses a rubric code that is not declared in LaboratoireDB.
        return Rubrique.renvoyerItemRubrique(getCodeRubrique());
    }

    public InfosStructure getInfosStructure() throws Exception {
        // Resolves only the main attachment to structure information; the other attachments are
        // only labelled, through getLibelleCodeRattachementAutres.
        return Structure.renvoyerItemStructure(getCodeRattachement(), getLangue());
    }

    public String getFullTextString() throws Exception {
        // The leading "" makes the result start with a space, so short "LIP" and long "Lab" give "
        // LIP Lab ...". Labels from lists have their ";" replaced by spaces. A failing lookup of
        // the responsables aborts the whole text.
        return String.join(" ", "", getLibelleCourt(), getLibelleLong(), getLibelleTypeLaboratoire(), getReferenceUmr(),
            getReconnaissance(), FicheUnivHelper.getLibelle(this, "direction_scientifique", getDirectionScientifique()),
            getRattachementExterne(), getAdresse(), getCodePostal(), getVille(), StringUtils.replace(getLibelleVilles(), ";", " "),
            getTelephone(), getAdresseMail(), getSiteWeb(), getLibelleCodeResponsable(), getComposition(),
            StringUtils.replace(getLibelleAxeRechercheEtablissement(), ";", " "), getAxesRecherche(),
            StringUtils.replace(getLibelleDomaineApplication(), ";", " "), getLanguesParlees(), getFormations(), getPublications(),
            getEquipements(), getCooperationsInternationales(), getCollaborationsUniversitaires(), getCooperationsIndustrielles(),
            getChiffresCles(), getComplementCoordonnees(), getComplements());
    }

    /**
     * Les références : structures de rattachement, responsables (annuaire), images et textes saisis.
     */
    public String getReferences() {
        // Appends the references with no separator of its own: joins to the main and other
        // structures and to the annuaire for the responsables, then the photo, access-plan and
        // banner images by id.
        final StringBuilder references = new StringBuilder(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement()))
            .append(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachementAutres()))
            .append(FicheUnivMgr.getReferenceParJointure("annuaire", getCodeResponsable()))
            .append(FicheUnivMgr.getReferenceParPhoto(getIdPhoto())).append(FicheUnivMgr.getReferenceParPhoto(getIdPlanAcces()))
            .append(FicheUnivMgr.getReferenceParPhoto(getIdBandeau()));
        // Only these text fields are scanned for embedded references; formations and
        // languesParlees contribute none.
        for (String texte : new String[] { getComposition(), getAxesRecherche(), getPublications(), getEquipements(),
            getCooperationsInternationales(), getCollaborationsUniversitaires(), getCooperationsIndustrielles(), getChiffresCles(),
            getComplementCoordonnees(), getComplements() }) {
            references.append(FicheUnivMgr.getReferenceParTexte(texte));
        }
        return references.toString();
    }

    /**
     * Enregistre une copie de la fiche (même code) dans la nouvelle langue ; l'objet devient cette
     * copie.
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        // The common data is duplicated first. The id is then reset to 0 and the language replaced
        // before add(), so the stored copy keeps the same code under the new language, and this
        // object now holds the copy.
        FicheUnivMgr.dupliquer(this);
        setIdFiche(0L);
        setLangue(nouvelleLangue);
        add();
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        // Matches one code, language and state, sorted by long label ascending. The count comes
        // from select, and the rows are then read with nextItem.
        final RequeteSQL requete = new RequeteSQL();
        requete.where(ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet))
            .orderBy(new ClauseOrderBy("T1.LIBELLE_LONG", ClauseOrderBy.SensDeTri.ASC));
        return select(requete.formaterRequete());
    }

    /**
     * Les critères de la recherche des laboratoires : LIBELLE (mots du libellé court ou long),
     * TYPE_LABORATOIRE, REFERENCE_UMR, STRUCTURE_ENSEIGNEMENT ("0" ou "1"), DIRECTION_SCIENTIFIQUE,
     * AXE_RECHERCHE_ETABLISSEMENT, THEME (mots des axes de recherche), DOMAINE_APPLICATION, et ceux
     * de toute fiche ; l'état est "en ligne" s'il n'est pas donné. SELECTION "0007" trie par date de
     * mise en ligne, les plus récentes d'abord ; sinon par libellé.
     */
    public int traiterRequete(final String requete) throws Exception {
        // Each non-empty parameter adds one AND condition; an empty request adds none here.
        final ClauseWhere where = new ClauseWhere();
        final String libelle = RequeteUtil.renvoyerParametre(requete, "LIBELLE");
        if (StringUtils.isNotEmpty(libelle)) {
            // The two label searches share one list so the OR stays inside the AND: LIBELLE
            // "robot" matches a laboratory whose short label holds the word even if its long label
            // does not.
            final ConditionList libelles = new ConditionList(ConditionHelper.rechercheMots("T1.LIBELLE_COURT", libelle));
            libelles.or(ConditionHelper.rechercheMots("T1.LIBELLE_LONG", libelle));
            where.and(libelles);
        }
        final String umr = RequeteUtil.renvoyerParametre(requete, "REFERENCE_UMR");
        // A substring match with % on both sides, so "58" matches "UMR 5800".
        if (StringUtils.isNotEmpty(umr)) {
            where.and(ConditionHelper.like("T1.REFERENCE_UMR", umr, "%", "%"));
        }
        final String theme = RequeteUtil.renvoyerParametre(requete, "THEME");
        // Looks for words in the free-text research axes only, not in the coded establishment
        // axes.
        if (StringUtils.isNotEmpty(theme)) {
            where.and(ConditionHelper.rechercheMots("T1.AXES_RECHERCHE", theme));
        }
        // For these coded columns, "0000" is treated like an empty value and adds no condition.
        for (String multiple : new String[] { "AXE_RECHERCHE_ETABLISSEMENT", "DOMAINE_APPLICATION" }) {
            final String valeurs = RequeteUtil.renvoyerParametre(requete, multiple);
            if (StringUtils.isNotEmpty(valeurs) && !"0000".equals(valeurs)) {
                where.and(ConditionHelper.likePourValeursMultiple("T1." + multiple, valeurs));
            }
        }
        // A structure code matches the main attachment or any of the other attachments, tested
        // within one OR group; "0000" again adds no filter.
        final String codeRattachement = RequeteUtil.renvoyerParametre(requete, "CODE_RATTACHEMENT");
        if (StringUtils.isNotEmpty(codeRattachement) && !"0000".equals(codeRattachement)) {
            final ConditionList structure = new ConditionList(ConditionHelper.getConditionStructure("T1.CODE_RATTACHEMENT", codeRattachement));
            structure.or(ConditionHelper.getConditionStructureMultiple("T1.CODE_RATTACHEMENT_AUTRES", codeRattachement));
            where.and(structure);
        }
        // The listed column names are left to the helper. ctx is the value set through setCtx.
        return select(RequeteSQLHelper.formaterRequeteRecherche(where, ctx, this, requete,
            "0007".equals(RequeteUtil.renvoyerParametre(requete, "SELECTION"))
                ? OrderByHelper.reconstruireClauseOrderBy("META.META_DATE_MISE_EN_LIGNE DESC")
                : new ClauseOrderBy("T1.LIBELLE_LONG", ClauseOrderBy.SensDeTri.ASC),
            "TYPE_LABORATOIRE", "STRUCTURE_ENSEIGNEMENT", "DIRECTION_SCIENTIFIQUE", "CODE_REDACTEUR", "CODE"));
    }
}
