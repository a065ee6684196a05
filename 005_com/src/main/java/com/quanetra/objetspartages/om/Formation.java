/*
 * Represents one training-programme record on top of FormationDB, which supplies the fields, the
 * shared context `ctx` and the `select`/`nextItem`/`add` cursor methods. Stored codes and
 * rich-text fields become display text through the lookup helpers (Libelle, FicheUnivHelper,
 * Structure, FicheAnnuaire, Ueup) and UnivWebFmt. The same fields feed a full-text string, a list
 * of references to other records and an XML export node. Search methods build a WHERE clause from
 * optional criteria, run it through the inherited `select`, and return a row count. A caller must
 * then call `nextItem()` before reading the loaded fields.
 */
package com.quanetra.objetspartages.om;

import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;
import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.quanetra.objetspartages.sgbd.FormationDB;
import com.quanetra.objetspartages.util.FormationHelper;
import com.drarinor.objetspartages.om.AnnuaireModele;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheAnnuaire;
import com.drarinor.objetspartages.om.FicheExportableXML;
import com.drarinor.objetspartages.om.FicheRattachementsSecondaires;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.InfosRubriques;
import com.drarinor.objetspartages.om.InfosStructure;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.objetspartages.om.StructureModele;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.DateUtil;
import com.drarinor.utils.EscapeString;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.UnivWebFmt;
import com.drarinor.utils.sql.Operateur;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseJoin;
import com.drarinor.utils.sql.clause.ClauseLimit;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.condition.ConditionList;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.LimitHelper;
import com.drarinor.utils.sql.criterespecifique.OrderByHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.drarinor.utils.sql.operande.TypeOperande;
import com.drarinor.xml.NodeUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Classe portant sur un bean d'une formation.<br/>
 * Cette classe permet d'obtenir et de consulter les informations concernant la
 * table des formations.
 */
@FicheAnnotation(isSaisieFrontOffice = false)
public class Formation extends FormationDB implements FicheExportableXML, FicheUniv, DiffusionSelective, FicheRattachementsSecondaires {

    private static final long serialVersionUID = -8167471961910782087L;
    /**
     * Used only in getReferences, to log a failure while collecting UE references without stopping
     * the method.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Formation.class);

    /**
     * Retourne la liste des codes sous forme d'une liste de libellé.
     *
     * @param codes la liste de code séparé par des ;
     * @param langues la langue
     * @return La liste des libellés.
     */
    @Deprecated
    public static String getLibelleAffichable(OMContext ctx, String codes, String langues) throws Exception {
        // The context argument is ignored. The two-argument overload opens and closes its own
        // ContexteDao, so the caller's context is never used for these lookups.
        return getLibelleAffichable(codes, langues);
    }

