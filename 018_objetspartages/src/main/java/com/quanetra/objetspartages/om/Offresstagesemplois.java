package com.quanetra.objetspartages.om;

import com.jaldavex.jtf.core.CodeLibelle;
import com.jaldavex.jtf.core.Formateur;
import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;
import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.quanetra.objetspartages.sgbd.OffresstagesemploisDB;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.InfosRubriques;
import com.drarinor.objetspartages.om.InfosStructure;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.objetspartages.om.StructureModele;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.DateUtil;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.UnivWebFmt;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseJoin;
import com.drarinor.utils.sql.clause.ClauseLimit;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.condition.ConditionList;
import com.drarinor.utils.sql.criterespecifique.ClauseJoinHelper;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.LimitHelper;
import com.drarinor.utils.sql.criterespecifique.OrderByHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.drarinor.utils.sql.operande.TypeOperande;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

@FicheAnnotation
public class Offresstagesemplois extends OffresstagesemploisDB implements FicheUniv, DiffusionSelective {

    private static final long serialVersionUID = -3032770100945828066L;

    /**
     * getLibelleAffichable - Surcharge.
     *
     * @param ctx de la requête
     * @param codes The code
     * @param langue The langue
     * @return the libelle affichable
     * @throws Exception et
     */
    public static String getLibelleAffichable(final OMContext ctx, final String codes, String langue) throws Exception {
        String res = "";
        // A null or empty code list returns "" without creating an object or querying.
        if ((codes == null) || (codes.length() == 0)) {
            return res;
        }
        Offresstagesemplois fiche = new Offresstagesemplois();
        fiche.init();
        fiche.setCtx(ctx);

        // A missing language falls back to "0", the same value init() sets.
        if ((langue == null) || (langue.length() == 0)) {
            langue = "0";
        }

        // StringTokenizer skips empty tokens, so "A;;B" yields two codes. Each code gets its state
        // 0003 title, or any title with an empty state as a fallback, or "-" when neither lookup
        // finds a row.
        StringTokenizer st = new StringTokenizer(codes, ";");
        while (st.hasMoreTokens()) {
            String code = st.nextToken();
            int count = fiche.selectCodeLangueEtat(code, langue, "0003");
            if (count == 0) {
                count = fiche.selectCodeLangueEtat(code, langue, "");
            }
            // A ";" is added before every entry but the first, "-" included. For example, two
            // found titles give "TitreA;TitreB", an unknown code then a title "-;TitreB".
            if (res.length() > 0) {
                res = res + ";";
            }
            if (count > 0) {
                // A count above zero with no readable row adds the separator but no title.
                if (fiche.nextItem()) {
                    res = res + fiche.getLibelleAffichable();
                }
            } else {
                res += "-";
            }
        }
        return res;
    }

    /**
     * getFicheOffresstagesemplois - Surcharge.
     *
     * @param ctx de la requête
     * @param code The code
     * @param langue The langue
     * @return the fiche offre
     * @throws Exception
     */
    public static Offresstagesemplois getFicheOffresstagesemplois(final OMContext ctx, final String code, String langue) throws Exception {

        Offresstagesemplois fiche = null;
        // A null or empty code returns null, with no query made.
        if ((code == null) || (code.length() <= 0)) {
            return fiche;
        }
        if ((langue == null) || (langue.length() == 0)) {
            langue = "0";
        }
        fiche = new Offresstagesemplois();
        fiche.init();
        fiche.setCtx(ctx);
        // Lookups run from narrowest to widest: requested language in state 0003, then the same
        // language with an empty state, then an empty language in state 0003. The first lookup
        // that finds rows wins.
        int count = fiche.selectCodeLangueEtat(code, langue, "0003");
        if (count == 0) {
            count = fiche.selectCodeLangueEtat(code, langue, "");
        }
        if (count == 0) {
            count = fiche.selectCodeLangueEtat(code, "", "0003");
        }
        // Once the code is non-empty, a non-null object is always returned. If no lookup found a
        // row, it still holds the init() defaults.
        if (count > 0) {
            fiche.nextItem();
        }
        return fiche;
    }

