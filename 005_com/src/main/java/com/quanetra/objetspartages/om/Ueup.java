/*
 * Holds one teaching-unit record: its fields, the labels and linked records derived from them, and
 * the SQL searches that load such records. Static lookups resolve semicolon-separated code lists
 * into labels or records, each call opening and closing its own ContexteDao. The instance methods
 * read fields that init or a loaded row set: labels go through Libelle or FicheUnivHelper, and
 * rich text is formatted to HTML through the context set on the record. Each select method builds
 * a RequeteSQL and passes the formatted query to the inherited select(String), which returns a row
 * count. A caller must then call nextItem to copy a row into this object's fields before reading
 * them.
 */
package com.quanetra.objetspartages.om;

import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;
import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.quanetra.objetspartages.sgbd.UeupDB;
import com.quanetra.objetspartages.util.FormationHelper;
import com.drarinor.objetspartages.om.AnnuaireModele;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheAnnuaire;
import com.drarinor.objetspartages.om.FicheRattachementsSecondaires;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.InfosRubriques;
import com.drarinor.objetspartages.om.InfosStructure;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.Ressource;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.objetspartages.om.StructureModele;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.UnivWebFmt;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseLimit;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.condition.Condition;
import com.drarinor.utils.sql.condition.ConditionList;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.LimitHelper;
import com.drarinor.utils.sql.criterespecifique.OrderByHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The class gets its columns, select(String), nextItem and add from UeupDB, and it is used through
 * the FicheUniv, secondary-attachment and selective-diffusion interfaces it implements.
 */
@FicheAnnotation
public class Ueup extends UeupDB implements FicheUniv, FicheRattachementsSecondaires, DiffusionSelective {

    /**
     * Fixed stream identifier that Java serialization checks when it reads back a serialized Ueup.
     */
    private static final long serialVersionUID = 4304049215145625757L;

    /**
     * @deprecated la connexion fournie n'est plus utilisée. Préférer la méthode
     * getLibelleAffichable(String codes, String langue)
     */
    @Deprecated
    public static String getLibelleAffichable(final OMContext ctx, final String codes, final String langue) throws Exception {
        // The context argument is ignored; the lookup opens its own DAO context instead.
        return getLibelleAffichable(codes, langue);
    }

