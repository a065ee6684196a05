/*
 * Manages an alumni directory record: default values, display labels, the full-text string and
 * references for indexing, duplication into another language and the search query built from
 * request parameters. The diploma list is parsed the same way in getLibelleDiplomesObtenus and
 * getReferences, by splitting each semicolon entry on ",LANGUE=". Search criteria each add an AND
 * condition to one where clause, which RequeteSQLHelper combines with the common record criteria
 * and the chosen sort order before select runs it.
 */
package com.quanetra.objetspartages.om;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.drarinor.objetspartages.om.AnnuaireModele;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.FicheRattachementsSecondaires;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.InfosRubriques;
import com.drarinor.objetspartages.om.InfosStructure;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.utils.Chaine;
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
import com.quanetra.objetspartages.sgbd.AnnuaireanciensetudiantsDB;

/**
 * Fiche de l'annuaire des anciens étudiants : un diplômé, ses diplômes obtenus (fiches formation,
 * "code,LANGUE=langue" séparés par des points-virgules), son année de diplôme et sa fonction
 * actuelle. Ses coordonnées ne sont indexées que hors liste rouge (LISTE_ROUGE "0").
 */
@FicheAnnotation
public class Annuaireanciensetudiants extends AnnuaireanciensetudiantsDB implements FicheUniv, AnnuaireModele, DiffusionSelective,
        FicheRattachementsSecondaires {

    private static final long serialVersionUID = 1L;

    /**
     * Inside a diploma entry, the text before this separator is the formation code and the text
     * after is its language, e.g. "F12,LANGUE=1" gives code "F12" and language "1".
     */
    private static final String LANGUE_FORMATION = ",LANGUE=";

    public void init() {
        FicheUnivMgr.init(this);
        setIdAnnuaireanciensetudiants(0L);
        // A new record's code is the current time in milliseconds as text.
        setCode(Long.toString(System.currentTimeMillis()));
        setCivilite("");
        setNom("");
        setPrenom("");
        setDateNaissance(new Date(0));
        setCodeRattachementAutres("");
        setDiplomesObtenus("");
        setAnneeDiplome("");
        setFonctionActuelle("");
        setAdresseMail("");
        setContact("");
        setListeRouge("");
        setCv("");
        setSecteursActivites("");
        setAdresseSitePerso("http://");
        setComplements("");
        setDateSuppression(new Date(0));
    }

    /**
     * The generic record id maps onto the table's own id column, in both directions.
     */
    public Long getIdFiche() {
        return getIdAnnuaireanciensetudiants();
    }

    public void setIdFiche(final Long idFiche) {
        setIdAnnuaireanciensetudiants(idFiche);
    }

    /**
     * Civilité, nom et prénom, séparés par des espaces même quand certains sont vides.
     */
    public String getLibelleSansFallback() {
        // The three parts are always joined by two spaces, so with all three empty the result is
        // two spaces, which getLibelleAffichable turns into "-".
        return FicheUnivHelper.getLibelle(this, "civilite", getCivilite()) + " " + getNom() + " " + getPrenom();
    }

    /**
     * Comme {@link #getLibelleSansFallback()}, "-" s'il est vide.
     */
    public String getLibelleAffichable() {
        return StringUtils.defaultIfBlank(getLibelleSansFallback(), "-");
    }

    public String getLibelleCodeRattachementAutres() throws Exception {
        return Structure.getLibelleAffichable(getCodeRattachementAutres(), getLangue());
    }

    /**
     * Les libellés des formations des diplômes obtenus, séparés par des points-virgules ; une
     * formation introuvable est désignée par son code.
     */
    public String getLibelleDiplomesObtenus() throws Exception {
        final List<String> libelles = new ArrayList<>();
        for (String diplome : Chaine.getVecteurPointsVirgules(getDiplomesObtenus())) {
            final String code = StringUtils.substringBefore(diplome, LANGUE_FORMATION);
            // An entry without ",LANGUE=" is looked up in the record's own language.
            final String langue = StringUtils.defaultIfEmpty(StringUtils.substringAfter(diplome, LANGUE_FORMATION), getLangue());
            final FicheUniv formation = FicheUnivHelper.getFiche("FORMATION", code, langue);
            // The found record's code must equal the entry's code exactly; otherwise the raw code
            // stands in the list, e.g. "F12,LANGUE=1;F7" with F7 unknown gives "label of F12;F7".
            libelles.add(formation != null && code.equals(formation.getCode()) ? formation.getLibelleAffichable() : code);
        }
        return StringUtils.join(libelles, ";");
    }

    public String getLibelleSecteursActivites() {
        return Libelle.getLibelle("65", getSecteursActivites(), LangueUtil.getLocale(getLangue()));
    }

    public InfosRubriques getInfosRubrique() {
        return Rubrique.renvoyerItemRubrique(getCodeRubrique());
    }

    public InfosStructure getInfosStructure() throws Exception {
        return Structure.renvoyerItemStructure(getCodeRattachement(), getLangue());
    }

    public String getFullTextString() throws Exception {
        // The string starts with a space and joins every part with spaces; semicolons between
        // sector labels become spaces so each label is indexed as separate words.
        String s = " " + getLibelleSansFallback() + " " + getLibelleDiplomesObtenus() + " " + getAnneeDiplome() + " " + getFonctionActuelle()
                + " " + StringUtils.replace(getLibelleSecteursActivites(), ";", " ") + " " + getCv() + " " + getComplements();
        // Contact details are added only when LISTE_ROUGE is exactly "0"; init sets it to "", so a
        // fresh record keeps them out until the value is set.
        if ("0".equals(getListeRouge())) {
            s += " " + getAdresseMail() + " " + getContact() + " " + getAdresseSitePerso();
        }
        return s;
    }

    /**
     * Les références : la structure de rattachement, les formations des diplômes obtenus et les
     * textes saisis.
     */
    public String getReferences() {
        // References are appended in order: the main structure, one join reference per diploma
        // formation code, then those found in the contact, CV and complements texts.
        final StringBuilder references = new StringBuilder(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement()));
        for (String diplome : Chaine.getVecteurPointsVirgules(getDiplomesObtenus())) {
            references.append(FicheUnivMgr.getReferenceParJointure("formation", StringUtils.substringBefore(diplome, LANGUE_FORMATION)));
        }
        return references.append(FicheUnivMgr.getReferenceParTexte(getContact())).append(FicheUnivMgr.getReferenceParTexte(getCv()))
                .append(FicheUnivMgr.getReferenceParTexte(getComplements())).toString();
    }

    /**
     * Enregistre une copie de la fiche (même code) dans la nouvelle langue ; l'objet devient cette
     * copie, relue en brouillon.
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        FicheUnivMgr.dupliquer(this);
        // Resetting the id to 0 makes add insert a new row instead of touching the source record.
        setIdFiche(0L);
        setLangue(nouvelleLangue);
        add();
        // Reading back the draft by code and new language, then nextItem, loads the stored copy
        // into this object; this relies on add having created it in draft state.
        selectCodeLangueEtat(getCode(), nouvelleLangue, FicheUnivMgr.ETAT_BROUILLON);
        nextItem();
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        final RequeteSQL requete = new RequeteSQL();
        requete.where(ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet)).orderBy(new ClauseOrderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC));
        return select(requete.formaterRequete());
    }

    /**
     * Les critères de la recherche des anciens étudiants : NOM, PRENOM, FONCTION_ACTUELLE (mots
     * contenus), SECTEURS_ACTIVITES, DIPLOMES_OBTENUS ("code,LANGUE=langue"), PROMOTION (année du
     * diplôme), et ceux de toute fiche ; l'état est "en ligne" s'il n'est pas donné. SELECTION
     * "0007" trie par date de mise en ligne, les plus récentes d'abord ; sinon par nom.
     */
    public int traiterRequete(final String requete) throws Exception {
        // Each non-empty criterion adds an AND condition; with no criteria the where clause stays
        // empty and only the common criteria apply.
        final ClauseWhere where = new ClauseWhere();
        ajouterLike(where, "T1.NOM", RequeteUtil.renvoyerParametre(requete, "NOM"));
        ajouterLike(where, "T1.PRENOM", RequeteUtil.renvoyerParametre(requete, "PRENOM"));
        ajouterLike(where, "T1.FONCTION_ACTUELLE", RequeteUtil.renvoyerParametre(requete, "FONCTION_ACTUELLE"));
        // The diploma search is a substring match, so "F12" also matches entries for "F123".
        ajouterLike(where, "T1.DIPLOMES_OBTENUS", RequeteUtil.renvoyerParametre(requete, "DIPLOMES_OBTENUS"));
        final String secteurs = RequeteUtil.renvoyerParametre(requete, "SECTEURS_ACTIVITES");
        // "0000" stands for all sectors and adds no condition, like an empty value.
        if (StringUtils.isNotEmpty(secteurs) && !"0000".equals(secteurs)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.SECTEURS_ACTIVITES", secteurs));
        }
        // PROMOTION is compared for equality with the diploma year, not as a substring.
        ajouterEgal(where, "T1.ANNEE_DIPLOME", RequeteUtil.renvoyerParametre(requete, "PROMOTION"));
        final String codeRattachement = RequeteUtil.renvoyerParametre(requete, "CODE_RATTACHEMENT");
        if (StringUtils.isNotEmpty(codeRattachement) && !"0000".equals(codeRattachement)) {
            // A record matches when the code hits either its main structure or one of its
            // secondary structures.
            final ConditionList structure = new ConditionList(ConditionHelper.getConditionStructure("T1.CODE_RATTACHEMENT", codeRattachement));
            structure.or(ConditionHelper.getConditionStructureMultiple("T1.CODE_RATTACHEMENT_AUTRES", codeRattachement));
            where.and(structure);
        }
        // SELECTION "0007" sorts by go-live date, newest first; any other value sorts by name then
        // first name.
        return select(RequeteSQLHelper.formaterRequeteRecherche(where, ctx, this, requete,
                "0007".equals(RequeteUtil.renvoyerParametre(requete, "SELECTION"))
                        ? OrderByHelper.reconstruireClauseOrderBy("META.META_DATE_MISE_EN_LIGNE DESC")
                        : new ClauseOrderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC).orderBy("T1.PRENOM", ClauseOrderBy.SensDeTri.ASC),
                "CODE_REDACTEUR", "CODE"));
    }

    /**
     * The value is wrapped in "%" on both sides, so it matches anywhere in the column; an empty
     * value adds nothing.
     */
    private static void ajouterLike(final ClauseWhere where, final String colonne, final String valeur) {
        if (StringUtils.isNotEmpty(valeur)) {
            where.and(ConditionHelper.like(colonne, valeur, "%", "%"));
        }
    }

    /** Un critère vide ou "0000" (tous) n'ajoute rien. */
    private static void ajouterEgal(final ClauseWhere where, final String colonne, final String valeur) {
        if (StringUtils.isNotEmpty(valeur) && !"0000".equals(valeur)) {
            where.and(ConditionHelper.egalVarchar(colonne, valeur));
        }
    }
}