    /**
     * (non-Javadoc).
     *
     * @see com.drarinor.objetspartages.om.FicheUniv#init()
     */
    @Override
    public void init() {
        FicheUnivMgr.init(this);
        setIdOffresstagesemplois(new Long(0));
        // The default code is the current time in milliseconds, e.g. 1700000000000 gives
        // "1700000000000". Two objects initialised in the same millisecond get the same code.
        setCode(Long.toString(System.currentTimeMillis()));
        setLangue("0");
        setTitre("");
        setTypeOffre("");
        setTypeStage("");
        setTypeEmploi("");
        setTypeJob("");
        setCodeRattachementAutres("");
        setSecteursActivites("");
        setDescriptif("");
        setDuree("");
        setCommentaireDuree("");
        setDebut("");
        setCommentaireDebut("");
        setLieu("");
        setPays("");
        setVilles("");
        setRemunerationStage("");
        setCommentaireRemunerationStage("");
        // Date(0) (epoch) is the initial value for both dates, not null.
        setDateLimiteOffre(new Date(0));
        setUrlDetailOffre("http://");
        setFiliere("");
        setNiveauEtude("");
        setFormationsRequises("");
        setCompetencesRequises("");
        setRaisonSociale("");
        setActivite("");
        setResponsable("");
        setCoordonnees("");
        setCodePostal("");
        setVille("");
        setTelephone("");
        setTelecopie("");
        setEmailResponsable("");
        setSiteWeb("http://");
        setActivationReponse("");
        setComplements("");
        setTheme("");
        setDateSuppression(new Date(0));
    }

    /**
     * getLibelleAffichable - Surcharge.
     *
     * @return the libelle affichable
     */
    public String getLibelleAffichable() {
        String res = getTitre();
        // Never returns an empty label: a blank title is shown as "-". It relies on init() having
        // set the title to "" rather than null.
        if (res.equals("")) {
            res = "-";
        }
        return res;
    }

    /**
     * getLibelleBackOffice - Surcharge.
     *
     * @return the libellé du BO
     */
    public String getLibelleBackOffice() {
        // Produces "title [section label]" for the back office, e.g. "Stage [Emplois]".
        return getLibelleAffichable() + " [" + Rubrique.getIntitule(getCodeRubrique()) + "]";
    }

    /**
     * (non-Javadoc).
     *
     * @see com.drarinor.objetspartages.om.FicheUniv#getIdFiche()
     */
    @Override
    public Long getIdFiche() {
        return getIdOffresstagesemplois();
    }

    /**
     * (non-Javadoc).
     *
     * @see com.drarinor.objetspartages.om.FicheUniv#setIdFiche(java.lang.Long)
     */
    @Override
    public void setIdFiche(final Long idFiche) {
        setIdOffresstagesemplois(idFiche);
    }

    /**
     * getLibelleCodeRattachementAutres - Surcharge.
     *
     * @return the libelle code rattachement autres
     * @throws Exception et
     */
    public String getLibelleCodeRattachementAutres() throws Exception {
        return Structure.getLibelleAffichable(getCodeRattachementAutres(), getLangue());
    }

    /**
     * getFichesCodeRattachementAutres - Surcharge.
     *
     * @return the fiches structures des codes rattachement autres
     * @throws Exception et
     */
    public List<StructureModele> getFichesCodeRattachementAutres() throws Exception {
        List<StructureModele> listCodeRattachementAutres = new ArrayList<StructureModele>();
        // One structure per ";"-separated code, in stored order. Empty tokens are skipped.
        StringTokenizer stCodeRattachementAutres = new StringTokenizer(getCodeRattachementAutres(), ";");
        while (stCodeRattachementAutres.hasMoreTokens()) {
            listCodeRattachementAutres.add(Structure.getFicheStructure(stCodeRattachementAutres.nextToken(), getLangue()));
        }
        return listCodeRattachementAutres;
    }