    /**
     * Cette méthode est utilisée pour générer un résultat à partir d'une liste de codes d'ueups
     * provenant d'une sélection multiple
     */
    public static String getLibelleAffichable(final String codes, final String langues) throws Exception {
        // An empty or null code list gives an empty string at once, without opening a database
        // context.
        String res = "";
        if (StringUtils.isEmpty(codes)) {
            return res;
        }
        // A null language becomes an empty string and is passed as is to the code, language and
        // state lookup.
        String langue = StringUtils.defaultString(langues, "");
        // One scratch record serves every token: each selectCodeLangueEtat replaces its result
        // set, and nextItem loads the row into the same fields.
        final Ueup ueup = new Ueup();
        ueup.init();
        // The DAO context is closed when the loop ends, so every token is looked up before it
        // closes.
        try (ContexteDao ctx = new ContexteDao()) {
            ueup.setCtx(ctx);
            int count;
            // StringTokenizer skips empty tokens, so "A;;B" is looked up as two codes and produces
            // two entries.
            final StringTokenizer st = new StringTokenizer(codes, ";");
            while (st.hasMoreTokens()) {
                String code = st.nextToken();

                // vérif que langue non précisée
                final String[] tab = code.split(",");
                if (tab.length == 2) {
                    code = tab[0];
                    // The language of a "code,LANGUE=x" or "code,x" token replaces the language
                    // for this token and for every later token that has no language of its own.
                    langue = StringUtils.removeStart(tab[1], "LANGUE=");
                }

                // The online version is tried first, then any state, so an offline-only record
                // still yields a label instead of "-".
                count = ueup.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.toString());
                if (count == 0) {
                    count = ueup.selectCodeLangueEtat(code, langue, "");
                }
                // The separator goes before every entry except the first, so with codes "A;B"
                // where only A exists the result is "label of A;-".
                if (res.length() > 0) {
                    res += ";";
                }
                if (count > 0) {
                    // If rows were counted but none could be read, only the separator is added for
                    // this token.
                    if (ueup.nextItem()) {
                        res += ueup.getLibelleAffichable();
                    }
                } else {
                    res += "-";
                }
            }
        }
        return res;
    }

    /**
     * @deprecated la connexion fournie n'est plus utilisée. Préférer la méthode
     * getFicheUeup(String code, String langue)
     */
    @Deprecated
    public static Ueup getFicheUeup(final OMContext ctx, final String code, final String langue) throws Exception {
        // The connection argument is ignored; the lookup opens and closes its own context.
        return getFicheUeup(code, langue);
    }

    /**
     * Loads one record by code, trying three lookups in turn: online in the given language, any
     * state in that language, then online with an empty language. A blank code returns null. If
     * all three lookups find nothing, the method returns a record that init has filled with
     * default values and that matches no stored row.
     */
    public static Ueup getFicheUeup(final String code, final String langue) throws Exception {
        Ueup fiche = null;
        if (StringUtils.isNotBlank(code)) {
            // defaultString only replaces null, so a null language becomes "0" while an empty
            // language stays empty.
            final String langueCourante = StringUtils.defaultString(langue, "0");
            fiche = new Ueup();
            fiche.init();
            try (ContexteDao ctx = new ContexteDao()) {
                fiche.setCtx(ctx);
                int count = fiche.selectCodeLangueEtat(code, langueCourante, EtatFiche.EN_LIGNE.toString());
                if (count == 0) {
                    count = fiche.selectCodeLangueEtat(code, langueCourante, "");
                }
                if (count == 0) {
                    count = fiche.selectCodeLangueEtat(code, "", EtatFiche.EN_LIGNE.toString());
                }
                if (count > 0) {
                    // The row is copied into the record only when a lookup counted at least one
                    // match; the first row in long-label order wins.
                    fiche.nextItem();
                }
            }
        }
        return fiche;
    }

    /**
     * Resets every field to a default. FicheUnivMgr.init runs first for the shared record fields,
     * and the assignments below then set the unit's own fields. The code is the current time in
     * milliseconds, so a fresh record gets a code that lookups will not confuse with an existing
     * one. The language is "0", the two distance flags are "0", and every other field is an empty
     * string.
     */
    public void init() {
        FicheUnivMgr.init(this);

        setIdUeup(new Long(0));
        setCode(Long.toString(System.currentTimeMillis()));
        setLangue("0");
        setLibelleCourt("");
        setLibelleLong("");

        setCreditEcts("");
        setSemestre("");
        setType("");
        setNature("");
        setNbMaxiAchoix("");
        setNbMiniAchoix("");

        setDisciplines("");
        setCodeRattachementAutres("");
        setVille("");
        setADistance("0");
        setMixteDistance("0");
        setCodeResponsables("");
        setComplementsResponsable("");
        setCoordonnees("");
        setVolumeHoraireTotal("");
        setVolumeHoraireCm("");
        setVolumeHoraireTd("");
        setVolumeHoraireTp("");
        setVolumeHoraireProjet("");
        setVolumeHoraireStage("");
        setVolumeHoraireDs("");
        setVolumeHoraireFormationDistance("");
        setVolumeHorairePresentiel("");
        setPrerequis("");
        setCodeUeupsRequises("");
        setObjectifs("");
        setCalendrier("");
        setContenu("");
        setCodeUeupfils("");
        setCodeCours("");
        setBibliographie("");
        setControleConnaissances("");
        setDomaines("");
        setDomaineErasmus("");
        setGrade("");
        setTypeDiplome("");
        setLanguesEnseignement("");
        setComplements("");
        setRattachementBandeau("");
    }

    /**
     * Récupération du libellé pour l'affichage des listes
     */
    @Override
    public String getLibelleAffichable() {

        // The long label is the displayed label; an empty one is shown as "-". The equals call
        // needs a non-null long label, which init guarantees.
        String res = getLibelleLong();

        if (res.equals("")) {
            res = "-";
        }

        return res;
    }

    public String getLibelleBackOffice() {
        // Appends the title of the record's rubrique in brackets, for example "Algebra
        // [Mathematics]".
        return getLibelleAffichable() + " [" + com.drarinor.objetspartages.om.Rubrique.getIntitule(getCodeRubrique()) + "]";
    }

    /* Identifiant de la fiche */
    public Long getIdFiche() {
        // Maps the generic record id used by the shared code onto this record's own id column.
        return getIdUeup();
    }

    public void setIdFiche(final Long newIdFiche) {
        setIdUeup(newIdFiche);
    }

    // renvoi le libellé du semestre courant en fonction de la langue
    public String getLibelleSemestre() {
        // Integer.parseInt needs a numeric language code, so a language such as "" throws
        // NumberFormatException here and in every other Libelle-based getter below.
        return com.drarinor.objetspartages.om.Libelle.getLibelle("57", getSemestre(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    // renvoi le libellé du type courant en fonction de la langue
    public String getLibelleType() {
        return com.drarinor.objetspartages.om.Libelle.getLibelle("56", getType(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    // renvoi le libellé de la nature en fonction de la langue
    public String getLibelleNature() {
        return com.drarinor.objetspartages.om.Libelle.getLibelle("54", getNature(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    // renvoi le libellé de la discipline en fonction de la langue
    public String getLibelleDiscipline() {
        return com.drarinor.objetspartages.om.Libelle.getLibelle("55", getDisciplines(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    // renvoi le libellé des autres rattachements en fonction de la langue
    public String getLibelleCodeRattachementsAutres() throws Exception {
        // The semicolon-separated structure codes are resolved by Structure in the record's
        // language.
        return Structure.getLibelleAffichable(getCodeRattachementAutres(), getLangue());
    }

    /**
     * @return the fichesCodeRattachementsAutres
     */
    public List<StructureModele> getFichesCodeRattachementsAutres() throws Exception {
        final List<StructureModele> listCodeRattachementsAutres = new ArrayList<>();
        // Builds one element per non-empty structure code, in the order the codes are stored.
        final StringTokenizer stCodeRattachementsAutres = new StringTokenizer(getCodeRattachementAutres(), ";");
        while (stCodeRattachementsAutres.hasMoreTokens()) {
            listCodeRattachementsAutres.add(Structure.getFicheStructure(stCodeRattachementsAutres.nextToken(), getLangue()));
        }
        return listCodeRattachementsAutres;
    }

    // renvoi le libellé de la ville en fonction de la langue
    public String getLibelleVille() {
        return com.drarinor.objetspartages.om.Libelle.getLibelle("22", getVille(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /* Responsables */
    public String getLibelleCodeResponsable() throws Exception {
        // The responsible people are resolved from their directory codes in the record's language.
        return FicheAnnuaire.getLibelleAffichable(getCodeResponsables(), getLangue());
    }

    /**
     * Permet de renvoyer une liste de fiches annuaire rattachées aux responsables structure
     */
    public List<AnnuaireModele> getFichesCodeResponsable() throws Exception {
        final List<AnnuaireModele> listCodeResponsable = new ArrayList<>();
        final StringTokenizer stCodeResponsable = new StringTokenizer(getCodeResponsables(), ";");
        while (stCodeResponsable.hasMoreTokens()) {
            // Each directory code is loaded in the record's language; the list keeps the stored
            // order, with one entry per token.
            listCodeResponsable.add(FicheAnnuaire.getFicheAnnuaire(stCodeResponsable.nextToken(), getLangue()));
        }
        return listCodeResponsable;
    }

    public String getFormatedComplementsResponsable() throws Exception {
        // Requires the context set on this record to be a ContexteUniv, otherwise the cast throws
        // ClassCastException; the same holds for every getFormated method.
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getComplementsResponsable());
    }

    /* Coordonnées et prérequis */
    public String getFormatedCoordonnees() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getCoordonnees());
    }

    public String getFormatedPrerequis() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getPrerequis());
    }

    public String getLibelleCodeUeupsRequises() throws Exception {
        // Goes through the static multi-code lookup, so each call opens its own DAO context and
        // marks missing codes with "-".
        return getLibelleAffichable(getCodeUeupsRequises(), getLangue());
    }

    /**
     * Permet de renvoyer une liste de ueups
     */
    public List<Ueup> getFichesCodeUeupsRequises() throws Exception {
        final List<Ueup> listCodeUeupsRequises = new ArrayList<>();
        final StringTokenizer stCodeUeupsRequises = new StringTokenizer(getCodeUeupsRequises(), ";");
        while (stCodeUeupsRequises.hasMoreTokens()) {
            // getFicheUeup returns null for a blank code, so a token made only of spaces adds null
            // to the list.
            listCodeUeupsRequises.add(getFicheUeup(stCodeUeupsRequises.nextToken(), getLangue()));
        }
        return listCodeUeupsRequises;
    }

    /* Objectifs */
    public String getFormatedObjectifs() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getObjectifs());
    }

    /* Calendrier */
    public String getFormatedCalendrier() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getCalendrier());
    }

    /* Contenu */
    public String getFormatedContenu() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getContenu());
    }

    /* Parcours */
    public String getLibelleCodeUeupfils() throws Exception {
        return getLibelleAffichable(getCodeUeupfils(), getLangue());
    }

    /**
     * Permet de renvoyer une liste de ueups
     */
    public List<Ueup> getFichesCodeUeupfils() throws Exception {
        final List<Ueup> listCodeUeupfils = new ArrayList<>();
        final StringTokenizer stCodeUeupfils = new StringTokenizer(getCodeUeupfils(), ";");
        while (stCodeUeupfils.hasMoreTokens()) {
            // Each child code is loaded with the same three-step fallback as getFicheUeup and
            // opens its own context per code.
            listCodeUeupfils.add(getFicheUeup(stCodeUeupfils.nextToken(), getLangue()));
        }
        return listCodeUeupfils;
    }

    /* Cours et travaux dirigés */
    public String getLibelleCodeCours() throws Exception {
        // Course codes are resolved by Cours in the record's language.
        return Cours.getLibelleAffichable(getCodeCours(), getLangue());
    }

    /**
     * Permet de renvoyer une liste de cours
     */
    public List<Cours> getFichesCodeCours() throws Exception {
        final List<Cours> listCodeCours = new ArrayList<>();
        final StringTokenizer stCodeCours = new StringTokenizer(getCodeCours(), ";");
        while (stCodeCours.hasMoreTokens()) {
            // One course record is loaded per non-empty code, in the stored order.
            listCodeCours.add(Cours.getFicheCours(stCodeCours.nextToken(), getLangue()));
        }
        return listCodeCours;
    }

    /* Bibliographie */
    public String getFormatedBibliographie() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getBibliographie());
    }

    /* Contrôle des connaissances */
    public String getFormatedControleConnaissances() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getControleConnaissances());
    }

    /* Ressources */
    public List<Ressource> getListeFichiers() throws Exception {
        // Ressource reads the file list from this record, so the record must already be loaded.
        return Ressource.getListeFichier(this);
    }

    public String getLibelleDomaines() {
        return com.drarinor.objetspartages.om.Libelle.getLibelle("50", getDomaines(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getLibelleDomaineErasmus() {
        // The helper's semicolon-separated labels are shown comma-separated, for example
        // "Law;Arts" becomes "Law, Arts".
        return FicheUnivHelper.getLibelle(this, "domaines_erasmus", getDomaineErasmus()).replaceAll(";", ", ");
    }

    public String getLibelleGrade() {
        // The grade label is looked up through the helper under the "grade" key instead of
        // Libelle, so no language parsing happens here.
        return FicheUnivHelper.getLibelle(this, "grade", getGrade());
    }

    public String getLibelleTypeDiplome() {
        return com.drarinor.objetspartages.om.Libelle.getLibelle("20", getTypeDiplome(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getLibelleLanguesEnseignement() {
        return com.drarinor.objetspartages.om.Libelle.getLibelle("58", getLanguesEnseignement(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /* Autres informations */
    public String getFormatedComplements() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) this.ctx, getComplements());
    }

    /*
     * Implémentation de la méthode FicheUniv Récupération des informations sur la rubrique de la fiche
     */
    public InfosRubriques getInfosRubrique() {
        // The rubrique information comes from the record's rubrique code alone, with no language.
        return com.drarinor.objetspartages.om.Rubrique.renvoyerItemRubrique(getCodeRubrique());
    }

    /*
     * Implémentation de la méthode FicheUniv Récupération des informations sur la structure de la fiche
     */
    public InfosStructure getInfosStructure() throws Exception {
        // The main structure is resolved in the record's language.
        return Structure.renvoyerItemStructure(getCodeRattachement(), getLangue());
    }

    // Renvoie le Meta de la fiche
    public Metatag getMeta() throws Exception {
        // The meta data is read through FicheUnivMgr for this record.
        return FicheUnivMgr.lireMeta(this);
    }

    // Récupération du full text
    public String getFullTextString() throws Exception {
        // Builds the indexed text: plain fields are taken as stored, codes are replaced by their
        // labels, and each part is followed by one space except the objectives at the end. Each
        // static label lookup for structures, people, units and courses opens its own context, so
        // one call can run many queries.
        final StringBuffer full = new StringBuffer("");

        full.append(this.getLibelleCourt()).append(" ");
        full.append(this.getLibelleLong()).append(" ");
        full.append(this.getCreditEcts()).append(" ");
        full.append(Structure.getLibelleAffichable(getCodeRattachement(), getLangue())).append(" ");
        full.append(Structure.getLibelleAffichable(getCodeRattachementAutres(), getLangue())).append(" ");
        full.append(com.drarinor.objetspartages.om.Rubrique.getIntitule(getCodeRubrique())).append(" ");
        full.append(FicheAnnuaire.getLibelleAffichable(getCodeResponsables(), getLangue())).append(" ");
        full.append(com.drarinor.objetspartages.om.Libelle.getLibelle("54", getNature(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(com.drarinor.objetspartages.om.Libelle.getLibelle("56", getType(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(com.drarinor.objetspartages.om.Libelle.getLibelle("57", getSemestre(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(com.drarinor.objetspartages.om.Libelle.getLibelle("58", getLanguesEnseignement(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(com.drarinor.objetspartages.om.Libelle.getLibelle("50", getDomaines(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "domaines_erasmus", getDomaineErasmus())).append(" ");
        full.append(FicheUnivHelper.getLibelle(this, "grade", getGrade())).append(" ");
        full.append(com.drarinor.objetspartages.om.Libelle.getLibelle("20", getTypeDiplome(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(com.drarinor.objetspartages.om.Libelle.getLibelle("55", getDisciplines(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(com.drarinor.objetspartages.om.Libelle.getLibelle("22", getVille(), LangueUtil.getLocale(Integer.parseInt(getLangue())))).append(" ");
        full.append(this.getCoordonnees()).append(" ");
        full.append(this.getComplementsResponsable()).append(" ");
        full.append(this.getPrerequis()).append(" ");
        full.append(this.getCalendrier()).append(" ");
        full.append(this.getContenu()).append(" ");
        full.append(this.getVolumeHoraireCm()).append(" ");
        full.append(this.getVolumeHoraireDs()).append(" ");
        full.append(this.getVolumeHoraireProjet()).append(" ");
        full.append(this.getVolumeHoraireStage()).append(" ");
        full.append(this.getVolumeHoraireTd()).append(" ");
        full.append(this.getVolumeHoraireTp()).append(" ");
        full.append(this.getVolumeHoraireFormationDistance()).append(" ");
        full.append(this.getVolumeHoraireTotal()).append(" ");
        full.append(this.getVolumeHorairePresentiel()).append(" ");
        full.append(this.getBibliographie()).append(" ");
        full.append(this.getComplements()).append(" ");

        // Missing prerequisite or child units appear as "-" in the text because of the static
        // lookup's placeholder.
        full.append(getLibelleAffichable(getCodeUeupsRequises(), getLangue())).append(" ");
        full.append(getLibelleAffichable(getCodeUeupfils(), getLangue())).append(" ");
        full.append(Cours.getLibelleAffichable(getCodeCours(), getLangue())).append(" ");

        full.append(this.getObjectifs());

        return full.toString();
    }

    // duplication
    public void dupliquer(final String nouvelleLangue) throws Exception {
        // FicheUnivMgr.dupliquer prepares the shared fields of the copy first. The id is then
        // reset to 0 and the language is changed before add(), so the stored copy carries the new
        // language. The copy is reloaded by code, the new language and state "0001", and nextItem
        // makes this object represent the copy from then on.
        FicheUnivMgr.dupliquer(this);
        this.setIdFiche(new Long(0));
        this.setLangue(nouvelleLangue);
        add();
        selectCodeLangueEtat(getCode(), nouvelleLangue, "0001");
        nextItem();
    }

    // récupération des résultats d'une requête globale
    public int traiterRequete(final String requete) throws Exception {
        // Reads each criterion from the query string; the parameter names below are the keys that
        // callers must use.
        final String libelle = RequeteUtil.renvoyerParametre(requete, "LIBELLE");
        final String type = RequeteUtil.renvoyerParametre(requete, "TYPE");
        final String nature = RequeteUtil.renvoyerParametre(requete, "NATURE");
        final String semestre = RequeteUtil.renvoyerParametre(requete, "SEMESTRE");
        final String grade = RequeteUtil.renvoyerParametre(requete, "GRADE");
        final String domaines = RequeteUtil.renvoyerParametre(requete, "DOMAINES");
        final String domaineErasmus = RequeteUtil.renvoyerParametre(requete, "DOMAINE_ERASMUS");
        final String discipline = RequeteUtil.renvoyerParametre(requete, "DISCIPLINE");
        final String modalitesEnseignement = RequeteUtil.renvoyerParametre(requete, "MODALITES_ENSEIGNEMENT");
        final String languesEnseignement = RequeteUtil.renvoyerParametre(requete, "LANGUES_ENSEIGNEMENT");
        final String codeResponsable = RequeteUtil.renvoyerParametre(requete, "CODE_RESPONSABLE");
        final String codeRubrique = RequeteUtil.renvoyerParametre(requete, "CODE_RUBRIQUE");
        final String codeRattachement = RequeteUtil.renvoyerParametre(requete, "CODE_RATTACHEMENT");
        final String codeUeupParent = RequeteUtil.renvoyerParametre(requete, "CODE_UEUP");
        final String codeFormation = RequeteUtil.renvoyerParametre(requete, "CODE_FORMATION");
        final String langue = RequeteUtil.renvoyerParametre(requete, "LANGUE");
        final String code = RequeteUtil.renvoyerParametre(requete, "CODE");
        final String nombre = RequeteUtil.renvoyerParametre(requete, "NOMBRE");
        final String selection = RequeteUtil.renvoyerParametre(requete, "SELECTION");
        // A missing or blank state criterion falls back to online records only.
        final String etatObjet = StringUtils.defaultIfBlank(RequeteUtil.renvoyerParametre(requete, "ETAT_OBJET"), EtatFiche.EN_LIGNE.toString());
        final String codeRedacteur = RequeteUtil.renvoyerParametre(requete, "CODE_REDACTEUR");
        String order = "";
        // Only selection "0007" changes the sort, putting the most recently published records
        // first; any other selection keeps the long-label order.
        if (selection.length() > 0 && selection.equals("0007")) {
            order = "META.META_DATE_MISE_EN_LIGNE DESC";
        }
        // No course filter is passed from a global query; the other criteria keep their positions
        // in select's long argument list.
        return select(libelle, type, nature, semestre, grade, domaines, domaineErasmus, discipline, modalitesEnseignement, languesEnseignement, codeResponsable, codeRubrique,
            codeRattachement, langue, etatObjet, codeRedacteur, code, "", codeUeupParent, codeFormation, nombre, order);
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        // Filters on code, language and state through the shared helper and sorts by long label.
        // The returned count must be followed by nextItem calls to read rows.
        final RequeteSQL codeLangueEtatOrdreSurLibelleLong = new RequeteSQL();
        final ClauseWhere whereCodeLangueEtat = ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet);
        final ClauseOrderBy orderBy = new ClauseOrderBy();
        orderBy.orderBy("LIBELLE_LONG", ClauseOrderBy.SensDeTri.ASC);
        codeLangueEtatOrdreSurLibelleLong.where(whereCodeLangueEtat).orderBy(orderBy);
        return select(codeLangueEtatOrdreSurLibelleLong.formaterRequete());
    }

    public int selectParCodeRubrique(final String codeRubrique, final String langue) throws Exception {
        RequeteSQL codeRubriqueLangueEnLigneOrdreTitre;
        codeRubriqueLangueEnLigneOrdreTitre = new RequeteSQL();
        ClauseWhere whereCodeRubriqueLangueEtat;
        whereCodeRubriqueLangueEtat = new ClauseWhere();
        // An empty rubrique or language adds no condition for it, but the online state condition
        // is always added.
        if (StringUtils.isNotEmpty(codeRubrique)) {
            whereCodeRubriqueLangueEtat.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE_RUBRIQUE", codeRubrique));
        }
        if (StringUtils.isNotEmpty(langue)) {
            whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", EtatFiche.EN_LIGNE.toString()));
        final ClauseOrderBy orderBy = new ClauseOrderBy();
        // Rows come back in ascending short-label order.
        orderBy.orderBy("LIBELLE_COURT", ClauseOrderBy.SensDeTri.ASC);
        codeRubriqueLangueEnLigneOrdreTitre.where(whereCodeRubriqueLangueEtat).orderBy(orderBy);
        return select(codeRubriqueLangueEnLigneOrdreTitre.formaterRequete());
    }

    // Récupération des références entre fiches
    public String getReferences() {
        // Collects the references that other records can follow. Structure, directory, unit and
        // course codes are joined by type, while rich-text fields are scanned for links in their
        // text.
        final StringBuffer references = new StringBuffer("");

        references.append(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement()));
        references.append(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachementAutres()));
        references.append(FicheUnivMgr.getReferenceParJointure("annuaire", getCodeResponsables()));
        references.append(FicheUnivMgr.getReferenceParTexte(getPrerequis()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplementsResponsable()));
        references.append(FicheUnivMgr.getReferenceParTexte(getCoordonnees()));
        references.append(FicheUnivMgr.getReferenceParTexte(getObjectifs()));
        references.append(FicheUnivMgr.getReferenceParTexte(getContenu()));
        references.append(FicheUnivMgr.getReferenceParTexte(getCalendrier()));
        references.append(FicheUnivMgr.getReferenceParTexte(getControleConnaissances()));
        references.append(FicheUnivMgr.getReferenceParTexte(getBibliographie()));
        references.append(FicheUnivMgr.getReferenceParTexte(getComplements()));

        String codeUe = "";
        // Child units and prerequisite units are both turned into references one code at a time
        // under the "ueup" type.
        StringTokenizer stUe = new StringTokenizer(getCodeUeupfils(), ";");
        while (stUe.hasMoreTokens()) {
            codeUe = stUe.nextToken();
            references.append(FicheUnivMgr.getReferenceParJointure("ueup", codeUe));
        }
        stUe = new StringTokenizer(getCodeUeupsRequises(), ";");
        while (stUe.hasMoreTokens()) {
            codeUe = stUe.nextToken();
            references.append(FicheUnivMgr.getReferenceParJointure("ueup", codeUe));
        }

        String codeCours = "";
        final StringTokenizer stCours = new StringTokenizer(getCodeCours(), ";");
        while (stCours.hasMoreTokens()) {
            codeCours = stCours.nextToken();
            references.append(FicheUnivMgr.getReferenceParJointure("cours", codeCours));
        }
        return references.toString();
    }

    /**
     * Builds the full search and returns the count of matching rows. Most criteria are skipped
     * when they are empty or "0000". The course, teaching-language and editor criteria are skipped
     * only when empty, so "0000" passed there is used as a real filter. All conditions are ANDed,
     * the rubrique is handled by the generic request builder, and the limit comes from nombre.
     */
    public int select(final String libelle, final String type, final String nature, final String semestre, final String grade, final String domaines, final String domaineErasmus, final String discipline, final String modalitesEnseignement, final String languesEnseignement, final String codeResponsable, final String codeRubrique, final String codeRattachement, final String langue, final String etatObjet, final String codeRedacteur, final String code, final String codeCours, final String codeUeupParent, final String codeFormation, final String nombre, String order) throws Exception {
        RequeteSQL requeteSelect = new RequeteSQL();
        ClauseWhere where = new ClauseWhere();

        // The code becomes the leading condition; every later criterion is added with and().
        if (StringUtils.isNotEmpty(code)) {
            where.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE", code));
        }
        // A label made only of whitespace adds no condition; otherwise the words are searched in
        // the short or the long label.
        if (StringUtils.isNotEmpty(libelle) && StringUtils.isNotBlank(libelle)) {
            final ConditionList conditionLibelle = new ConditionList(ConditionHelper.rechercheMots("T1.LIBELLE_COURT", libelle));
            conditionLibelle.or(ConditionHelper.rechercheMots("T1.LIBELLE_LONG", libelle));
            where.and(conditionLibelle);
        }

        if (StringUtils.isNotEmpty(type) && !"0000".equals(type)) {
            where.and(ConditionHelper.egalVarchar("T1.TYPE", type));
        }
        if (StringUtils.isNotEmpty(nature) && !"0000".equals(nature)) {
            where.and(ConditionHelper.egalVarchar("T1.NATURE", nature));
        }
        if (StringUtils.isNotEmpty(semestre) && !"0000".equals(semestre)) {
            where.and(ConditionHelper.egalVarchar("T1.SEMESTRE", semestre));
        }
        if (StringUtils.isNotEmpty(grade) && !"0000".equals(grade)) {
            where.and(ConditionHelper.egalVarchar("T1.GRADE", grade));
        }
        // Domains, Erasmus domains and disciplines use the multi-value match that the helper
        // provides for multi-value columns.
        if (StringUtils.isNotEmpty(domaines) && !"0000".equals(domaines)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.DOMAINES", domaines));
        }
        if (StringUtils.isNotEmpty(domaineErasmus) && !"0000".equals(domaineErasmus)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.DOMAINE_ERASMUS", domaineErasmus));
        }
        if (StringUtils.isNotEmpty(discipline) && !"0000".equals(discipline)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.DISCIPLINES", discipline));
        }
        // Each teaching mode in the semicolon list becomes its own condition; see
        // traiterModalitesEnseignements.
        if (StringUtils.isNotEmpty(modalitesEnseignement) && !"0000".equals(modalitesEnseignement)) {
            where.and(traiterModalitesEnseignements(modalitesEnseignement));
        }
        // Responsible codes are matched as multi-values, with "," as the separator between the
        // requested codes.
        if (StringUtils.isNotEmpty(codeResponsable) && !"0000".equals(codeResponsable)) {
            where.and(ConditionHelper.likePourValeursMultipleAvecSeparateurInterne("T1.CODE_RESPONSABLES", codeResponsable, ","));
        }

        // en plus de regarder dans le code principal
        if (StringUtils.isNotEmpty(codeRattachement) && !"0000".equals(codeRattachement)) {
            // A record matches when the structure is its main attachment or one of its other
            // attachments.
            ConditionList conditionStructure = new ConditionList(ConditionHelper.getConditionStructure("T1.CODE_RATTACHEMENT", codeRattachement));
            conditionStructure.or(ConditionHelper.getConditionStructureMultiple("T1.CODE_RATTACHEMENT_AUTRES", codeRattachement));
            where.and(conditionStructure);
        }

        if (StringUtils.isNotEmpty(codeCours)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.CODE_COURS", codeCours));

        }
        if (StringUtils.isNotEmpty(languesEnseignement)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.LANGUES_ENSEIGNEMENT", languesEnseignement));
        }
        if (StringUtils.isNotEmpty(langue) && !"0000".equals(langue)) {
            where.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        if (StringUtils.isNotEmpty(etatObjet) && !"0000".equals(etatObjet)) {
            where.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", etatObjet));
        }
        // This condition names CODE_REDACTEUR without the T1 alias, unlike the other columns.
        if (StringUtils.isNotEmpty(codeRedacteur)) {
            where.and(ConditionHelper.egalVarchar("CODE_REDACTEUR", codeRedacteur));
        }

        if (StringUtils.isNotEmpty(codeUeupParent)) {
            // The parent is loaded with an empty language, and the result is limited to the codes
            // of its children at every level.
            final InfosUeup infosUeup = ChargementFormationUeupCours.getInfosUeup(this.ctx, Ueup.getFicheUeup(codeUeupParent, ""));
            where.and(ConditionHelper.in("T1.CODE", getListeUeupAAjouter(infosUeup.getListeUeupFilsTousNiveaux())));
        }

        if (StringUtils.isNotEmpty(codeFormation)) {
            // The formation is loaded with an empty language, and the result is limited to the
            // units listed in its parcours.
            final InfosFormation infosFormation = ChargementFormationUeupCours.getInfosFormation(this.ctx, FormationHelper.getFicheFormation(this.ctx, codeFormation, ""));
            where.and(ConditionHelper.in("T1.CODE", getListeParcoursAAjouter(infosFormation)));
        }

        // Cas spécifique lorsqu'il y a une rubrique
        requeteSelect = RequeteSQLHelper.getRequeteGenerique(where, this.ctx, this, codeRubrique);

        // Ajout des clauses orderby
        ClauseOrderBy orderBy = new ClauseOrderBy();

        // A caller order replaces the empty clause; T1.LIBELLE_LONG is appended in every case as
        // the last sort key, so "META.META_DATE_MISE_EN_LIGNE DESC" sorts by date and then by long
        // label.
        if (StringUtils.isNotEmpty(order)) {
            orderBy = OrderByHelper.reconstruireClauseOrderBy(order);
        }
        orderBy.orderBy("T1.LIBELLE_LONG", ClauseOrderBy.SensDeTri.ASC);
        requeteSelect.orderBy(orderBy);

        // Ajout des limites
        final ClauseLimit limite = LimitHelper.ajouterCriteresLimitesEtOptimisation(this.ctx, nombre);
        requeteSelect.limit(limite);
        return select(requeteSelect.formaterRequete());
    }

    /**
     * The TreeSet drops duplicate codes and keeps them sorted, so a unit reached through two
     * branches is listed once in the IN condition.
     */
    private TreeSet<String> getListeUeupAAjouter(final Collection<InfosUeup> listeUeup) {
        final TreeSet<String> listeUeupAAjouter = new TreeSet<>();
        for (final InfosUeup ueup : listeUeup) {
            listeUeupAAjouter.add(ueup.getCode());
        }
        if (listeUeupAAjouter.isEmpty()) {
            listeUeupAAjouter.add("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ");     // valeur sentinelle : évite une liste IN vide
        }
        return listeUeupAAjouter;
    }

    /**
     * Only the units returned by getListeUeup on each parcours are collected, and codes are
     * deduplicated across parcours.
     */
    private Set<String> getListeParcoursAAjouter(final InfosFormation infosFormation) {
        final Set<String> listeParcoursAAjouter = new TreeSet<>();
        final Set<InfosParcours> listeParcours = infosFormation.getListeParcours();
        for (final InfosParcours parcours : listeParcours) {
            final TreeSet<InfosUeup> listeFils = parcours.getListeUeup();
            for (final InfosUeup ueup : listeFils) {
                listeParcoursAAjouter.add(ueup.getCode());
            }
        }
        if (listeParcoursAAjouter.isEmpty()) {
            listeParcoursAAjouter.add("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ");     // valeur sentinelle : évite une liste IN vide
        }
        return listeParcoursAAjouter;
    }

    /**
     * Splits the list on ";" and keeps only the names that ModalitesUEUP.contains accepts. Each
     * kept name becomes the condition T1.<name> = "1", and the conditions are ANDed, so only known
     * names ever reach the SQL as column names. For "x;y" where only x is accepted, the result is
     * T1.x = "1". If no name is accepted, the list stays empty.
     */
    private Condition traiterModalitesEnseignements(String modalitesEnseignement) {
        final ConditionList conditionSurModalites = new ConditionList();
        final String[] requetesSurModalite = modalitesEnseignement.split(";");
        for (String requeteModalite : requetesSurModalite) {
            if (ModalitesUEUP.contains(requeteModalite)) {
                conditionSurModalites.and(ConditionHelper.egalVarchar("T1." + requeteModalite, "1"));
            }
        }
        return conditionSurModalites;
    }

    /**
     * Builds HTML links for a semicolon-separated code list using the caller's context, which this
     * method neither creates nor closes. It needs that context to be a ContexteUniv for the URL.
     */
    public static ArrayList<String> getLibellesLiensUeups(final OMContext _ctx, final String _codes, final String _langue) throws Exception {
        final ArrayList<String> listeUeups = new ArrayList<>();
        String langue = _langue;
        // A null or empty language falls back to "0".
        if (langue == null || langue.length() == 0) {
            langue = "0";
        }

        // Si vide, on sort tout de suite
        if (_codes == null || _codes.length() == 0) {
            return listeUeups;
        }

        final Ueup ueup = new Ueup();
        ueup.init();
        ueup.setCtx(_ctx);
        int count;
        final StringTokenizer st = new StringTokenizer(_codes, ";");
        String code = "";
        while (st.hasMoreTokens()) {
            code = st.nextToken();
            // A leading "0/" is removed from a code, so "0/ABC" is looked up as "ABC".
            if (code.startsWith("0/")) {
                code = code.substring(2);
            }

            count = ueup.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.toString());
            if (count == 0) {
                count = ueup.selectCodeLangueEtat(code, langue, "");
            }

            if (count > 0) {
                // Unlike the label lookup, every matching row adds a link and a code with no match
                // adds nothing, so the list can be shorter or longer than the code list.
                while (ueup.nextItem()) {
                    // The long label is HTML-escaped once and used both as the title attribute and
                    // as the link text.
                    final String libelleLong = StringEscapeUtils.escapeHtml4(ueup.getLibelleLong());
                    listeUeups.add("<a href=\"" + UnivWebFmt.determinerUrlFiche((ContexteUniv) _ctx, ueup) + "\" title=\"" + libelleLong + "\">" + libelleLong +
                        "</a>");
                }
            }
        }
        return listeUeups;
    }

    public int selectParCours(final String _codeCours, final String _langue) throws Exception {
        // Finds online units that list the given course, with no order or limit beyond the
        // defaults in select.
        return select("", "", "", "", "", "", "", "", "", "", "", "", "", _langue,EtatFiche.EN_LIGNE.toString(), "", "", _codeCours, "", "", "", "");
    }

    public int selectParUeup(final String _codeUeup, final String _langue) throws Exception {
        // The code goes to the parent position, so this finds online units below that unit at any
        // depth.
        return select("", "", "", "", "", "", "", "", "", "", "", "", "", _langue,EtatFiche.EN_LIGNE.toString(), "", "", "", _codeUeup, "", "", "");
    }

    public int selectParFormation(final String _codeFormation, final String _langue) throws Exception {
        // Finds online units that appear in the parcours of the given formation.
        return select("", "", "", "", "", "", "", "", "", "", "", "", "", _langue,EtatFiche.EN_LIGNE.toString(), "", "", "", "", _codeFormation, "", "");
    }
}
