/*
 * Models one student-directory record: it sets default field values, turns stored codes into
 * display labels, builds search text and reference lists, and runs SQL selects assembled from
 * where, order and limit clause objects. The static lookups create an instance and call init, then
 * setCtx, then a select, then nextItem. The select sets the inherited result cursor, and nextItem
 * copies the current row into the fields that every getter reads. Multi-valued fields hold
 * ";"-separated codes, and each formation entry is further split on "," into code, language and
 * year.
 */
package com.quanetra.objetspartages.om;

import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;
import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.quanetra.objetspartages.sgbd.AnnuaireetudiantsDB;
import com.drarinor.objetspartages.om.AnnuaireModele;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheRattachementsSecondaires;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.InfosLibelle;
import com.drarinor.objetspartages.om.InfosRubriques;
import com.drarinor.objetspartages.om.InfosStructure;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.objetspartages.om.StructureModele;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.EscapeString;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.UnivWebFmt;
import com.drarinor.utils.sql.Operateur;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseLimit;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.condition.ConditionList;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.LimitHelper;
import com.drarinor.utils.sql.criterespecifique.OrderByHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.drarinor.utils.sql.operande.TypeOperande;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * The record type behind the directory, search and secondary-attachment interfaces it implements.
 * Many of the interface's contact and staff accessors return "" and ignore their setter argument,
 * because this record keeps no such data.
 */