    /**
     * getLibelleSecteursActivites - Surcharge.
     *
     * @return the libelle secteurs activites
     */
    public String getLibelleSecteursActivites() {
        // The language is parsed as an integer to pick the locale. A non-numeric language throws
        // NumberFormatException; init() sets "0".
        return Libelle.getLibelle("65", getSecteursActivites(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * getLibelleDuree - Surcharge.
     *
     * @return the libelle duree
     */
    public String getLibelleDuree() {
        return Libelle.getLibelle("32", getDuree(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * getLibelleDebut - Surcharge.
     *
     * @return the libelle debut
     */
    public String getLibelleDebut() {
        return Libelle.getLibelle("33", getDebut(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * getLibellePays.
     *
     * @return the libelle pays
     */
    public String getLibellePays() {
        return FicheUnivHelper.getLibelle(this, "international_pays", getPays());
    }

    /**
     * getLibelleFiliere - Surcharge.
     *
     * @return the libelle filiere
     * @throws Exception et
     */
    public String getLibelleFiliere() throws Exception {
        return Structure.getLibelleAffichable(getFiliere(), getLangue());
    }

    /**
     * getFichesFiliere - Surcharge.
     *
     * @return the fiches structures des filieres
     * @throws Exception et
     */
    public List<StructureModele> getFichesFiliere() throws Exception {
        List<StructureModele> listFiliere = new ArrayList<StructureModele>();
        // Same tokenising as the other structure list: one lookup per non-empty ";"-separated
        // code.
        StringTokenizer stFiliere = new StringTokenizer(getFiliere(), ";");
        while (stFiliere.hasMoreTokens()) {
            listFiliere.add(Structure.getFicheStructure(stFiliere.nextToken(), getLangue()));
        }
        return listFiliere;
    }

    /**
     * getLibelleNiveauEtude - Surcharge.
     *
     * @return the libelle niveau etude
     */
    public String getLibelleNiveauEtude() {
        return FicheUnivHelper.getLibelle(this, "niveau_recrutement", getNiveauEtude());
    }

    /**
     * getLibelleTypeOffre - Surcharge.
     *
     * @return the libelle type offre
     */
    public String getLibelleTypeOffre() {
        return FicheUnivHelper.getLibelle(this, "type_offre", getTypeOffre());
    }

    /**
     * getLibelleTypeStage - Surcharge.
     *
     * @return the libelle type stage
     */
    public String getLibelleTypeStage() {
        return Libelle.getLibelle("35", getTypeStage(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * getLibelleTypeJob - Surcharge.
     *
     * @return the libelle type job
     */
    public String getLibelleTypeJob() {
        return Libelle.getLibelle("36", getTypeJob(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * getLibelleTypeEmploi - Surcharge.
     *
     * @return the libelle type emploi
     */
    public String getLibelleTypeEmploi() {
        return Libelle.getLibelle("37", getTypeEmploi(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * getFormatedComplements - Surcharge.
     *
     * @return the complements formates HTML
     * @throws Exception et
     */
    public String getFormatedComplements() throws Exception {
        // ctx is cast to ContexteUniv, so these formatters throw ClassCastException when the
        // context is another OMContext type.
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getComplements());
    }

    /**
     * getFormatedTheme - Surcharge.
     *
     * @return the theme formate HTML
     * @throws Exception et
     */
    public String getFormatedTheme() throws Exception {
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getTheme());
    }

    /**
     * getInfosRubrique - Surcharge.
     *
     * @return the infos rubrique
     */
    public InfosRubriques getInfosRubrique() {
        return Rubrique.renvoyerItemRubrique(getCodeRubrique());
    }

    /**
     * getInfosStructure - Surcharge.
     *
     * @return the infos structure
     * @throws Exception et
     */
    public InfosStructure getInfosStructure() throws Exception {
        return Structure.renvoyerItemStructure(getCodeRattachement(), getLangue());
    }

    /**
     * getMeta - Surcharge.
     *
     * @return the meta
     * @throws Exception et
     */
    @Override
    public Metatag getMeta() throws Exception {
        return FicheUnivMgr.lireMeta(this);
    }

    /**
     * getFullTextString - Surcharge.
     *
     * @return The full text string
     */
    @Override
    public String getFullTextString() {
        // Multi-valued labels have ";" replaced by spaces so each value is indexed as its own
        // word. Every field is joined with a single space, including a leading one.
        String s =
            " " + getTitre() + " " + getTypeOffre() + " " + getTypeStage() + " " + getTypeEmploi() + " " + getTypeJob() + " " +
                StringUtils.replace(getLibelleSecteursActivites(), ";", " ") + " " + getDescriptif() + " " +
                StringUtils.replace(getLibelleDuree(), ";", " ") + " " + getCommentaireDuree() + " " + getLibelleDebut() + " " +
                getCommentaireDebut() + " " + getLieu() + " " + getLibellePays() + " " + getVilles() + " " +
                getCommentaireRemunerationStage() + " " + getUrlDetailOffre() + " " + getLibelleNiveauEtude() + " " +
                getFormationsRequises() + " " + getCompetencesRequises() + " " + getRaisonSociale() + " " + getActivite() + " " +
                getResponsable() + " " + getCoordonnees() + " " + getCodePostal() + " " + getVille() + " " + getTelephone() + " " +
                getTelecopie() + " " + getEmailResponsable() + " " + getSiteWeb() + " " + getComplements() + " " + getTheme();
        return s;
    }

    /**
     * dupliquer - Surcharge.
     *
     * @param nouvelleLangue La nouvelle langue
     * @throws Exception the exception
     */
    @Override
    public void dupliquer(final String nouvelleLangue) throws Exception {
        // Order matters here. The id is reset to 0 so add() inserts a new row instead of updating
        // the source. The copy is then reloaded by code, new language and state 0001, which leaves
        // this object positioned on it. If the copy is not in that state, nextItem finds nothing.
        FicheUnivMgr.dupliquer(this);
        setIdFiche(new Long(0));
        setLangue(nouvelleLangue);
        add();
        this.selectCodeLangueEtat(getCode(), nouvelleLangue, "0001");
        this.nextItem();
    }

    /**
     * traiterRequete - Surcharge.
     *
     * @param requete La requête
     * @return the int
     * @throws Exception the exception
     */
    @Override
    public int traiterRequete(final String requete) throws Exception {
        Date dateDebut, dateFin;
        String order;
        String titre = RequeteUtil.renvoyerParametre(requete, "TITRE");
        String typeOffre = RequeteUtil.renvoyerParametre(requete, "TYPE_OFFRE");
        Hashtable<String, String> listeTypesOffre = CodeLibelle.lireTable(ReferentielObjets.getExtension(this), "type_offre", ctx.getLocale());
        // Every key of the type_offre table is checked as its own upper-cased request parameter.
        // Each one set to "1" is appended in lower case, joined with "+". For example,
        // TYPE_OFFRE=a with key b ticked gives "a+b".
        for (String key : listeTypesOffre.keySet()) {
            // On transforme les clés en majuscule
            key = key.toUpperCase();
            // Si il est sélectionné alors on l'ajout aux critères de recherches
            if ("1".equals(RequeteUtil.renvoyerParametre(requete, key))) {
                if (typeOffre.length() > 0) {
                    typeOffre += "+";
                }

                typeOffre += key.toLowerCase();
            }
        }
        String typeEmploi = RequeteUtil.renvoyerParametre(requete, "TYPE_EMPLOI");
        String typeStage = RequeteUtil.renvoyerParametre(requete, "TYPE_STAGE");
        String typeJob = RequeteUtil.renvoyerParametre(requete, "TYPE_JOB");
        String secteursActivites = RequeteUtil.renvoyerParametre(requete, "SECTEURS_ACTIVITES");
        String duree = RequeteUtil.renvoyerParametre(requete, "DUREE");
        String debut = RequeteUtil.renvoyerParametre(requete, "DEBUT");
        String villes = RequeteUtil.renvoyerParametre(requete, "VILLES");
        String pays = RequeteUtil.renvoyerParametre(requete, "PAYS");
        String filiere = RequeteUtil.renvoyerParametre(requete, "FILIERE");
        String niveauEtude = RequeteUtil.renvoyerParametre(requete, "NIVEAU_ETUDE");
        String remunerationStage = RequeteUtil.renvoyerParametre(requete, "REMUNERATION_STAGE");
        String raisonSociale = RequeteUtil.renvoyerParametre(requete, "RAISON_SOCIALE");
        String codeRubrique = RequeteUtil.renvoyerParametre(requete, "CODE_RUBRIQUE");
        String codeRattachement = RequeteUtil.renvoyerParametre(requete, "CODE_RATTACHEMENT");
        String langue = RequeteUtil.renvoyerParametre(requete, "LANGUE");
        String sDateDebut = RequeteUtil.renvoyerParametre(requete, "DATE_DEBUT");
        String sDateFin = RequeteUtil.renvoyerParametre(requete, "DATE_FIN");
        String nbJours = RequeteUtil.renvoyerParametre(requete, "JOUR");
        String selection = RequeteUtil.renvoyerParametre(requete, "SELECTION");
        String nombre = RequeteUtil.renvoyerParametre(requete, "NOMBRE");
        // A blank state falls back to EtatFiche.EN_LIGNE, so a search never spans every state
        // unless "0000" is passed explicitly.
        String etatObjet = StringUtils.defaultIfBlank(RequeteUtil.renvoyerParametre(requete, "ETAT_OBJET"), EtatFiche.EN_LIGNE.toString());
        String codeRedacteur = RequeteUtil.renvoyerParametre(requete, "CODE_REDACTEUR");
        String codeFiche = RequeteUtil.renvoyerParametre(requete, "CODE");
        dateDebut = null;
        dateFin = null;
        order = "";

        Date today = new java.sql.Date(System.currentTimeMillis());
        // Filters are taken by priority: SELECTION first, then JOUR, then DATE_DEBUT/DATE_FIN. A
        // lower one is ignored once a higher one is set. An unrecognised SELECTION value sets no
        // dates and leaves the order empty, so results sort by title.
        if (selection.length() > 0) {
            if (selection.equals("0004")) {
                dateDebut = today;
                dateFin = today;
                order = "META.META_DATE_MISE_EN_LIGNE";
            } else if (selection.equals("0005")) {
                dateDebut = DateUtil.getFirstDayOfWeek(today);
                dateFin = DateUtil.getLastDayOfWeek(today);
                order = "META.META_DATE_MISE_EN_LIGNE";
            } else if (selection.equals("0006")) {
                dateDebut = DateUtil.getFirstDayOfMonth(today);
                dateFin = DateUtil.getLastDayOfMonth(today);
                order = "META.META_DATE_MISE_EN_LIGNE";
            } else if (selection.equals("0007")) {
                order = "META.META_DATE_MISE_EN_LIGNE DESC";
            }
        } else if (nbJours.length() > 0) {
            // JOUR counts days back from today: JOUR=7 gives a start date seven days ago and no
            // end date. A non-numeric value throws NumberFormatException.
            dateDebut = DateUtil.addDays(today, -Integer.parseInt(nbJours));
            order = "META.META_DATE_MISE_EN_LIGNE";
        } else if ((sDateDebut.length() > 0) || (sDateFin.length() > 0)) {
            dateDebut = DateUtil.parseDate(sDateDebut);
            dateFin = DateUtil.parseDate(sDateFin);
            order = "META.META_DATE_MISE_EN_LIGNE";
        }

        return select(
            titre,
            typeOffre,
            typeEmploi,
            typeStage,
            typeJob,
            dateDebut,
            dateFin,
            secteursActivites,
            duree,
            debut,
            villes,
            pays,
            filiere,
            niveauEtude,
            remunerationStage,
            raisonSociale,
            codeRubrique,
            codeRattachement,
            langue,
            etatObjet,
            codeRedacteur,
            codeFiche,
            nombre,
            order
        );
    }

    /**
     * Sélection par Code, Langue et Etat.
     *
     * @param code The code
     * @param langue The langue
     * @param etatObjet The etat objet
     * @return the int
     * @throws Exception the exception
     */
    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        RequeteSQL codeLangueEtatOrdreSurTitre = new RequeteSQL();
        //clause where
        ClauseWhere whereCodeLangueEtat = ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet);

        ClauseOrderBy orderBy = new ClauseOrderBy();
        // Rows are sorted by title so nextItem() returns the alphabetically first match first.
        orderBy.orderBy("T1.TITRE", ClauseOrderBy.SensDeTri.ASC);

        codeLangueEtatOrdreSurTitre.where(whereCodeLangueEtat).orderBy(orderBy);

        return select(codeLangueEtatOrdreSurTitre.formaterRequete());
    }

    /**
     * Select par le code de la rubrique, la langue et l'état en ligne.
     *
     * @param codeRubrique The code rubrique
     * @param langue The langue
     * @return the int
     * @throws Exception the exception
     */
    public int selectParCodeRubrique(final String codeRubrique, final String langue) throws Exception {
        RequeteSQL codeRubriqueLangueEnLigneOrdreTitre = new RequeteSQL();
        ClauseWhere whereCodeRubriqueLangueEtat = new ClauseWhere();

        if (StringUtils.isNotEmpty(codeRubrique)) {
            whereCodeRubriqueLangueEtat.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE_RUBRIQUE", codeRubrique));
        }

        if (StringUtils.isNotEmpty(langue)) {
            whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        // This select always restricts to state 0003. The section and language are optional and
        // are added only when non-empty.
        whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", "0003"));

        ClauseOrderBy orderBy = new ClauseOrderBy();
        orderBy.orderBy("T1.TITRE", ClauseOrderBy.SensDeTri.ASC);

        codeRubriqueLangueEnLigneOrdreTitre.where(whereCodeRubriqueLangueEtat).orderBy(orderBy);

        return select(codeRubriqueLangueEnLigneOrdreTitre.formaterRequete());
    }

    /* (non-Javadoc)
     * @see com.drarinor.objetspartages.om.FicheUniv#getReferences()
     */
    @Override
    public String getReferences() {
        // References are concatenated from the text of the complements and theme fields, then from
        // the structure join on the attachment code.
        return FicheUnivMgr.getReferenceParTexte(getComplements()) + FicheUnivMgr.getReferenceParTexte(getTheme()) + FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement());
    }


    /**
     * Select 2.
     *
     * @param titre The titre
     * @param typeOffre The type offre
     * @param typeEmploi the type emploi
     * @param typeStage The type stage
     * @param typeJob the type Job
     * @param dateDebut The date debut
     * @param dateFin the date de fin
     * @param secteursActivites The secteursActivites
     * @param duree The duree
     * @param debut The debut
     * @param villes The villes
     * @param pays The pays
     * @param filiere The filiere
     * @param niveauEtude the niveau d'etude
     * @param remunerationStage the renumeration du stage
     * @param raisonSociale The raison sociale
     * @param codeRubrique The code rubrique
     * @param codeRattachement The code rattachement
     * @param langue The langue
     * @param etatObjet The etat objet
     * @param codeRedacteur The code redacteur
     * @param code the code de fiche
     * @param nombre The nombre
     * @param order the order des resultats
     *
     * @return the int
     * @throws Exception the exception
     */
    public int select(
        final String titre,
        final String typeOffre,
        final String typeEmploi,
        final String typeStage,
        final String typeJob,
        final Date dateDebut,
        final Date dateFin,
        final String secteursActivites,
        final String duree,
        final String debut,
        final String villes,
        final String pays,
        final String filiere,
        final String niveauEtude,
        final String remunerationStage,
        final String raisonSociale,
        final String codeRubrique,
        final String codeRattachement,
        final String langue,
        final String etatObjet,
        final String codeRedacteur,
        final String code,
        final String nombre,
        final String order
    ) throws Exception {
        RequeteSQL requeteSelect = new RequeteSQL();
        ClauseWhere where = new ClauseWhere();
        ClauseJoin joinMeta = new ClauseJoin();

        // Code, Titre, Type
        if (StringUtils.isNotEmpty(code)) {
            where.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE", code));
        }

        if (StringUtils.isNotEmpty(titre)) {
            ConditionList conditionTitre = new ConditionList(ConditionHelper.rechercheMots("T1.TITRE", titre));
            conditionTitre.or(ConditionHelper.rechercheMots("T1.DESCRIPTIF", titre));
            where.and(conditionTitre);
        }

        if (StringUtils.isNotEmpty(typeOffre)) {
            // Les types d'offre peuvent être séparés par "+" ou ";"
            String replaceTypeOffre = typeOffre.replaceAll("\\+", ";");
            Collection<String> codesTypeOffre = Arrays.asList(replaceTypeOffre.split(";"));
            where.and(ConditionHelper.in("T1.TYPE_OFFRE", codesTypeOffre));
        }
        // Par type d'emploi
        if (StringUtils.isNotEmpty(typeEmploi) && !"0000".equals(typeEmploi)) {
            where.and(ConditionHelper.egalVarchar("T1.TYPE_EMPLOI", typeEmploi));
        }
        // Par type de stage
        if (StringUtils.isNotEmpty(typeStage) && !"0000".equals(typeStage)) {
            where.and(ConditionHelper.egalVarchar("T1.TYPE_STAGE", typeStage));
        }
        // Par type de job
        if (StringUtils.isNotEmpty(typeJob) && !"0000".equals(typeJob)) {
            where.and(ConditionHelper.egalVarchar("T1.TYPE_JOB", typeJob));
        }

        // Par Date
        if (Formateur.estSaisie(dateDebut)) {
            if (Formateur.estSaisie(dateFin)) {
                where.and(ConditionHelper.greaterEquals("T1.DATE_LIMITE_OFFRE", dateDebut, TypeOperande.DATE));
                where.and(ConditionHelper.lessEquals("META.META_DATE_MISE_EN_LIGNE", dateFin, TypeOperande.DATE));
            } else {
                where.and(ConditionHelper.greaterEquals("META.META_DATE_MISE_EN_LIGNE", dateDebut, TypeOperande.DATE));
                where.and(ConditionHelper.greaterEquals("T1.DATE_LIMITE_OFFRE", new java.sql.Date(System.currentTimeMillis()), TypeOperande.DATE));
            }

            // The date conditions above refer to the META table, so the meta-tag join is needed
            // whenever they are added. Without it the query names a table it never joins.
            joinMeta = ClauseJoinHelper.creerJointureMetaTag(this);
        }

        // Par secteurs d'activité
        if (StringUtils.isNotEmpty(secteursActivites) && !"0000".equals(secteursActivites)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.SECTEURS_ACTIVITES", secteursActivites));
        }
        // Par durée
        if (StringUtils.isNotEmpty(duree) && !"0000".equals(duree)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.DUREE", duree));
        }
        // Par Début
        if (StringUtils.isNotEmpty(debut) && !"0000".equals(debut)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.DEBUT", debut));
        }

        // Par villes
        if (StringUtils.isNotEmpty(villes)) {
            where.and(ConditionHelper.rechercheMots("T1.VILLES", villes));
        }
        // Par pays
        if (StringUtils.isNotEmpty(pays) && !"0000".equals(pays)) {
            where.and(ConditionHelper.egalVarchar("T1.PAYS", pays));
        }
        // Par filière
        if (StringUtils.isNotEmpty(filiere) && !"0000".equals(filiere)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.FILIERE", filiere));
        }
        // Par niveau d'étude
        if (StringUtils.isNotEmpty(niveauEtude) && !"0000".equals(niveauEtude)) {
            where.and(ConditionHelper.egalVarchar("T1.NIVEAU_ETUDE", niveauEtude));
        }
        // Par rémunération
        if (StringUtils.isNotEmpty(remunerationStage)) {
            where.and(ConditionHelper.egalVarchar("T1.REMUNERATION_STAGE", remunerationStage));
        }
        // Par Raison Sociales
        if (StringUtils.isNotEmpty(raisonSociale)) {
            where.and(ConditionHelper.rechercheMots("T1.RAISON_SOCIALE", raisonSociale));
        }
        // codeRattachement
        if (StringUtils.isNotEmpty(codeRattachement)) {
            where.and(ConditionHelper.getConditionStructure("CODE_RATTACHEMENT", codeRattachement));
        }

        // Langue
        if (StringUtils.isNotEmpty(langue) && !"0000".equals(langue)) {
            where.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        // Etat
        if (StringUtils.isNotEmpty(etatObjet) && !"0000".equals(etatObjet)) {
            where.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", etatObjet));
        }
        // Code redacteur
        if (StringUtils.isNotEmpty(codeRedacteur)) {
            where.and(ConditionHelper.egalVarchar("CODE_REDACTEUR", codeRedacteur));
        }

        // On construit la requête sql
        requeteSelect = RequeteSQLHelper.getRequeteGenerique(where, ctx, this, codeRubrique);

        // OrderBy
        ClauseOrderBy orderBy = new ClauseOrderBy();
        // A caller-supplied order string replaces the default title sort entirely.
        if (StringUtils.isNotEmpty(order)) {
            orderBy = OrderByHelper.reconstruireClauseOrderBy(order);
        } else {
            orderBy.orderBy("T1.TITRE", ClauseOrderBy.SensDeTri.ASC);
        }

        requeteSelect.join(joinMeta).orderBy(orderBy);

        // Gestion du Limit
        ClauseLimit limite = LimitHelper.ajouterCriteresLimitesEtOptimisation(ctx, nombre);
        // The number of rows is passed as the raw NOMBRE string; the limit helper decides how an
        // empty value is handled.
        requeteSelect.limit(limite);

        return select(requeteSelect.formaterRequete());
    }
}