    /**
     * Retourne la liste des codes sous forme d'une liste de libellé.
     *
     * @param codes la liste de code séparé par des ;
     * @param langues la langue
     * @return La liste des libellés.
     */
    public static String getLibelleAffichable(String codes, String langues) throws Exception {
        // Result accumulates one entry per non-empty token of `codes`, separated by ";". A null or
        // empty `codes` returns "" without opening a database context.
        String res = "";
        if (StringUtils.isEmpty(codes)) {
            return res;
        }
        String code;
        // A null `langues` becomes "". This value stays in effect until a token carries its own
        // language suffix.
        String langue = StringUtils.defaultString(langues);
        String[] tab;
        // A single instance serves as the query cursor for every code in the loop. `init()` gives
        // its fields non-null defaults before the first select.
        Formation formation = new Formation();
        formation.init();
        // try-with-resources closes the DAO context once the loop ends, so the temporary Formation
        // must not be used after this block.
        try (ContexteDao ctx = new ContexteDao()) {
            formation.setCtx(ctx);
            // StringTokenizer skips empty tokens, so "A;;B" yields only A and B, and no "-" is
            // produced for the empty slot.
            StringTokenizer st = new StringTokenizer(codes, ";");
            while (st.hasMoreTokens()) {
                code = st.nextToken();
                // A token may carry a language suffix after a comma. Only the exact two-part form
                // is split; "A,B,C" gives three parts and stays as the full code.
                tab = code.split(",");
                if (tab.length == 2) {
                    code = tab[0];
                    // substring(7) drops the seven characters "LANGUE=". For "B,LANGUE=1" the code
                    // becomes "B" and the language "1". `langue` is not reset, so any later tokens
                    // without a suffix are also looked up in language 1.
                    langue = tab[1].substring(7);
                }
                // The lookup first asks for the record in the online state. When that finds no
                // row, it retries with an empty state argument.
                int count = formation.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.toString());
                if (count == 0) {
                    count = formation.selectCodeLangueEtat(code, langue, "");
                }
                // A ";" is inserted whenever res already holds an entry, including a "-" from an
                // unknown code.
                if (res.length() > 0) {
                    // A separator goes in before every entry except the first, so two unknown
                    // codes give "-;-".
                    res += ";";
                }
                if (count > 0) {
                    // The label is appended only when nextItem() actually loads a row. If it loads
                    // none after a positive count, the separator is left with nothing after it.
                    if (formation.nextItem()) {
                        res += formation.getLibelleAffichable();
                    }
                } else {
                    res += "-";
                }
            }
        }
        // Worked example: for codes "A;B,LANGUE=1", where A is unknown and B exists with long
        // label "Master X", the result is "-;Master X".
        return res;
    }

    /**
     * Initialisation des valeurs par défaut pour un formation.
     */
    public void init() {
        // The shared record initialisation runs first. The setters below then give the
        // Formation-specific fields their own defaults, mostly "" so that later equals/length
        // calls on them work.
        FicheUnivMgr.init(this);
        setIdFormation(new Long(0));
        // The provisional code is the last 8 digits of the current time in milliseconds. For
        // 1234567890123 it is "67890123", which is enough to tell apart records created at
        // different instants.
        String s = Long.toString(System.currentTimeMillis());
        setCode(s.substring(s.length() - 8, s.length()));
        // The language is kept as a numeric string because the label getters pass it to
        // Integer.parseInt. "0" therefore parses, while a non-numeric value would throw
        // NumberFormatException there.
        setLangue("0");
        setLibelleCourt("");
        setLibelleLong("");
        setFormationLmd("0");
        setCodeSise("");
        setCycle("");
        setGrade("");
        setTypeDiplome("");
        setDomaineFormationEtablissement("");
        setDiscipline("");
        setMention("");
        setSpecialite("");
        setCodeRattachementAutres("");
        setVille("");
        setAutresEtablissements("");
        // Boolean flags default to true for "diplome" and "formation initiale". Other modality
        // flags keep whatever FicheUnivMgr.init or the superclass left.
        setDiplome(true);
        setFormationInitiale(true);
        setUrlFormationContinue("http://");
        setUrlFormationDistance("http://");
        setUrlFormationAlternance("http://");
        setUrlFormationApprentissage("http://");
        setNatureFormation("");
        setComplementsFormationContinue("");
        setComplementsFormationAlternance("");
        setComplementsFormationApprentissage("");
        setComplementsFormationDistance("");
        setCodeResponsables("");
        setComplementsResponsables("");
        setDureeEtudes("");
        setResume("");
        setDescription("");
        setSpecificites("");
        setLaboratoiresPartenaires("");
        setEtablissementsPartenaires("");
        setEntreprisesPartenaires("");
        setEchangesInternationaux("");
        setDomaineErasmus("");
        setLanguesEnseignement("");
        setNiveauRecrutement("");
        setFormationsRequises("");
        setCodeFormationsRequises("");
        setCodeUeupsRequises("");
        setConditionsAdmission("");
        setInscription("");
        setTarif("");
        setContacts("");
        setCodeResponsablesScolarite("");
        setComplementsResponsablesScolarite("");
        setCodeResponsablesFormationContinue("");
        setComplementsResponsablesFormationContinue("");
        setProgramme("");
        setControleConnaissances("");
        setJuryExamen("");
        setStage("");
        setAnneePostbac("");
        setNiveauSortie("");
        setPoursuiteEtudes("");
        setCompetencesVisees("");
        setComplementsCompetencesVisees("");
        setDebouches("");
        setSecteursActivites("");
        setMetiers("");
        // All four dates start at new Date(0), the epoch, rather than null.
        setDateDebutValidite(new Date(0));
        setDateFinValidite(new Date(0));
        setDateDebut(new Date(0));
        setDateFin(new Date(0));
        setComplementsDate("");
        setDomaineFormation("");
        setComplementsVae("");
        setStatistiques("");
        setComplements("");
        // The banner attachment starts as the string "0", not an empty string.
        setRattachementBandeau("0");
        setTypeFormation("");
        setCodeFormationMere("");
    }

    /**
     * Retourne le libelle affichable de la formation.
     *
     * @return String
     */
    @Override
    public String getLibelleAffichable() {
        // Falls back to "-" when the long label is empty. The static lookup above appends this
        // same value, so unknown and unlabeled records both show as "-".
        String res = getLibelleLong();
        if (res.equals("")) {
            res = "-";
        }
        return res;
    }

    /**
     * Retourne le libelle pour le back-office de la formation.
     *
     * @return String
     */
    public String getLibelleBackOffice() {
        // Appends the section title in brackets to the display label. A record labeled "Licence X"
        // in a section titled "Sciences" gives "Licence X [Sciences]".
        return getLibelleAffichable() + " [" + Rubrique.getIntitule(getCodeRubrique()) + "]";
    }

    public Long getIdObjet() {
        // Aliases the generic object id onto the Formation primary key, so generic code and
        // FormationDB share one value.
        return getIdFormation();
    }

    public void setIdObjet(Long idFiche) {
        setIdFormation(idFiche);
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleCycle() {
        // Label table key "21" is also used for CYCLE in exportNodeFiche. The locale comes from
        // parsing the record's language string, so getLangue() must hold an integer.
        return Libelle.getLibelle("21", getCycle(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleGrade() {
        // Unlike the numeric-key lookups, this resolves the label through FicheUnivHelper by field
        // name, with this record supplying the context.
        return FicheUnivHelper.getLibelle(this, "grade", getGrade());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleTypeDiplome() {
        return Libelle.getLibelle("20", getTypeDiplome(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getLibelleTypeFormation() {
        // Key "90" and the parsed record language select the label for the type code.
        return Libelle.getLibelle("90", getTypeFormation(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleDomaineFormationEtablissement() {
        return Libelle.getLibelle("50", getDomaineFormationEtablissement(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleDiscipline() {
        return Libelle.getLibelle("55", getDiscipline(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleMention() {
        return Libelle.getLibelle("52", getMention(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleSpecialite() {
        return Libelle.getLibelle("53", getSpecialite(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Libellé du champ.
     *
     * @return String
     **/
    public String getLibelleCodeRattachementsAutres() throws Exception {
        // Resolves the ";"-separated secondary structure codes into one label string through
        // Structure, in the record's language.
        return Structure.getLibelleAffichable(getCodeRattachementAutres(), getLangue());
    }

    /**
     * Fiche de la structure.
     *
     * @return List
     **/
    public List<StructureModele> getFichesCodeRattachementsAutres() throws Exception {
        // One entry per non-empty code, in stored order. Each result from
        // Structure.getFicheStructure is added as returned with no null check, so the list size
        // equals the token count.
        ArrayList<StructureModele> listCodeRattachementsAutres = new ArrayList<StructureModele>();
        String code;
        StringTokenizer stCodeRattachementsAutres = new StringTokenizer(getCodeRattachementAutres(), ";");
        while (stCodeRattachementsAutres.hasMoreTokens()) {
            code = stCodeRattachementsAutres.nextToken();
            listCodeRattachementsAutres.add(Structure.getFicheStructure(code, getLangue()));
        }
        return listCodeRattachementsAutres;
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleVille() {
        return Libelle.getLibelle("22", getVille(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedAutresEtablissements() throws Exception {
        // Requires `ctx` to be a ContexteUniv; any other context type makes this cast throw
        // ClassCastException. The same precondition applies to every getFormated* method below.
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getAutresEtablissements());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleNatureFormation() {
        return FicheUnivHelper.getLibelle(this, "nature_formation", getNatureFormation());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsFormationContinue() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsFormationContinue());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsFormationAlternance() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsFormationAlternance());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsFormationApprentissage() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsFormationApprentissage());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsFormationDistance() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsFormationDistance());
    }

    /**
     * Libellé du champ.
     *
     * @return String
     **/
    public String getLibelleCodeResponsables() throws Exception {
        return FicheAnnuaire.getLibelleAffichable(getCodeResponsables(), getLangue());
    }

    /**
     * Fiche de l'annuaire.
     *
     * @return List
     **/
    public List<AnnuaireModele> getFichesCodeResponsables() throws Exception {
        // The list keeps stored order. Codes for which FicheAnnuaire returns null are left out, so
        // the list can be shorter than the number of codes.
        ArrayList<AnnuaireModele> listCodeResponsables = new ArrayList<AnnuaireModele>();
        String code;
        StringTokenizer stCodeResponsables = new StringTokenizer(getCodeResponsables(), ";");
        AnnuaireModele annuaire = null;
        while (stCodeResponsables.hasMoreTokens()) {
            code = stCodeResponsables.nextToken();
            annuaire = FicheAnnuaire.getFicheAnnuaire(code, getLangue());
            if (annuaire != null) {
                listCodeResponsables.add(annuaire);
            }
        }
        return listCodeResponsables;
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsResponsables() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsResponsables());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedResume() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getResume());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedDescription() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getDescription());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedObjectifs() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getObjectifs());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedSpecificites() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getSpecificites());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedLaboratoiresPartenaires() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getLaboratoiresPartenaires());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedEtablissementsPartenaires() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getEtablissementsPartenaires());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedEntreprisesPartenaires() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getEntreprisesPartenaires());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedEchangesInternationaux() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getEchangesInternationaux());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleDomaineErasmus() {
        // The ";" between several labels becomes ", ", so "A;B" displays as "A, B". The pattern
        // has no regex metacharacters, so replaceAll acts as a plain replace here.
        return FicheUnivHelper.getLibelle(this, "domaines_erasmus", getDomaineErasmus()).replaceAll(";", ", ");
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedLanguesEnseignement() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getLanguesEnseignement());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleNiveauRecrutement() {
        // Same ";"-to-", " conversion as the Erasmus domain label.
        return FicheUnivHelper.getLibelle(this, "niveau_recrutement", getNiveauRecrutement()).replaceAll(";", ", ");
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedFormationsRequises() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getFormationsRequises());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleCodeFormationsRequises() throws Exception {
        // Goes through the deprecated overload, which ignores `ctx` and opens its own DAO context
        // for the lookups.
        return Formation.getLibelleAffichable(ctx, getCodeFormationsRequises(), getLangue());
    }


    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleCodeFormationMere() throws Exception {
        // Uses the same static lookup as the required programmes, so a parent code with a
        // ",LANGUE=n" suffix is looked up in language n.
        return Formation.getLibelleAffichable(ctx, getCodeFormationMere(), getLangue());
    }

    /**
     * Fiche de la formation.
     *
     * @return List
     **/
    public List<Formation> getFichesCodeFormationsRequises() throws Exception {
        // Unlike the structure and directory lists, this one passes the record's own context to
        // FormationHelper for each code.
        ArrayList<Formation> listCodeFormationsRequises = new ArrayList<Formation>();
        String code;
        StringTokenizer stCodeFormationsRequises = new StringTokenizer(getCodeFormationsRequises(), ";");
        while (stCodeFormationsRequises.hasMoreTokens()) {
            code = stCodeFormationsRequises.nextToken();
            // The result is added without a null check, so the list has one entry per non-empty
            // token.
            listCodeFormationsRequises.add(FormationHelper.getFicheFormation(ctx, code, getLangue()));
        }
        return listCodeFormationsRequises;
    }

    /**
     * Libellé du champ.
     *
     * @return String
     **/
    public String getLibelleCodeUeupsRequises() throws Exception {
        // Delegates to Ueup's static label lookup with the ";"-separated UE codes and this
        // record's language.
        return Ueup.getLibelleAffichable(getCodeUeupsRequises(), getLangue());
    }

    /**
     * Fiche de l'Ueup.
     *
     * @return List
     **/
    public List<Ueup> getFichesCodeUeupsRequises() throws Exception {
        // One Ueup entry per non-empty code, in stored order, added as returned by
        // Ueup.getFicheUeup.
        ArrayList<Ueup> listCodeUeupsRequises = new ArrayList<Ueup>();
        String code;
        StringTokenizer stCodeUeupsRequises = new StringTokenizer(getCodeUeupsRequises(), ";");
        while (stCodeUeupsRequises.hasMoreTokens()) {
            code = stCodeUeupsRequises.nextToken();
            listCodeUeupsRequises.add(Ueup.getFicheUeup(code, getLangue()));
        }
        return listCodeUeupsRequises;
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedConditionsAdmission() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getConditionsAdmission());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedInscription() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getInscription());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedContacts() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getContacts());
    }

    /**
     * Libellé du champ.
     *
     * @return String
     **/
    public String getLibelleCodeResponsablesScolarite() throws Exception {
        // Same directory-label lookup as getLibelleCodeResponsables, applied to the
        // schooling-office contact codes.
        return FicheAnnuaire.getLibelleAffichable(getCodeResponsablesScolarite(), getLangue());
    }

    /**
     * Fiche de l'annuaire.
     *
     * @return List
     **/
    public List<AnnuaireModele> getFichesCodeResponsablesScolarite() throws Exception {
        // Filters out null directory results in the same way as getFichesCodeResponsables.
        ArrayList<AnnuaireModele> listCodeResponsablesScolarite = new ArrayList<AnnuaireModele>();
        String code;
        StringTokenizer stCodeResponsablesScolarite = new StringTokenizer(getCodeResponsablesScolarite(), ";");
        AnnuaireModele annuaire = null;
        while (stCodeResponsablesScolarite.hasMoreTokens()) {
            code = stCodeResponsablesScolarite.nextToken();
            annuaire = FicheAnnuaire.getFicheAnnuaire(code, getLangue());
            if (annuaire != null) {
                listCodeResponsablesScolarite.add(annuaire);
            }
        }
        return listCodeResponsablesScolarite;
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsResponsablesScolarite() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsResponsablesScolarite());
    }

    /**
     * Libellé du champ.
     *
     * @return String
     **/
    public String getLibelleCodeResponsablesFormationContinue() throws Exception {
        return FicheAnnuaire.getLibelleAffichable(getCodeResponsablesFormationContinue(), getLangue());
    }

    /**
     * Fiche de l'annuaire.
     *
     * @return List
     **/
    public List<AnnuaireModele> getFichesCodeResponsablesFormationContinue() throws Exception {
        // Declared as List rather than ArrayList, but it is built and filtered exactly like the
        // other directory lists.
        List<AnnuaireModele> listCodeResponsablesFormationContinue = new ArrayList<AnnuaireModele>();
        String code;
        StringTokenizer stCodeResponsablesFormationContinue = new StringTokenizer(getCodeResponsablesFormationContinue(), ";");
        AnnuaireModele annuaire = null;
        while (stCodeResponsablesFormationContinue.hasMoreTokens()) {
            code = stCodeResponsablesFormationContinue.nextToken();
            annuaire = FicheAnnuaire.getFicheAnnuaire(code, getLangue());
            if (annuaire != null) {
                listCodeResponsablesFormationContinue.add(annuaire);
            }
        }
        return listCodeResponsablesFormationContinue;
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsResponsablesFormationContinue() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsResponsablesFormationContinue());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedProgramme() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getProgramme());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedControleConnaissances() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getControleConnaissances());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedJuryExamen() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getJuryExamen());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedStage() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getStage());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleAnneePostbac() {
        // Label resolved by the field name "annee_postbac" through FicheUnivHelper.
        return FicheUnivHelper.getLibelle(this, "annee_postbac", getAnneePostbac());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleNiveauSortie() {
        return FicheUnivHelper.getLibelle(this, "niveau_sortie", getNiveauSortie());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedPoursuiteEtudes() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getPoursuiteEtudes());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleCompetencesVisees() {
        // Table key "51" is the same one getFullTextString uses for the targeted skills.
        return Libelle.getLibelle("51", getCompetencesVisees(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsCompetencesVisees() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsCompetencesVisees());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedDebouches() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getDebouches());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleSecteursActivites() {
        // Uses table key "65" here. getFullTextString resolves the same field by name through
        // FicheUnivHelper instead.
        return Libelle.getLibelle("65", getSecteursActivites(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleMetiers() {
        // Multi-valued labels are joined with ", " instead of ";".
        return FicheUnivHelper.getLibelle(this, "metiers", getMetiers()).replaceAll(";", ", ");
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsDate() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsDate());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getLibelleDomaineFormation() {
        // Multi-valued labels are joined with ", " instead of ";".
        return FicheUnivHelper.getLibelle(this, "domaine_formation", getDomaineFormation()).replaceAll(";", ", ");
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplementsVae() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplementsVae());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedStatistiques() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getStatistiques());
    }

    /**
     * Pour compatibilité JSP.
     */
    public String getFormatedComplements() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplements());
    }

    /**
     * Retourne l'objet InfosRubrique de la fiche.
     *
     * @return La rubrique.
     * @see com.drarinor.objetspartages.om.InfosRubriques
     */
    public InfosRubriques getInfosRubrique() {
        // Looks up the section entry by this record's section code; no language is passed.
        return Rubrique.renvoyerItemRubrique(getCodeRubrique());
    }

    /**
     * Retourne l'objet InfosStructure de la fiche.
     *
     * @return La structure.
     * @throws Exception
     * @see com.drarinor.objetspartages.om.InfosStructure
     */
    public InfosStructure getInfosStructure() throws Exception {
        // Resolves the main attachment structure in the record's language.
        return Structure.renvoyerItemStructure(getCodeRattachement(), getLangue());
    }

    /**
     * Retourne l'objet MetaTag de la fiche.
     *
     * @return Le metatag.
     * @throws Exception
     */
    public Metatag getMeta() throws Exception {
        // Delegates metadata loading to the shared manager with this record as the key.
        return FicheUnivMgr.lireMeta(this);
    }

    /**
     * Retourne une chaine de caractères représentant l'ensemble du contenu de la fiche utilisable pour les recherches.
     *
     * @return String
     * @throws Exception
     */
    public String getFullTextString() throws Exception {
        // Builds one space-separated string of raw text fields and resolved labels for search
        // indexing. Every lookup below runs a query, so the cost grows with the number of linked
        // codes.
        StringBuffer full = new StringBuffer("");
        full.append(getLibelleCourt()).append(" ");
        full.append(getLibelleLong()).append(" ");
        full.append(getCodeSise()).append(" ");
        full.append(Structure.getLibelleAffichable(this.getCodeRattachement(), this.getLangue())).append(" ");
        full.append(Structure.getLibelleAffichable(this.getCodeRattachementAutres(), this.getLangue())).append(" ");
        full.append(Rubrique.getIntitule(this.getCodeRubrique())).append(" ");
        full.append(FicheAnnuaire.getLibelleAffichable(getCodeResponsables(), getLangue())).append(" ");
        full.append(FicheAnnuaire.getLibelleAffichable(getCodeResponsablesScolarite(), getLangue())).append(" ");
        full.append(FicheAnnuaire.getLibelleAffichable(getCodeResponsablesFormationContinue(), getLangue())).append(" ");
        // Grade is resolved here through Libelle key "54", while getLibelleGrade uses
        // FicheUnivHelper with the field name "grade".
        full.append(Libelle.getLibelle("20", getTypeDiplome(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(Libelle.getLibelle("54", getGrade(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(Libelle.getLibelle("52", getMention(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(Libelle.getLibelle("53", getSpecialite(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(Libelle.getLibelle("51", getCompetencesVisees(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(getComplementsCompetencesVisees()).append(" ");
        full.append(getAutresEtablissements()).append(" ");
        full.append(getStage()).append(" ");
        full.append(getPoursuiteEtudes()).append(" ");
        // java.sql.Date.toString renders the date as yyyy-mm-dd, so the epoch default appears as
        // "1970-01-01".
        full.append(getDateFin()).append(" ");
        full.append(Ueup.getLibelleAffichable(getCodeUeupsRequises(), getLangue())).append(" ");
        // Goes through the deprecated overload, which ignores `ctx` and opens its own DAO context
        // for each call.
        full.append(Formation.getLibelleAffichable(ctx, getCodeFormationsRequises(), getLangue())).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "nature_formation", getNatureFormation())).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "metiers", getMetiers())).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "secteurs_activites", getSecteursActivites())).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "niveau_recrutement", getNiveauRecrutement())).append(" ");
        full.append(getDureeEtudes()).append(" ");
        full.append(getLaboratoiresPartenaires()).append(" ");
        full.append(getEntreprisesPartenaires()).append(" ");
        full.append(getEtablissementsPartenaires()).append(" ");
        full.append(getEchangesInternationaux()).append(" ");
        full.append(getLanguesEnseignement()).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "annee_postbac", getAnneePostbac())).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "niveau_sortie", getNiveauSortie())).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "domaine_formation", getDomaineFormation())).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "domaines_erasmus", getDomaineErasmus())).append(" ");
        full.append(Libelle.getLibelle("50", getDomaineFormationEtablissement(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(getDescription()).append(" ");
        full.append(getContacts()).append(" ");
        full.append(Libelle.getLibelle("22", getVille(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(getStatistiques()).append(" ");
        full.append(getDebouches()).append(" ");
        full.append(getProgramme()).append(" ");
        full.append(getControleConnaissances()).append(" ");
        full.append(getFormationsRequises()).append(" ");
        full.append(getComplementsFormationAlternance()).append(" ");
        full.append(getComplementsDate()).append(" ");
        full.append(getComplementsFormationApprentissage()).append(" ");
        full.append(getComplementsFormationDistance()).append(" ");
        full.append(getComplementsVae()).append(" ");
        full.append(getConditionsAdmission()).append(" ");
        full.append(getJuryExamen()).append(" ");
        full.append(getComplements()).append(" ");
        full.append(getResume()).append(" ");
        full.append(getInscription()).append(" ");
        full.append(getTarif()).append(" ");
        full.append(getDateDebut()).append(" ");
        full.append(getSpecificites()).append(" ");
        full.append(getComplementsResponsables()).append(" ");
        full.append(getComplementsResponsablesFormationContinue()).append(" ");
        // The last field gets no trailing space, so the string never ends with a separator.
        full.append(getComplementsResponsablesScolarite());
        return full.toString();
    }

    /**
     * Dupliquer la fiche.
     *
     * @param nouvelleLangue langue du nouvel enregistrement
     */
    public void dupliquer(String nouvelleLangue) throws Exception {
        // The shared manager prepares the copy first. Resetting the id to 0 and switching language
        // then makes add() insert a new row rather than overwrite this one.
        FicheUnivMgr.dupliquer(this);

        setIdObjet(new Long(0));
        setLangue(nouvelleLangue);
        add();
        // Re-selects the new row by code, new language and state "0001", and nextItem() loads it.
        // After the call the object holds the stored copy and its generated id.
        selectCodeLangueEtat(getCode(), nouvelleLangue, "0001");
        nextItem();
    }

    /**
     * Traite une requete à partir de paramètres transmis sous la forme :
     * param1=valeur1;param2=valeur2.
     *
     * @param requete la requête.
     * @return int
     */
    public int traiterRequete(String requete) throws Exception {
        // Parametres de selection saisis dans la requete
        String libelle = RequeteUtil.renvoyerParametre(requete, "LIBELLE");
        // Each parameter is read from a "NAME=value;NAME=value" request string. The helper
        // supplies the values that select() treats as filters when non-empty.
        String anneeUniversitaire = RequeteUtil.renvoyerParametre(requete, "ANNEE_UNIVERSITAIRE");
        String formationLmd = RequeteUtil.renvoyerParametre(requete, "FORMATION_LMD");
        String domaineFormationLmd = RequeteUtil.renvoyerParametre(requete, "DOMAINE_FORMATION_ETABLISSEMENT");
        String discipline = RequeteUtil.renvoyerParametre(requete, "DISCIPLINE");
        String grade = RequeteUtil.renvoyerParametre(requete, "GRADE");
        String typeDiplome = RequeteUtil.renvoyerParametre(requete, "TYPE_DIPLOME");
        String natureFormation = RequeteUtil.renvoyerParametre(requete, "NATURE_FORMATION");
        String ville = RequeteUtil.renvoyerParametre(requete, "VILLE");
        String modalitesEnseignement = RequeteUtil.renvoyerParametre(requete, "MODALITES_ENSEIGNEMENT");
        // Checkbox-style flags are folded into the modality list. With both flags set and no
        // MODALITES_ENSEIGNEMENT, the list becomes "FORMATION_APPRENTISSAGE;FORMATION_ALTERNANCE",
        // and each bare name is later turned into a column = '1' condition.
        if (!RequeteUtil.renvoyerParametre(requete, "FORMATION_APPRENTISSAGE").equals("")) {
            if (modalitesEnseignement.length() > 0) {
                modalitesEnseignement += ";";
            }
            modalitesEnseignement += "FORMATION_APPRENTISSAGE";
        }
        if (!RequeteUtil.renvoyerParametre(requete, "FORMATION_ALTERNANCE").equals("")) {
            if (modalitesEnseignement.length() > 0) {
                modalitesEnseignement += ";";
            }
            modalitesEnseignement += "FORMATION_ALTERNANCE";
        }
        String domaineErasmus = RequeteUtil.renvoyerParametre(requete, "DOMAINE_ERASMUS");
        String competencesVisees = RequeteUtil.renvoyerParametre(requete, "COMPETENCES_VISEES");
        String secteursActivites = RequeteUtil.renvoyerParametre(requete, "SECTEURS_ACTIVITES");
        String metiers = RequeteUtil.renvoyerParametre(requete, "METIERS");
        String codeRubrique = RequeteUtil.renvoyerParametre(requete, "CODE_RUBRIQUE");
        String codeRattachement = RequeteUtil.renvoyerParametre(requete, "CODE_RATTACHEMENT");
        String langue = RequeteUtil.renvoyerParametre(requete, "LANGUE");
        String cycle = RequeteUtil.renvoyerParametre(requete, "CYCLE");
        String mention = RequeteUtil.renvoyerParametre(requete, "MENTION");
        String specialite = RequeteUtil.renvoyerParametre(requete, "SPECIALITE");
        String codeResponsables = RequeteUtil.renvoyerParametre(requete, "CODE_RESPONSABLES");
        String codeResponsablesScolarite = RequeteUtil.renvoyerParametre(requete, "CODE_RESPONSABLES_SCOLARITE");
        String codeResponsablesFormationContinue = RequeteUtil.renvoyerParametre(requete, "CODE_RESPONSABLES_FORMATION_CONTINUE");
        String niveauRecrutement = RequeteUtil.renvoyerParametre(requete, "NIVEAU_RECRUTEMENT");
        String codeFormationsRequises = RequeteUtil.renvoyerParametre(requete, "CODE_FORMATIONS_REQUISES");
        String codeUeupsRequises = RequeteUtil.renvoyerParametre(requete, "CODE_UEUPS_REQUISES");
        String anneePostBac = RequeteUtil.renvoyerParametre(requete, "ANNEE_POSTBAC");
        String niveauSortie = RequeteUtil.renvoyerParametre(requete, "NIVEAU_SORTIE");
        // The four dates are parsed here and passed through to select().
        Date dateDebut = DateUtil.parseDate(RequeteUtil.renvoyerParametre(requete, "DATE_DEBUT"));
        Date dateFin = DateUtil.parseDate(RequeteUtil.renvoyerParametre(requete, "DATE_FIN"));
        Date dateDebutValidite = DateUtil.parseDate(RequeteUtil.renvoyerParametre(requete, "DATE_DEBUT_VALIDITE"));
        Date dateFinValidite = DateUtil.parseDate(RequeteUtil.renvoyerParametre(requete, "DATE_FIN_VALIDITE"));
        String domaineFormation = RequeteUtil.renvoyerParametre(requete, "DOMAINE_FORMATION");
        String stage = RequeteUtil.renvoyerParametre(requete, "STAGE");
        String diplome = RequeteUtil.renvoyerParametre(requete, "DIPLOME");
        String nombre = RequeteUtil.renvoyerParametre(requete, "NOMBRE");
        String order = RequeteUtil.renvoyerParametre(requete, "ORDER");
        String selection = RequeteUtil.renvoyerParametre(requete, "SELECTION");
        // A blank ETAT_OBJET defaults to the online state, so plain requests list only online
        // records unless another state is asked for.
        String etatObjet = StringUtils.defaultIfBlank(RequeteUtil.renvoyerParametre(requete, "ETAT_OBJET"), EtatFiche.EN_LIGNE.toString());
        String codeRedacteur = RequeteUtil.renvoyerParametre(requete, "CODE_REDACTEUR");
        String code = RequeteUtil.renvoyerParametre(requete, "CODE");
        String typeFormation = RequeteUtil.renvoyerParametre(requete, "TYPE_FORMATION");
        String codeFormationMere = RequeteUtil.renvoyerParametre(requete, "CODE_FORMATION_MERE");

        if (selection.length() > 0) {
            // Selection "0007" replaces any ORDER parameter with most-recent-publication-first
            // ordering.
            if (selection.equals("0007")) {
                order = "META.META_DATE_MISE_EN_LIGNE DESC";
            }
        }
        // The empty string in the UE position means request-based searches never add the PARCOURS
        // join.
        return select(libelle, anneeUniversitaire, grade, formationLmd, domaineFormationLmd, discipline, typeDiplome, natureFormation, ville,
                      modalitesEnseignement, domaineErasmus, competencesVisees, secteursActivites, metiers, cycle, mention, specialite,
                      codeResponsables, codeResponsablesScolarite, codeResponsablesFormationContinue, niveauRecrutement, codeFormationsRequises,
                      codeUeupsRequises, anneePostBac, niveauSortie, dateDebut, dateFin, dateDebutValidite, dateFinValidite, domaineFormation,
                      stage, diplome, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, code, "", typeFormation, codeFormationMere,
                      nombre, order);
    }

    /**
     * Sélection d'une fiche via son code et sa langue associée.
     *
     * @param code       code de la fiche
     * @param langue     langue associée à la fiche
     * @param etatObjet  état de la fiche
     * @return int nombre de fiches
     */
    public int selectCodeLangueEtat(String code, String langue, String etatObjet) throws Exception {
        // Returns the row count only. Callers must call nextItem() to load the matching record
        // into this object.
        ClauseWhere whereCodeLangueEtat = ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet);
        return select(whereCodeLangueEtat.formaterSQL());
    }

    /**
     * Sélection des formations via leur rubrique et leur langue.
     *
     * @param codeRubrique rubrique de la formation
     * @param langue       langue de la formation
     * @return int nombre de formations
     */
    public int selectParCodeRubrique(String codeRubrique, String langue) throws Exception {
        // Lists online records of one section, optionally limited to one language, sorted by short
        // label ascending.
        RequeteSQL codeRubriqueLangueEnLigneOrdreTitre = new RequeteSQL();
        ClauseWhere whereCodeRubriqueLangueEtat = new ClauseWhere();
        // The section code is installed as the first condition. When it is empty, the language and
        // state conditions are the only ones added through and().
        if (StringUtils.isNotEmpty(codeRubrique)) {
            whereCodeRubriqueLangueEtat.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE_RUBRIQUE", codeRubrique));
        }
        if (StringUtils.isNotEmpty(langue)) {
            whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", EtatFiche.EN_LIGNE.toString()));
        ClauseOrderBy orderBy = new ClauseOrderBy();
        orderBy.orderBy("LIBELLE_COURT", ClauseOrderBy.SensDeTri.ASC);
        codeRubriqueLangueEnLigneOrdreTitre.where(whereCodeRubriqueLangueEtat).orderBy(orderBy);
        return select(codeRubriqueLangueEnLigneOrdreTitre.formaterRequete());
    }

    /**
     * Sélection des formations via leur structure de rattachement et leur langue.
     *
     * @param codeRattachement la structure de rattachement de la formation
     * @param langue           langue de la formation
     * @return int nombre de formations
     */
    public int selectParCodeStructure(String codeRattachement, String langue) throws Exception {
        RequeteSQL codeStructureLangueEnLigneOrdreTitre = new RequeteSQL();
        ClauseWhere whereCodeStructureLangueEtat = new ClauseWhere();
        // An empty code or "0000" disables the structure filter, so every online record in the
        // language matches.
        if (StringUtils.isNotEmpty(codeRattachement) && !"0000".equals(codeRattachement)) {
            // A record matches when the structure is its main attachment OR appears in its
            // ";"-separated secondary attachments. The OR group is combined with the other
            // conditions through and().
            ConditionList conditionStructure = new ConditionList(ConditionHelper.getConditionStructure("T1.CODE_RATTACHEMENT", codeRattachement));
            conditionStructure.or(ConditionHelper.getConditionStructureMultiple("T1.CODE_RATTACHEMENT_AUTRES", codeRattachement));
            whereCodeStructureLangueEtat.and(conditionStructure);
        }
        if (StringUtils.isNotEmpty(langue)) {
            whereCodeStructureLangueEtat.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        whereCodeStructureLangueEtat.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", EtatFiche.EN_LIGNE.toString()));
        // Same ordering as selectParCodeRubrique: short label ascending.
        ClauseOrderBy orderBy = new ClauseOrderBy("LIBELLE_COURT", ClauseOrderBy.SensDeTri.ASC);
        codeStructureLangueEnLigneOrdreTitre.where(whereCodeStructureLangueEtat).orderBy(orderBy);
        return select(codeStructureLangueEnLigneOrdreTitre.formaterRequete());
    }

    /**
     * Gère les référence d'une fiche.
     *
     * @return String
     **/
    public String getReferences() {
        // Collects references by appending, in a fixed order, join-style references for coded
        // fields and text-scanned references for rich-text fields.
        StringBuffer references = new StringBuffer("");
        // "structure" and "annuaire" name the kind of target each coded field points to.
        references.append(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement()));
        references.append(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachementAutres()));
        references.append(FicheUnivMgr.getReferenceParJointure("annuaire", getCodeResponsables()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplementsResponsables()));
        references.append(FicheUnivMgr.getReferenceParJointure("annuaire", getCodeResponsablesFormationContinue()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplementsResponsablesFormationContinue()));
        references.append(FicheUnivMgr.getReferenceParJointure("annuaire", getCodeResponsablesScolarite()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplementsResponsablesScolarite()));
        references.append(FicheUnivMgr.getReferenceParTexte(getAutresEtablissements()));
        references.append(FicheUnivMgr.getReferenceParTexte(getContacts()));
        references.append(FicheUnivMgr.getReferenceParTexte(getResume()));
        // getObjectifs returns the description, so the description text is scanned here as well as
        // under this name.
        references.append(FicheUnivMgr.getReferenceParTexte(getObjectifs()));
        references.append(FicheUnivMgr.getReferenceParTexte(getSpecificites()));
        references.append(FicheUnivMgr.getReferenceParTexte(getStatistiques()));
        references.append(FicheUnivMgr.getReferenceParTexte(getFormationsRequises()));
        references.append(FicheUnivMgr.getReferenceParTexte(getConditionsAdmission()));
        references.append(FicheUnivMgr.getReferenceParTexte(getInscription()));
        references.append(FicheUnivMgr.getReferenceParTexte(getDebouches()));
        references.append(FicheUnivMgr.getReferenceParTexte(getPoursuiteEtudes()));
        references.append(FicheUnivMgr.getReferenceParTexte(getControleConnaissances()));
        references.append(FicheUnivMgr.getReferenceParTexte(getJuryExamen()));
        references.append(FicheUnivMgr.getReferenceParTexte(getProgramme()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplementsFormationContinue()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplementsFormationAlternance()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplementsFormationApprentissage()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplementsFormationDistance()));
        references.append(FicheUnivMgr.getReferenceParTexte(getCompetencesVisees()));
        references.append(FicheUnivMgr.getReferenceParTexte(getStage()));
        references.append(FicheUnivMgr.getReferenceParTexte(getLaboratoiresPartenaires()));
        references.append(FicheUnivMgr.getReferenceParTexte(getEntreprisesPartenaires()));
        references.append(FicheUnivMgr.getReferenceParTexte(getEtablissementsPartenaires()));
        references.append(FicheUnivMgr.getReferenceParTexte(getEchangesInternationaux()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplements()));
        // UE references come from the record's course lists. If that lookup throws, the error is
        // logged and the references collected so far are still returned.
        try {
            String listeUe = ParcoursUtil.getListeCodesUeup(this);
            references.append(FicheUnivMgr.getReferenceParJointure("ueup", listeUe));
        } catch (Exception e) {
            // On continue sans les références des UE
            LOGGER.error(e.getMessage(), e);
        }
        return references.toString();
    }

    /**
     * Sélection des formations via différents critères.
     *
     * @param libelle
     * @param anneeUniversitaire
     * @param grade
     * @param formationLmd
     * @param domaineFormationLmd
     * @param discipline
     * @param typeDiplome
     * @param natureFormation
     * @param ville
     * @param modalitesEnseignement
     * @param domaineErasmus
     * @param competencesVisees
     * @param secteursActivites
     * @param metiers
     * @param cycle
     * @param mention
     * @param specialite
     * @param codeResponsables
     * @param codeResponsablesScolarite
     * @param codeResponsablesFormationContinue
     * @param niveauRecrutement
     * @param codeFormationsRequises
     * @param codeUeupsRequises
     * @param anneePostBac
     * @param niveauSortie
     * @param dateDebut
     * @param dateFin
     * @param dateDebutValidite
     * @param dateFinValidite
     * @param domaineFormation
     * @param stage
     * @param diplome
     * @param codeRubrique
     * @param codeRattachement
     * @param langue
     * @param etatObjet
     * @param codeRedacteur
     * @param code
     * @param codeUeup
     * @param nombre
     * @param order
     * @return int nombre de résultats
     * @throws Exception
     */
    public int select(String libelle, String anneeUniversitaire, String grade, String formationLmd, String domaineFormationLmd, String discipline,
                      String typeDiplome, String natureFormation, String ville, String modalitesEnseignement, String domaineErasmus,
                      String competencesVisees, String secteursActivites, String metiers, String cycle, String mention, String specialite,
                      String codeResponsables, String codeResponsablesScolarite, String codeResponsablesFormationContinue, String niveauRecrutement,
                      String codeFormationsRequises, String codeUeupsRequises, String anneePostBac, String niveauSortie, Date dateDebut, Date dateFin,
                      Date dateDebutValidite, Date dateFinValidite, String domaineFormation, String stage, String diplome, String codeRubrique,
                      String codeRattachement, String langue, String etatObjet, String codeRedacteur, String code, String codeUeup, String typeFormation,
                      String codeFormationMere, String nombre, String order) throws Exception {
        // Builds one query from up to about forty optional criteria. Each criterion is added only
        // when non-empty, and for most coded fields only when it is also not "0000", so "0000"
        // behaves like "no filter".
        RequeteSQL requeteSelect = new RequeteSQL();
        ClauseWhere where = new ClauseWhere();
        // The exact code is the first condition. Every other criterion is chained with and().
        if (StringUtils.isNotEmpty(code)) {
            where.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE", code));
        }
        // Only the part before the first comma is compared, so "F12,LANGUE=0" matches parent code
        // "F12".
        if (StringUtils.isNotEmpty(codeFormationMere)) {
            // Cas particulier d'un code formation ancien et/ou d'un code avec ajout de la langue
            where.and(ConditionHelper.egalVarchar("T1.CODE_FORMATION_MERE", StringUtils.substringBefore(codeFormationMere, ",")));
        }
        if (StringUtils.isNotEmpty(libelle)) {
            // Word search matches in the short label, the long label or the metadata keywords; the
            // three are ORed and the group is ANDed with the rest.
            ConditionList conditionLibelle = new ConditionList(ConditionHelper.rechercheMots("T1.LIBELLE_COURT", libelle));
            conditionLibelle.or(ConditionHelper.rechercheMots("T1.LIBELLE_LONG", libelle));
            conditionLibelle.or(ConditionHelper.rechercheMots("T1.META_KEYWORDS", libelle));
            where.and(conditionLibelle);
        }
        // Grade, like most coded filters below, uses a LIKE over multiple values, because the
        // column can hold several ";"-separated codes.
        if (StringUtils.isNotEmpty(grade) && !"0000".equals(grade)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.GRADE", grade));
        }
        // Prise en compte de l'année universitaire
        if (StringUtils.isNotEmpty(anneeUniversitaire) && anneeUniversitaire.length() == 8 && StringUtils.isNumeric(anneeUniversitaire)) {
            // An 8-digit value is read as two 4-digit years. For "11112222" the record must start
            // validity on or after 1 January 1111 and end it on or before 31 December 2222.
            // Calendar months are zero-based, so 0 is January and 11 is December.
            GregorianCalendar calendar = new GregorianCalendar(Integer.parseInt(anneeUniversitaire.substring(0, 4)), 0, 1);
            where.and(ConditionHelper.greaterEquals("DATE_DEBUT_VALIDITE", new Date(calendar.getTimeInMillis()), TypeOperande.DATE));
            // set() changes only year, month and day, so the time stays at midnight from the
            // constructor. Any other length or a non-numeric value skips this filter entirely.
            calendar.set(Integer.parseInt(anneeUniversitaire.substring(4, 8)), 11, 31);
            where.and(ConditionHelper.lessEquals("DATE_FIN_VALIDITE", new Date(calendar.getTimeInMillis()), TypeOperande.DATE));
        }
        if (StringUtils.isNotEmpty(formationLmd)) {
            where.and(ConditionHelper.egalVarchar("T1.FORMATION_LMD", formationLmd));
        }
        if (StringUtils.isNotEmpty(domaineFormationLmd) && !"0000".equals(domaineFormationLmd)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.DOMAINE_FORMATION_ETABLISSEMENT", domaineFormationLmd));
        }
        // Responsible codes are matched with an internal "," separator as well as the usual
        // multi-value matching, so a stored code carrying a comma suffix can still match.
        if (StringUtils.isNotEmpty(codeResponsables) && !"0000".equals(codeResponsables)) {
            where.and(ConditionHelper.likePourValeursMultipleAvecSeparateurInterne("T1.CODE_RESPONSABLES", codeResponsables, ","));
        }
        if (StringUtils.isNotEmpty(discipline) && !"0000".equals(discipline)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.DISCIPLINE", discipline));
        }
        if (StringUtils.isNotEmpty(mention) && !"0000".equals(mention)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.MENTION", mention));
        }
        if (StringUtils.isNotEmpty(specialite) && !"0000".equals(specialite)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.SPECIALITE", specialite));
        }
        if (StringUtils.isNotEmpty(typeDiplome) && !"0000".equals(typeDiplome)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.TYPE_DIPLOME", typeDiplome));
        }
        // Nature and type of programme are single-valued, so they use exact equality instead of
        // LIKE.
        if (StringUtils.isNotEmpty(natureFormation) && !"0000".equals(natureFormation)) {
            where.and(ConditionHelper.egalVarchar("T1.NATURE_FORMATION", natureFormation));
        }
        if (StringUtils.isNotEmpty(typeFormation) && !"0000".equals(typeFormation)) {
            where.and(ConditionHelper.egalVarchar("T1.TYPE_FORMATION", typeFormation));
        }
        if (StringUtils.isNotEmpty(ville) && !"0000".equals(ville)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.VILLE", ville));
        }
        // Modality names are turned into column conditions by
        // traitementParametreModaliteEnseignement below.
        if (StringUtils.isNotEmpty(modalitesEnseignement) && !"0000".equals(modalitesEnseignement)) {
            where.and(traitementParametreModaliteEnseignement(modalitesEnseignement));
        }
        if (StringUtils.isNotEmpty(domaineErasmus) && !"0000".equals(domaineErasmus)) {
            // The value is SQL-escaped before being placed inside the regex literal. It must match
            // one ";"-delimited item, optionally followed by a dot and/or one digit. For "12",
            // "3;12.4;5" matches and "3;1234" does not.
            String value = EscapeString.escapeSqlValue(domaineErasmus);
            where.and(
                ConditionHelper.genericConditionSurColonne(
                    "T1.DOMAINE_ERASMUS",
                    "'(^|.*;)" + value + "[\\.]{0,1}[0-9]{0,1}($|;.*)'",
                    TypeOperande.NON_ECHAPABLE,
                    Operateur.REGEXP
                )
            );
        }
        if (StringUtils.isNotEmpty(competencesVisees) && !"0000".equals(competencesVisees)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.COMPETENCES_VISEES", competencesVisees));
        }
        if (StringUtils.isNotEmpty(secteursActivites) && !"0000".equals(secteursActivites)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.SECTEURS_ACTIVITES", secteursActivites));
        }
        if (StringUtils.isNotEmpty(metiers) && !"0000".equals(metiers)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.METIERS", metiers));
        }
        if (StringUtils.isNotEmpty(cycle) && !"0000".equals(cycle)) {
            where.and(ConditionHelper.egalVarchar("T1.CYCLE", cycle));
        }
        if (StringUtils.isNotEmpty(anneePostBac) && !"0000".equals(anneePostBac)) {
            where.and(ConditionHelper.egalVarchar("T1.ANNEE_POSTBAC", anneePostBac));
        }
        if (StringUtils.isNotEmpty(niveauRecrutement) && !"0000".equals(niveauRecrutement)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.NIVEAU_RECRUTEMENT", niveauRecrutement));
        }
        // Same main-or-secondary structure matching as selectParCodeStructure.
        if (StringUtils.isNotEmpty(codeRattachement) && !"0000".equals(codeRattachement)) {
            ConditionList conditionStructure = new ConditionList(ConditionHelper.getConditionStructure("T1.CODE_RATTACHEMENT", codeRattachement));
            conditionStructure.or(ConditionHelper.getConditionStructureMultiple("T1.CODE_RATTACHEMENT_AUTRES", codeRattachement));
            where.and(conditionStructure);
        }
        ClauseJoin joinParcours = new ClauseJoin();
        // A UE filter LEFT JOINs the course table on its parent-record id. The regex requires the
        // UE code at the start of a ";"-delimited item and followed by a comma. For "U1",
        // "A;U1,x;B" matches and "A;U1;B" does not.
        if (StringUtils.isNotEmpty(codeUeup)) {
            joinParcours.setTypeJointure(ClauseJoin.TypeJointure.LEFT_JOIN);
            joinParcours.setNomTable("PARCOURS PAR");
            joinParcours.on(ConditionHelper.critereJointureSimple("PAR.ID_FICHE_PARENT", "T1.ID_FORMATION"));
            String value = EscapeString.escapeSqlValue(codeUeup);
            where.and(ConditionHelper.genericConditionSurColonne("PAR.LISTE_UEUP", "'(^|.*;)" + value + "(,.*)'", TypeOperande.NON_ECHAPABLE, Operateur.REGEXP));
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
        // The shared helper wraps the WHERE clause into the base query for this record type and
        // the given section, replacing the empty query created above.
        requeteSelect = RequeteSQLHelper.getRequeteGenerique(where, ctx, this, codeRubrique);
        // Ordres
        ClauseOrderBy orderBy = new ClauseOrderBy();
        if (StringUtils.isNotEmpty(order)) {
            // A caller-supplied order string is parsed into the clause; otherwise the clause
            // starts empty.
            orderBy = OrderByHelper.reconstruireClauseOrderBy(order);
        }
        // The long label is added after any caller order, so results are always sorted by it at
        // least last.
        orderBy.orderBy("T1.LIBELLE_LONG", ClauseOrderBy.SensDeTri.ASC);
        requeteSelect.join(joinParcours).orderBy(orderBy);
        // The row limit comes from `nombre` through the helper, together with the context.
        ClauseLimit limite = LimitHelper.ajouterCriteresLimitesEtOptimisation(ctx, nombre);
        requeteSelect.limit(limite);
        // Returns the count from the inherited select. The rows are read afterwards with
        // nextItem().
        return select(requeteSelect.formaterRequete());
    }

    /**
     * Turns "NAME[=v]" items, separated by ";" or "+", into ANDed equality conditions on columns
     * T1.NAME. Only names accepted by ModalitesFormation.contains are used as column names; others
     * are skipped.
     */
    private ConditionList traitementParametreModaliteEnseignement(String modalitesEnseignement) {
        final ConditionList conditionModalite = new ConditionList();
        // "+" is treated as a separator too, so "FORMATION_CONTINUE=0+FORMATION_ALTERNANCE" gives
        // two items.
        modalitesEnseignement = StringUtils.replace(modalitesEnseignement, "+", ";");
        Collection<String> modalitesSplit = Arrays.asList(modalitesEnseignement.split(";"));
        for (String modalite : modalitesSplit) {
            String[] nomChampEtValeur = modalite.split("=");
            if (ModalitesFormation.contains(nomChampEtValeur[0])) {
                // A value containing the character "0" asks for the flag column to equal '0'. A
                // bare name or any other value asks for '1'. In the example above this gives
                // FORMATION_CONTINUE = '0' AND FORMATION_ALTERNANCE = '1'.
                if (nomChampEtValeur.length == 2 && nomChampEtValeur[1].contains("0")) {
                    conditionModalite.and(ConditionHelper.egalVarchar("T1." + nomChampEtValeur[0], "0"));
                } else {
                    conditionModalite.and(ConditionHelper.egalVarchar("T1." + nomChampEtValeur[0], "1"));
                }
            }
        }
        return conditionModalite;
    }

    /**
     * Méthode nécessaire pour l'export XML d'une fiche.
     *
     * @param liste
     * @return Node
     **/
    public Node exportNodeFiche(Node liste, String formatExport) throws Exception {
        // The element is created from the list's owning document and returned without being
        // attached. The caller is expected to append it to `liste`.
        Document document = liste.getOwnerDocument();
        Node fiche = document.createElement("FORMATION");
        NodeUtil.addNode(fiche, "LANGUE", getLangue());
        NodeUtil.addNode(fiche, "CODE", getCode());
        NodeUtil.addNode(fiche, "CODE_SISE", getCodeSise());
        NodeUtil.addNode(fiche, "LIBELLE", getLibelleLong());
        // Structure labels use `ctx`, and the label tables use the context locale rather than the
        // record's language.
        NodeUtil.addNode(fiche, "RATTACHEMENT", Structure.getLibelleRattachement(ctx, getCodeRattachement(), getLangue(), true));
        NodeUtil.addNode(fiche, "COMPOSANTE", Structure.getLibelleStructurePremierNiveau(ctx, getCodeRattachement(), getLangue()));
        NodeUtil.addNode(fiche, "CYCLE", Libelle.getLibelle("21", getCycle(), ctx.getLocale()));
        NodeUtil.addNode(fiche, "TYPE_DIPLOME", Libelle.getLibelle("20", getTypeDiplome(), ctx.getLocale()));
        // The responsible element is written only when the directory lookup returns a record. The
        // whole responsible-code string is passed as one code.
        AnnuaireModele annuaire = FicheAnnuaire.getFicheAnnuaire(getCodeResponsables(), LangueUtil.getLangueLocale(ctx.getLocale()));
        if (annuaire != null) {
            NodeUtil.addNode(fiche, "RESPONSABLE", annuaire.getLibelleAffichable());
        }
        String coordonnees = "";
        // The composite address is the structure's address and extra contact details joined by a
        // space. When no structure is found, ADRESSE_COMPOSANTE is still written, with an empty
        // value.
        StructureModele s = Structure.getFicheStructure(this.getCodeRattachement(), LangueUtil.getLangueLocale(ctx.getLocale()));
        if (s != null) {
            coordonnees = s.getAdresse() + " " + s.getComplementCoordonnees();
        }
        NodeUtil.addNode(fiche, "ADRESSE_COMPOSANTE", coordonnees);
        NodeUtil.addNode(fiche, "CONTACTS", getContacts());
        NodeUtil.addNode(fiche, "NIVEAU_RECRUTEMENT", FicheUnivHelper.getLibelle(this, "niveau_recrutement", getNiveauRecrutement()));
        NodeUtil.addNode(fiche, "DUREE_ETUDES", getDureeEtudes());
        NodeUtil.addNode(fiche, "ANNEE_POSTBAC", FicheUnivHelper.getLibelle(this, "annee_postbac", getAnneePostbac()));
        NodeUtil.addNode(fiche, "NATURE_FORMATION", FicheUnivHelper.getLibelle(this, "nature_formation", getNatureFormation()));
        // Boolean modality flags are passed directly to NodeUtil.addNode.
        NodeUtil.addNode(fiche, "FORMATION_INITIALE", isFormationInitiale());
        NodeUtil.addNode(fiche, "FORMATION_CONTINUE", isFormationContinue());
        NodeUtil.addNode(fiche, "MODALITES_FORMATION_DISTANCE", isModalitesFormationDistance());
        NodeUtil.addNode(fiche, "FORMATION_ALTERNANCE", isFormationAlternance());
        NodeUtil.addNode(fiche, "FORMATION_APPRENTISSAGE", isFormationApprentissage());
        NodeUtil.addNode(fiche, "VILLE", Libelle.getLibelle("22", getVille(), ctx.getLocale()));
        NodeUtil.addNode(fiche, "STATISTIQUES", getStatistiques());
        NodeUtil.addNode(fiche, "SPECIFICITES", getSpecificites());
        NodeUtil.addNode(fiche, "PROGRAMME", getProgramme());
        NodeUtil.addNode(fiche, "DESCRIPTION", getDescription());
        NodeUtil.addNode(fiche, "DEBOUCHES", getDebouches());
        NodeUtil.addNode(fiche, "CONTROLE_CONNAISSANCES", getControleConnaissances());
        NodeUtil.addNode(fiche, "FORMATIONS_REQUISES", getFormationsRequises());
        NodeUtil.addNode(fiche, "CONDITIONS_ADMISSION", getConditionsAdmission());
        // The same assessment text is also written under CONTROLES_CONNAISSANCES, so both element
        // names are present in the export.
        NodeUtil.addNode(fiche, "CONTROLES_CONNAISSANCES", getControleConnaissances());
        NodeUtil.addNode(fiche, "JURY_EXAMEN", getJuryExamen());
        NodeUtil.addNode(fiche, "URL_FORMATION_CONTINUE", getUrlFormationContinue());
        NodeUtil.addNode(fiche, "URL_FORMATION_DISTANCE", getUrlFormationDistance());
        NodeUtil.addNode(fiche, "RESUME", getResume());
        NodeUtil.addNode(fiche, "INFORMATIONS_COMPLEMENTAIRES", getComplements());
        return fiche;
    }

    /**
     * Méthode pour compatibilité JSP (ancienne fiche), renvoie la description.
     */
    public String getObjectifs() {
        // Objectives and description are one field: getFormatedObjectifs and getReferences read
        // the description through this getter.
        return getDescription();
    }

    /**
     * Récupère les liens HTML vers les formations requises.
     *
     * @return List<String> une liste de liens
     */
    public ArrayList<String> getLibellesLiensFormations(ContexteUniv _ctx) throws Exception {
        // Builds one HTML link per matching required programme. It uses its own Formation cursor
        // bound to the given context, so this record's loaded state is not changed.
        int count;
        Formation form = new Formation();
        form.init();
        form.setCtx(_ctx);
        String code;
        ArrayList<String> listeFormations = new ArrayList<String>();
        String langue = getLangue();
        StringTokenizer st = new StringTokenizer(this.getCodeFormationsRequises(), ";");
        while (st.hasMoreTokens()) {
            code = st.nextToken();
            // A ",LANGUE=..." suffix is removed, and the lookup always uses this record's
            // language. The static getLibelleAffichable instead switches to the suffix's language.
            if (code.contains(",LANGUE=")) {
                code = code.substring(0, code.indexOf(",LANGUE="));
            }
            // Online state is tried first, then the same code with an empty state argument,
            // matching the static label lookup.
            count = form.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.toString());
            if (count == 0) {
                count = form.selectCodeLangueEtat(code, langue, "");
            }
            if (count > 0) {
                // Every row returned by the lookup becomes a link, whose href comes from
                // UnivWebFmt and whose title and text are the long label.
                while (form.nextItem()) {
                    listeFormations.add("<a href=\"" + UnivWebFmt.determinerUrlFiche(_ctx, form) + "\" title=\"" + form.getLibelleLong() + "\">" + form
                        .getLibelleLong() + "</a>");
                }
            }
        }
        return listeFormations;
    }

    /**
     * Sélection des formations en ligne contenant une UE.
     *
     * @param _codeUeup   code de la fiche Ueup
     * @param langue     Langue de la fiche
     * @return int nombre de formations
     */
    public int selectParUe(String _codeUeup, String langue) throws Exception {
        // Fills the general search with empty criteria, epoch dates, the given language, the
        // online state and the UE code in the codeUeup position. The PARCOURS join and its regex
        // are therefore the only filter besides language and state.
        return select(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            new Date(0),
            new Date(0),
            new Date(0),
            new Date(0),
            "",
            "",
            "",
            "",
            "",
            langue,
            EtatFiche.EN_LIGNE.toString(),
            "",
            "",
            _codeUeup,
            "",
            "",
            "",
            ""
        );
    }

    public Long getIdFiche() {
        // Generic record-id accessor, backed by the same primary key as getIdObjet.
        return getIdFormation();
    }

    public void setIdFiche(Long idFiche) {
        // Writes the same primary key as setIdObjet.
        setIdFormation(idFiche);
    }
}