@FicheAnnotation
public class Annuaireetudiants extends AnnuaireetudiantsDB implements FicheUniv, AnnuaireModele, DiffusionSelective,
    FicheRattachementsSecondaires {

    private static final long serialVersionUID = -7579323408015504795L;

    /**
     * Resolves each ";"-separated code to its display label and joins the results with ";". Each
     * code gets exactly one slot, so positions line up with the input. A code is looked up first
     * in the online state, then with an empty state value. An unmatched code yields "-". For
     * example, with codes "A;B" where only A matches, the result is "labelA;-". Null or empty
     * codes return "" without touching the database, and a missing language becomes "0".
     */
    public static String getLibelleAffichable(OMContext ctx, String codes, String langue) throws Exception {
        String res = "";
        if ((codes == null) || (codes.length() == 0)) {
            return res;
        }
        Annuaireetudiants annuaireetudiants = new Annuaireetudiants();
        // init runs before setCtx, and the same instance is reused for every code. Each select
        // replaces the previous cursor, so no earlier row's values survive a new lookup.
        annuaireetudiants.init();
        annuaireetudiants.setCtx(ctx);

        if ((langue == null) || (langue.length() == 0)) {
            langue = "0";
        }
        StringTokenizer st = new StringTokenizer(codes, ";");
        while (st.hasMoreTokens()) {
            String code = st.nextToken();
            int count = annuaireetudiants.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.toString());
            if (count == 0) {
                // The retry passes an empty state to ConditionHelper.whereCodeLangueEtat. It only
                // runs when the online-state query counted no rows.
                count = annuaireetudiants.selectCodeLangueEtat(code, langue, "");
            }
            // The separator goes before every entry except the first, including "-" entries, so
            // "A;B" always gives two slots.
            if (res.length() > 0) {
                res += ";";
            }
            if (count > 0) {
                // If the count is positive but nextItem yields no row, the slot stays empty rather
                // than "-".
                if (annuaireetudiants.nextItem()) {
                    res += annuaireetudiants.getLibelleAffichable();
                }
            } else {
                res += "-";
            }
        }
        return res;
    }

    /**
     * Loads one record by code, trying three queries in order: online in the given language, then
     * the empty state in that language, then online with an empty language. It returns null only
     * when code is null or empty. Otherwise it returns an instance even when nothing matched, and
     * that instance then holds init's defaults, including its time-based code.
     */
    public static Annuaireetudiants getFicheAnnuaireetudiants(OMContext ctx, String code, String langue) throws Exception {
        Annuaireetudiants fiche = null;
        if ((code != null) && (code.length() > 0)) {
            if ((langue == null) || (langue.length() == 0)) {
                langue = "0";
            }
            fiche = new Annuaireetudiants();
            fiche.init();
            fiche.setCtx(ctx);
            int nb = fiche.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.toString());
            if (nb == 0) {
                nb = fiche.selectCodeLangueEtat(code, langue, "");
            }
            if (nb == 0) {
                nb = fiche.selectCodeLangueEtat(code, "", EtatFiche.EN_LIGNE.toString());
            }
            if (nb > 0) {
                // Several rows can match, and select orders them by NOM, so the record loaded is
                // the first by name.
                fiche.nextItem();
            }
        }
        return fiche;
    }

    /**
     * Resets every field to a neutral value before use. Ids and photo become 0, dates become epoch
     * zero, and strings become "". The code is set to the current time in milliseconds as a
     * string, so a fresh record has a non-empty placeholder code until a select or setter replaces
     * it.
     */
    public void init() {
        FicheUnivMgr.init(this);
        setIdAnnuaireetudiants(new Long(0));
        setCode(Long.toString(System.currentTimeMillis()));
        setLangue("0");
        setCivilite("");
        setNom("");
        setPrenom("");
        this.setDateNaissance(new java.sql.Date(0));
        setCodeRattachementAutres("");
        setCodeFormation("");
        setPromotion("");
        setAdresseMail("");
        setContact("");
        setListeRouge("");
        setDiscipline("");
        setNiveauDiplome("");
        setTypeDiplome("");
        setCv("");
        setCompetencesDiplome("");
        setCompetencesGenerales("");
        setCompetencesInformatiques("");
        setLanguesParlees("");
        setObjectifProfessionnel("");
        setSecteursActivites("");
        setExperiencesProfessionnelles("");
        setPhoto(new Long(0));
        setAdresseSitePerso("http://");
        setCentresInterets("");
        setComplements("");
        this.setDateSuppression(new java.sql.Date(0));
    }

    @Override
    public String getLibelleAffichable() {
        // Returns "-" when the label is blank. StringUtils.isBlank treats whitespace as blank, so
        // when civility label, NOM and PRENOM are all empty, the two-space string "  " from
        // getLibelleSansFallback also becomes "-".
        String res = getLibelleSansFallback();
        if (StringUtils.isBlank(res)) {
            res = "-";
        }
        return res;
    }

    /**
     * Joins the civility label looked up under "civilite", the last name and the first name,
     * separated by single spaces, with no fallback for empty parts.
     */
    public String getLibelleSansFallback() {
        return FicheUnivHelper.getLibelle(this, "civilite", getCivilite()) + " " + getNom() + " " + getPrenom();
    }

    /**
     * Maps the generic record id used by FicheUniv onto this table's own id field.
     */
    public Long getIdFiche() {
        return getIdAnnuaireetudiants();
    }

    public void setIdFiche(Long idFiche) {
        setIdAnnuaireetudiants(idFiche);
    }

    public String getLibelleCivilite() {
        return FicheUnivHelper.getLibelle(this, "civilite", getCivilite());
    }

    public String getLibelleCodeRattachementAutres() throws Exception {
        // Passes the whole ";"-separated list of secondary structure codes to
        // Structure.getLibelleAffichable in the record's language.
        return Structure.getLibelleAffichable(getCodeRattachementAutres(), getLangue());
    }

    /**
     * Builds one StructureModele per ";"-separated secondary structure code, in stored order. An
     * empty field gives an empty list.
     */
    public List<StructureModele> getFichesCodeRattachementAutres() throws Exception {
        List<StructureModele> listCodeRattachementAutres = new ArrayList<StructureModele>();
        StringTokenizer stCodeRattachementAutres = new StringTokenizer(getCodeRattachementAutres(), ";");
        while (stCodeRattachementAutres.hasMoreTokens()) {
            listCodeRattachementAutres.add(Structure.getFicheStructure(stCodeRattachementAutres.nextToken(), getLangue()));
        }
        return listCodeRattachementAutres;
    }

    public String getTypePopulation() {
        return "";
    }

    public void setTypePopulation(String typePopulation) {
    }

    public String getFonction() {
        return "";
    }

    public void setFonction(String fonction) {
    }

    public String getCorps() {
        return "";
    }

    public void setCorps(String corps) {
    }

    public String getAdresse() {
        return "";
    }

    public void setAdresse(String adresse) {
    }

    public String getBureau1() {
        return "";
    }

    public void setBureau1(String bureau1) {
    }

    public String getBureau2() {
        return "";
    }

    public void setBureau2(String bureau2) {
    }

    public String getTelephone1() {
        return "";
    }

    public void setTelephone1(String telephone1) {
    }

    public String getTelephone2() {
        return "";
    }

    public void setTelephone2(String telephone2) {
    }

    public String getTelecopie1() {
        return "";
    }

    public void setTelecopie1(String telecopie1) {
    }

    public String getTelecopie2() {
        return "";
    }

    public void setTelecopie2(String telecopie2) {
    }

    public String getDisciplineEnseignee() {
        return "";
    }

    public void setDisciplineEnseignee(String disciplineEnseignee) {
    }

    /**
     * Builds one label per ";"-separated formation entry and joins them with ";". Each entry is
     * split on ",", and only the first three fields are used. A missing language defaults to "0".
     * Semicolons inside a formation label become "-", so ";" in the result only separates entries.
     * For example, "F1,0,Y1;F2" gives labelF1 + " [" + label of Y1 under annee_universitaire + "]"
     * + ";" + labelF2.
     */
    public String getLibelleCodeFormation() throws Exception {
        String listeLibelles = "";
        // chaque entrée a la forme code,langue,annee
        StringTokenizer stCodeFormation = new StringTokenizer(getCodeFormation(), ";");
        String code = "";
        String langue = "";
        String annee = "";
        int token;
        int idxFormation = 0;

        while (stCodeFormation.hasMoreTokens()) {
            // code, langue and annee are reset for each entry, so a short entry does not inherit
            // values from the previous one.
            code = "";
            langue = "0";
            annee = "";
            StringTokenizer stFormation = new StringTokenizer(stCodeFormation.nextToken(), ",");
            token = 0;
            while (stFormation.hasMoreTokens()) {
                switch (token) {
                    case 0:
                        code = stFormation.nextToken();
                        break;
                    case 1:
                        langue = stFormation.nextToken();
                        break;
                    case 2:
                        annee = stFormation.nextToken();
                        break;
                    default:
                        stFormation.nextToken();
                        break;
                }
                token++;
            }
            // new Integer throws NumberFormatException when the language field is not numeric,
            // which ends the whole method.
            LangueUtil.getLocale((new Integer(langue)).intValue());

            if (idxFormation > 0) {
                listeLibelles += ";";
            }
            // An entry with an empty code still takes its slot, holding only the year part or
            // nothing.
            if (!code.equals("")) {
                listeLibelles += StringUtils.replace(FicheUnivHelper.getFiche("FORMATION", code, langue).getLibelleAffichable(), ";", "-");
            }
            if (!annee.equals("")) {
                listeLibelles += (" [" + FicheUnivHelper.getLibelle(this, "annee_universitaire", annee) + "]");
            }
            idxFormation++;
        }
        // In a replaceAll replacement "\\\"" is a plain quote: the labels keep their quotes, as
        // the entry screen shows LIBELLE_CODE_FORMATION (HTML-escaped) and posts it back.
        String sCumullibelles = listeLibelles.replaceAll("\"", "\\\"");
        sCumullibelles = sCumullibelles.replaceAll("'", "\\'");
        return sCumullibelles;
    }

    /**
     * Returns one FORMATION record per ";"-separated entry, in stored order. Only the code and
     * language fields of each entry are read, and any further fields are skipped.
     */
    public List<FicheUniv> getFichesFormation() throws Exception {
        List<FicheUniv> listFormations = new ArrayList<FicheUniv>();
        StringTokenizer stCodeFormation = new StringTokenizer(getCodeFormation(), ";");
        String code = "";
        String langue = "0";
        int token = 0;
        while (stCodeFormation.hasMoreTokens()) {
            StringTokenizer stFormation = new StringTokenizer(stCodeFormation.nextToken(), ",");
            token = 0;
            while (stFormation.hasMoreTokens()) {
                switch (token) {
                    case 0:
                        code = stFormation.nextToken();
                        break;
                    case 1:
                        langue = stFormation.nextToken();
                        break;
                    default:
                        stFormation.nextToken();
                        break;
                }
                token++;
            }
            listFormations.add(FicheUnivHelper.getFiche("FORMATION", code, langue));
        }
        return listFormations;
    }

    public String getFormatedContact() throws Exception {
        // Casts ctx to ContexteUniv, so ctx must be set to that type before this and the other
        // formatted getters run, or the cast fails.
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getContact());
    }

    public InfosRubriques getInfosRubrique() {
        // Looks up the section info from the record's section code.
        return Rubrique.renvoyerItemRubrique(getCodeRubrique());
    }

    public String getLibelleDiscipline() {
        // Label lookup by table code and value in the locale for the record's language.
        // Integer.parseInt throws on a non-numeric language, as in the sibling label getters.
        return Libelle.getLibelle("55", getDiscipline(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getLibelleNiveauDiplome() {
        // The level code is resolved through the "annee_postbac" label list of this record type.
        return FicheUnivHelper.getLibelle(this, "annee_postbac", getNiveauDiplome());
    }

    public String getLibelleTypeDiplome() {
        return Libelle.getLibelle("20", getTypeDiplome(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getFormatedCv() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getCv());
    }

    public String getLibelleCompetencesDiplome() {
        return Libelle.getLibelle("51", getCompetencesDiplome(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getLibelleSecteursActivites() {
        return Libelle.getLibelle("65", getSecteursActivites(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Builds an HTML list-item fragment, without an enclosing list tag, from the ";"-separated
     * sector codes. Codes with no label entry are skipped. For example, "A;B" with only A known
     * gives "<li>labelA</li>". Null, "" or "0000" return "" at once.
     */
    public String getLibelleSecteursActivitesListe() {
        String codes = getSecteursActivites();
        InfosLibelle infosLibelle = null;
        String code = "";
        String res = "";
        if ((codes == null) || codes.equals("") || codes.equals("0000")) {
            return res;
        }
        StringTokenizer st = new StringTokenizer(codes, ";");
        while (st.hasMoreTokens()) {
            code = st.nextToken();
            infosLibelle = Libelle.renvoyerItemLibelle("65", code, getLangue());
            if (infosLibelle != null) {
                res += "<li>" + infosLibelle.getLibelleAffichable() + "</li>";
            }
        }
        return res;
    }

    public String getFormatedComplements() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplements());
    }

    public InfosStructure getInfosStructure() throws Exception {
        // Uses the main attachment code only, not the secondary ones.
        return Structure.renvoyerItemStructure(getCodeRattachement(), getLangue());
    }

    public Metatag getMeta() throws Exception {
        return FicheUnivMgr.lireMeta(this);
    }

    /**
     * Concatenates the searchable text of the record, each part preceded by a space. Multi-valued
     * labels have ";" replaced by " " so each label reads as separate words. getLibelleDiscipline
     * and the other parseInt-based label getters are called here, so a non-numeric language makes
     * this throw.
     */
    public String getFullTextString() {
        String s = " " + getLibelleCivilite() + " " + getNom() + " " + getPrenom() + " " + getPromotion() + " " + getContact() + " " + StringUtils.replace(getLibelleDiscipline(),
            ";", " ") + " " + getLibelleNiveauDiplome() + " " + getLibelleTypeDiplome() + " " + StringUtils.replace(getLibelleCompetencesDiplome(), ";", " ") + " " + getCompetencesGenerales() + " " + getCompetencesInformatiques() + " " + getLanguesParlees() + " " + getObjectifProfessionnel() + " " + StringUtils
            .replace(getLibelleSecteursActivites(), ";", " ") + " " + getExperiencesProfessionnelles() + " " + getCentresInterets() + " " + getComplements() + " " + getCv();
        // Contact details are added only when the list flag is exactly "0", so init's empty value
        // leaves them out. Address, telephone and fax getters return "", so only the mail and
        // personal site add text here.
        if (getListeRouge().equals("0")) {
            s += " " + getAdresse() + " " + getAdresseMail() + " " + getTelephone1() + " " + getTelecopie1() + " " + getTelephone2() + " " + getTelecopie2() + " " + getAdresseSitePerso();
        }
        return s;
    }

    /**
     * Copies this record into another language, keeping its code. FicheUnivMgr.dupliquer runs
     * first. The id is then reset to 0 and the new language set before add. The added record is
     * then reselected by code, new language and state "0001", and nextItem loads it, so the
     * instance ends up holding the stored row.
     */
    public void dupliquer(String nouvelleLangue) throws Exception {
        FicheUnivMgr.dupliquer(this);
        this.setIdFiche(new Long(0));
        this.setLangue(nouvelleLangue);
        this.add();
        this.selectCodeLangueEtat(this.getCode(), nouvelleLangue, "0001");
        this.nextItem();
    }

    /**
     * Reads the named parameters from the request string and forwards them to select in its
     * parameter order. The CODE parameter becomes the code argument. A blank ETAT_OBJET defaults
     * to the online state.
     */
    public int traiterRequete(String requete) throws Exception {
        String nom = RequeteUtil.renvoyerParametre(requete, "NOM");
        String prenom = RequeteUtil.renvoyerParametre(requete, "PRENOM");
        String codeFormation = RequeteUtil.renvoyerParametre(requete, "CODE_FORMATION");
        String discipline = RequeteUtil.renvoyerParametre(requete, "DISCIPLINE");
        String niveauDiplome = RequeteUtil.renvoyerParametre(requete, "NIVEAU_DIPLOME");
        String typeDiplome = RequeteUtil.renvoyerParametre(requete, "TYPE_DIPLOME");
        String competencesDiplome = RequeteUtil.renvoyerParametre(requete, "COMPETENCES_DIPLOME");
        String competencesGenerales = RequeteUtil.renvoyerParametre(requete, "COMPETENCES_GENERALES");
        String competencesInformatiques = RequeteUtil.renvoyerParametre(requete, "COMPETENCES_INFORMATIQUES");
        String languesParlees = RequeteUtil.renvoyerParametre(requete, "LANGUES_PARLEES");
        String secteursActivites = RequeteUtil.renvoyerParametre(requete, "SECTEURS_ACTIVITES");
        String promotion = RequeteUtil.renvoyerParametre(requete, "PROMOTION");
        String codeRubrique = RequeteUtil.renvoyerParametre(requete, "CODE_RUBRIQUE");
        String codeRattachement = RequeteUtil.renvoyerParametre(requete, "CODE_RATTACHEMENT");
        String langue = RequeteUtil.renvoyerParametre(requete, "LANGUE");
        String nombre = RequeteUtil.renvoyerParametre(requete, "NOMBRE");
        String selection = RequeteUtil.renvoyerParametre(requete, "SELECTION");
        String etatObjet = StringUtils.defaultIfBlank(RequeteUtil.renvoyerParametre(requete, "ETAT_OBJET"), EtatFiche.EN_LIGNE.toString());
        String codeRedacteur = RequeteUtil.renvoyerParametre(requete, "CODE_REDACTEUR");
        String codeFiche = RequeteUtil.renvoyerParametre(requete, "CODE");
        String order = "";

        // Only SELECTION "0007" sets an explicit order, by publication date descending. Any other
        // value leaves order empty, so select falls back to NOM ascending.
        if (!selection.isEmpty() && selection.equals("0007")) {
            order = "META.META_DATE_MISE_EN_LIGNE DESC";
        }
        
        return select(nom, prenom, codeFormation, discipline, niveauDiplome, typeDiplome, competencesDiplome, competencesGenerales, competencesInformatiques, languesParlees, secteursActivites, promotion, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, codeFiche, nombre, order);
    }

    /**
     * Selects records matching code, language and state, ordered by NOM ascending, and returns the
     * count reported by select. The lookups above treat 0 as not found and read the first row with
     * nextItem.
     */
    public int selectCodeLangueEtat(String code, String langue, String etatObjet) throws Exception {
        RequeteSQL codeLangueEtatOrdreSurNomPrenom = new RequeteSQL();

        ClauseWhere whereCodeLangueEtat = ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet);

        ClauseOrderBy orderBy = new ClauseOrderBy();

        orderBy.orderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC);

        codeLangueEtatOrdreSurNomPrenom.where(whereCodeLangueEtat).orderBy(orderBy);
        return this.select(codeLangueEtatOrdreSurNomPrenom.formaterRequete());
    }

    /**
     * Concatenates reference strings for the main structure, the photo and the four free-text
     * fields. It then adds one formation reference per entry, using only the part of each entry
     * before its first ",". For example, "F1,0,Y1;F2" adds references for F1 and F2.
     */
    public String getReferences() {
        String references = FicheUnivMgr.getReferenceParJointure("structure", this.getCodeRattachement()) +
            FicheUnivMgr.getReferenceParPhoto(getPhoto()) +
            FicheUnivMgr.getReferenceParTexte(getContact()) +
            FicheUnivMgr.getReferenceParTexte(this.getCv()) +
            FicheUnivMgr.getReferenceParTexte(getAdresseSitePerso()) +
            FicheUnivMgr.getReferenceParTexte(getComplements());

        String listeFormations = getCodeFormation();
        StringTokenizer stFor = new StringTokenizer(listeFormations, ";");
        while (stFor.hasMoreTokens()) {
            String forSimple = stFor.nextToken();
            forSimple = StringUtils.substringBefore(forSimple, ",");
            references += FicheUnivMgr.getReferenceParJointure("formation", forSimple);
        }
        return references;
    }

    /**
     * Builds the search query from optional criteria joined with AND. Empty arguments, and "0000"
     * for the coded ones, add no condition. Name, first name and free-text competence fields match
     * by substring. Coded multi-value fields use likePourValeursMultiple, and single codes use
     * equality. The finished where clause goes to RequeteSQLHelper.getRequeteGenerique together
     * with the section code.
     */
    public int select(String nom, String prenom, String codeFormation, String discipline, String niveauDiplome, String typeDiplome, String competencesDiplome, String competencesGenerales, String competencesInformatiques, String languesParlees, String secteursActivites, String promotion, String codeRubrique, String codeRattachement, String langue, String etatObjet, String codeRedacteur, String code, String nombre, String order) throws Exception {
        RequeteSQL requeteSelect = new RequeteSQL();

        ClauseWhere where = new ClauseWhere();

        if (StringUtils.isNotEmpty(code)) {
            where.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE", code));
        }
        if (StringUtils.isNotEmpty(nom)) {
            where.and(ConditionHelper.like("T1.NOM", nom, "%", "%"));
        }
        if (StringUtils.isNotEmpty(prenom)) {
            where.and(ConditionHelper.like("T1.PRENOM", prenom, "%", "%"));
        }
        // Only the code before the first "," is kept and escaped with escapeSqlValue, since the
        // operand is marked NON_ECHAPABLE and inserted as is. For example, "F1,0" yields LIKE
        // 'F1,%,%'.
        if (StringUtils.isNotEmpty(codeFormation)) {
            where.and(ConditionHelper.genericConditionSurColonne("T1.CODE_FORMATION", "'" + EscapeString.escapeSqlValue(StringUtils.substringBefore(codeFormation, ",")) + ",%,%'", TypeOperande.NON_ECHAPABLE, Operateur.LIKE));
        }
        if (StringUtils.isNotEmpty(discipline) && !"0000".equals(discipline)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.DISCIPLINE", discipline));
        }
        if (StringUtils.isNotEmpty(niveauDiplome) && !"0000".equals(niveauDiplome)) {
            where.and(ConditionHelper.egalVarchar("T1.NIVEAU_DIPLOME", niveauDiplome));
        }
        if (StringUtils.isNotEmpty(typeDiplome) && !"0000".equals(typeDiplome)) {
            where.and(ConditionHelper.egalVarchar("T1.TYPE_DIPLOME", typeDiplome));
        }
        if (StringUtils.isNotEmpty(competencesDiplome) && !"0000".equals(competencesDiplome)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.COMPETENCES_DIPLOME", competencesDiplome));
        }
        if (StringUtils.isNotEmpty(competencesGenerales)) {
            where.and(ConditionHelper.like("T1.COMPETENCES_GENERALES", competencesGenerales, "%", "%"));
        }
        if (StringUtils.isNotEmpty(competencesInformatiques)) {
            where.and(ConditionHelper.like("T1.COMPETENCES_INFORMATIQUES", competencesInformatiques, "%", "%"));
        }
        if (StringUtils.isNotEmpty(languesParlees)) {
            where.and(ConditionHelper.like("T1.LANGUES_PARLEES", languesParlees, "%", "%"));
        }
        if (StringUtils.isNotEmpty(secteursActivites) && !"0000".equals(secteursActivites)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.SECTEURS_ACTIVITES", secteursActivites));
        }
        // Matches formation values whose last ","-field ends with the promotion. For example,
        // promotion Y1 matches "F1,0,Y1", with the value escaped as above.
        if (StringUtils.isNotEmpty(promotion) && !"0000".equals(promotion)) {
            where.and(ConditionHelper.genericConditionSurColonne("T1.CODE_FORMATION", "'%,%," + EscapeString.escapeSqlValue(promotion) + "'", TypeOperande.NON_ECHAPABLE, Operateur.LIKE));
        }
        if (StringUtils.isNotEmpty(codeRattachement) && !"0000".equals(codeRattachement)) {
            // The structure condition checks the main attachment OR the secondary list. This OR is
            // grouped in its own ConditionList before being ANDed, so it does not loosen the other
            // criteria.
            ConditionList conditionStructureAnnuaire = new ConditionList(ConditionHelper.getConditionStructure("T1.CODE_RATTACHEMENT", codeRattachement));
            conditionStructureAnnuaire.or(ConditionHelper.getConditionStructureMultiple("T1.CODE_RATTACHEMENT_AUTRES", codeRattachement));
            where.and(conditionStructureAnnuaire);
        }
        if (StringUtils.isNotEmpty(langue) && !"0000".equals(langue)) {
            where.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        if (StringUtils.isNotEmpty(etatObjet) && !"0000".equals(etatObjet)) {
            where.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", etatObjet));
        }
        if (StringUtils.isNotEmpty(codeRedacteur)) {
            where.and(ConditionHelper.egalVarchar("CODE_REDACTEUR", codeRedacteur));
        }


        requeteSelect = RequeteSQLHelper.getRequeteGenerique(where, ctx, this, codeRubrique);

        // A non-empty order string is rebuilt into clauses by OrderByHelper. Otherwise results
        // sort by NOM ascending.
        ClauseOrderBy orderBy = new ClauseOrderBy();
        if (StringUtils.isNotEmpty(order)) {
            orderBy = OrderByHelper.reconstruireClauseOrderBy(order);
        } else {
            orderBy.orderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC);
        }
        requeteSelect.orderBy(orderBy);

        // The row limit comes from nombre through LimitHelper, which also receives ctx.
        ClauseLimit limite = LimitHelper.ajouterCriteresLimitesEtOptimisation(ctx, nombre);
        requeteSelect.limit(limite);

        return select(requeteSelect.formaterRequete());
    }

    /**
     * Selects online records in a section, optionally filtered by section code and language, and
     * sorted by NOM then PRENOM. With both arguments empty, only the state condition applies.
     */
    public int selectParCodeRubrique(String codeRubrique, String langue) throws Exception {
        RequeteSQL codeRubriqueLangueEnLigneOrdreNomPrenom = new RequeteSQL();

        ClauseWhere whereCodeRubriqueLangueEtat = new ClauseWhere();
        if (StringUtils.isNotEmpty(codeRubrique)) {
            whereCodeRubriqueLangueEtat.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE_RUBRIQUE", codeRubrique));
        }
        if (StringUtils.isNotEmpty(langue)) {
            whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", EtatFiche.EN_LIGNE.toString()));

        ClauseOrderBy orderBy = new ClauseOrderBy();

        orderBy.orderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC).orderBy("T1.PRENOM", ClauseOrderBy.SensDeTri.ASC);

        codeRubriqueLangueEnLigneOrdreNomPrenom.where(whereCodeRubriqueLangueEtat).orderBy(orderBy);

        return this.select(codeRubriqueLangueEnLigneOrdreNomPrenom.formaterRequete());
    }
}
