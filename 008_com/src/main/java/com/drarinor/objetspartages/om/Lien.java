/*
 * Models a link content item that points to a resource, built on the database fields and the
 * select/nextItem cursor inherited from LienDB. Static helpers resolve codes to records by trying
 * state "0003" in the requested language first and then wider matches. The multi-criteria select
 * turns search parameters into a WHERE clause, an order and a limit before running the generated
 * SQL. A record is prepared with init() and setCtx() before any query, and after a select the code
 * calls nextItem() to load a row into the object's fields. Theme, type and category are stored as
 * semicolon-separated code lists, which the vector helpers split and rebuild and the label getters
 * resolve per language.
 */
package com.drarinor.objetspartages.om;

import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;
import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.calrafen.cms.objetspartages.om.ContentRedirect;
import com.drarinor.objetspartages.sgbd.LienDB;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.UnivWebFmt;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseLimit;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.LimitHelper;
import com.drarinor.utils.sql.criterespecifique.OrderByHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;

import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

/**
 * Le lien désigne une ressource du site ou d'un autre site.
 */
@FicheAnnotation
public class Lien extends LienDB implements FicheUniv, DiffusionSelective, Cloneable, ContentRedirect {

    private static final long serialVersionUID = 4900701412833993966L;

    /**
     * Renvoyer libelle affichable.
     *
     * @param ctx
     *            the ctx
     * @param chaineCodes
     *            the chaine codes
     * @param codeLangue
     *            the code langue
     *
     * @throws Exception
     *             the exception
     */
    public static String getLibelleAffichable(final OMContext ctx, final String chaineCodes, String codeLangue) throws Exception {
        // Builds one entry per code in chaineCodes, e.g. codes "A;B" whose records have titles
        // "Alpha" and "Beta" give "Alpha;Beta".
        String resultat = "";
        if (chaineCodes == null || chaineCodes.length() == 0) {
            return resultat;
        }
        // One record is reused for every code; init() and setCtx() must come before
        // selectCodeLangueEtat, which queries through the context.
        Lien fiche = new Lien();
        fiche.init();
        fiche.setCtx(ctx);
        // A missing language falls back to "0", the same default that init() sets.
        if ((codeLangue == null) || (codeLangue.length() == 0)) {
            codeLangue = "0";
        }
        int retour;
        final StringTokenizer st = new StringTokenizer(chaineCodes, ";");
        String code;
        while (st.hasMoreTokens()) {
            code = st.nextToken();
            // The first lookup is in state "0003"; the callers treat the result as a row count,
            // with zero meaning no match.
            retour = fiche.selectCodeLangueEtat(code, codeLangue, "0003");
            if (retour == 0) {
                // on recherche la dernière version
                retour = fiche.selectCodeLangueEtat(code, codeLangue, "");
            }
            if (retour > 0) {
                if (resultat.length() > 1) {
                    resultat += ";";
                }
                // nextItem() loads the matched row into this record's fields, so
                // getLibelleAffichable() then returns that row's title.
                if (fiche.nextItem()) {
                    resultat += fiche.getLibelleAffichable();
                }
            } else {
                // A code with no match in either lookup contributes "-" in place of a title.
                resultat += "-";
            }
        }
        return resultat;
    }

    /**
     * Read the corresponding object.
     *
     * @param code
     *            the code
     *
     * @return the lien
     *
     * @throws Exception
     *             the exception
     */
    public static Lien getFicheLien(final OMContext ctx, final String code, String codeLangue) throws Exception {
        // Returns null for a null or empty code; otherwise a Lien is returned even when nothing
        // matched, holding only the blank values from init().
        Lien fiche = null;
        int retour;
        if (code != null && code.length() > 0) {
            if ((codeLangue == null) || (codeLangue.length() == 0)) {
                codeLangue = "0";
            }
            fiche = new Lien();
            fiche.init();
            fiche.setCtx(ctx);
            // The lookup goes from narrow to wide: requested language in state "0003", then
            // requested language with an empty state, then an empty language with state "0003".
            // The first lookup that finds a row wins.
            retour = fiche.selectCodeLangueEtat(code, codeLangue, "0003");
            if (retour == 0) {
                // on recherche la derniere version
                retour = fiche.selectCodeLangueEtat(code, codeLangue, "");
            }
            if (retour == 0) {
                // on recherche dans une autre langue en ligne
                retour = fiche.selectCodeLangueEtat(code, "", "0003");
            }
            if (retour > 0) {
                // The row is loaded into the returned object only when one of the lookups matched.
                fiche.nextItem();
            }
        }

        return fiche;
    }

    /**
     * Init.
     */
    public void init() {
        // FicheUnivMgr initialises the shared fiche fields before the link-specific ones are reset
        // here.
        FicheUnivMgr.init(this);

        // A new record starts with id 0 and language "0", and every text field is set to an empty
        // string rather than left null.
        setIdLien(new Long(0));
        setCode("");
        setLangue("0");
        setTitre("");
        setUrl("");
        setThematique("");
        setType("");
        setCategorie("");

        setResume("");
        setDescription("");
        setAuteurediteur("");
        setNomresponsable("");
        setEmailresponsable("");
    }

    /**
     * Renvoyer libelle affichable.
     *
     * @return the libelle affichable
     */
    public String getLibelleAffichable() {
        // The title serves as the displayed label, used by the static getLibelleAffichable and by
        // getLibelleBackOffice.
        return getTitre();
    }

    /**
     * Retourne l'identifiant de la fiche.
     *
     * @return the id fiche
     */
    public Long getIdFiche() {
        // The generic fiche id is the link id; getIdFiche and setIdFiche simply map onto idLien.
        return getIdLien();
    }

    /**
     * Positionne l'identifiant de la fiche.
     *
     * @param idFiche
     *            the id fiche
     */
    public void setIdFiche(final Long idFiche) {
        setIdLien(idFiche);
    }

    public String getLibelleThematique() {
        // Resolves the stored theme code through Libelle with type "04" for this record's locale.
        // getLangue() must hold an integer string, or Integer.parseInt throws
        // NumberFormatException.
        return Libelle.getLibelle("04", getThematique(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getLibelleType() {
        // Same lookup as the theme label, using type "70" and the stored type code.
        return Libelle.getLibelle("70", getType(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getLibelleCategorie() {
        // Category codes use type "71", which getListLibelleCategorie also uses to return the
        // labels as a list.
        return Libelle.getLibelle("71", getCategorie(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    /**
     * Getter de la propriété listLibelleCategorie.
     *
     * @return Retourne la propriété listLibelleCategorie.
     */
    public List<String> getListLibelleCategorie() {
        return Libelle.getLibelleSousFormeDeListe("71", getCategorie(), LangueUtil.getLocale(Integer.parseInt(getLangue())));
    }

    public String getLibelleBackOffice() {
        // For example, the title "Guide" in a rubrique whose title is "Aide" gives "Guide [Aide]".
        return getLibelleAffichable() + " [" + Rubrique.getIntitule(getCodeRubrique()) + "]";
    }

    public String getFormatedDescription() throws Exception {
        // ctx is cast to ContexteUniv, so this needs that kind of context; any other OMContext
        // makes the cast throw ClassCastException.
        return UnivWebFmt.formaterEnHTML((ContexteUniv) ctx, getDescription());
    }

    public Ressource getVignette() throws Exception {
        return Ressource.getFichier(this);
    }

    public InfosRubriques getInfosRubrique() {
        return Rubrique.renvoyerItemRubrique(getCodeRubrique());
    }

    public InfosStructure getInfosStructure() throws Exception {
        // Looks up the attached structure by its code together with this record's language.
        return Structure.renvoyerItemStructure(getCodeRattachement(), getLangue());
    }

    public Metatag getMeta() throws Exception {
        return FicheUnivMgr.lireMeta(this);
    }

    /**
     * Chaine utilisée pour la recherche plein texte.
     *
     * @return the full text string
     */
    public String getFullTextString() {
        // Fields are joined with single spaces behind a leading space. The ";" in the theme, type
        // and category labels becomes a space, so a multi-value label such as "A;B" is indexed as
        // two words.
        final String resultat = " " + getTitre() + " " + getUrl() + " " + StringUtils.replace(getLibelleThematique(), ";", " ") + " " + StringUtils.replace(getLibelleType(), ";", " ") + " " + StringUtils.replace(getLibelleCategorie(), ";", " ") + " " + getResume() + " "
                + getDescription() + " " + getAuteurediteur() + " " + getNomresponsable() + " " + getEmailresponsable();
        return resultat;
    }

    /**
     * Duplication d'une fiche.
     *
     * @throws Exception
     *             the exception
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        // Shared fiche data is copied first. The id is then reset to 0, the value init() uses for
        // a new record, and the language is replaced before add() saves the copy, so this call
        // order matters.
        FicheUnivMgr.dupliquer(this);

        // changement de numéro
        setIdFiche(new Long(0));

        // maj de la langue
        setLangue(nouvelleLangue);

        // sauvegarde de la fiche
        add();
    }

    /**
     * Traiter requete.
     *
     * @param requete
     *            the requete
     *
     * @return the int
     *
     * @throws Exception
     *             the exception
     */
    public int traiterRequete(final String requete) throws Exception {
        // Each criterion is read from the query string by name. The values feed the positional
        // select below in that method's own parameter order, which differs from the order in which
        // they are read here.
        final String titre = RequeteUtil.renvoyerParametre(requete, "TITRE");
        final String url = RequeteUtil.renvoyerParametre(requete, "URL");
        final String auteurediteur = RequeteUtil.renvoyerParametre(requete, "AUTEUREDITEUR");
        final String thematique = RequeteUtil.renvoyerParametre(requete, "THEMATIQUE");
        final String type = RequeteUtil.renvoyerParametre(requete, "TYPE");
        final String categorie = RequeteUtil.renvoyerParametre(requete, "CATEGORIE");
        final String description = RequeteUtil.renvoyerParametre(requete, "DESCRIPTION");
        final String ids = RequeteUtil.renvoyerParametre(requete, "IDS");
        final String nombre = RequeteUtil.renvoyerParametre(requete, "NOMBRE");
        final String codeRubrique = RequeteUtil.renvoyerParametre(requete, "CODE_RUBRIQUE");
        final String codeRattachement = RequeteUtil.renvoyerParametre(requete, "CODE_RATTACHEMENT");
        final String langue = RequeteUtil.renvoyerParametre(requete, "LANGUE");
        final String nomResponsable = RequeteUtil.renvoyerParametre(requete, "NOMRESPONSABLE");
        final String selection = RequeteUtil.renvoyerParametre(requete, "SELECTION");
        // A blank ETAT_OBJET defaults to EtatFiche.EN_LIGNE, so results are limited to that state
        // unless another state is given.
        final String etatObjet = StringUtils.defaultIfBlank(RequeteUtil.renvoyerParametre(requete, "ETAT_OBJET"), EtatFiche.EN_LIGNE.toString());
        final String codeRedacteur = RequeteUtil.renvoyerParametre(requete, "CODE_REDACTEUR");
        final String codeFiche = RequeteUtil.renvoyerParametre(requete, "CODE");

        // Définition des critères d'ordres dans les requêtes
        // Le tri par défaut est fait par TITRE
        String order = "T1.TITRE";
        String orderTri = "ASC";

        // Si on tri par date mise en ligne
        if (selection.length() > 0) {
            // Only selection "0007" changes the sort, to the meta online date with the newest
            // first; any other value keeps the title sort.
            if (selection.equals("0007")) {
                order = "META.META_DATE_MISE_EN_LIGNE";
                orderTri = "DESC";
            }
        }
        // Column and direction are joined into one string such as "T1.TITRE ASC", and select()
        // hands that string to OrderByHelper to rebuild the ORDER BY clause.
        return select(titre, url, auteurediteur, nomResponsable, thematique, type, categorie, description, ids, nombre, codeRubrique, codeRattachement, langue, etatObjet, codeRedacteur, order + " " + orderTri, codeFiche);
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {

        // ConditionHelper builds the code, language and state filter; select(String) runs it and
        // returns the value that callers treat as a row count.
        final ClauseWhere whereCodeLangueEtat = ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet);

        return select(whereCodeLangueEtat.formaterSQL());

    }

    @Deprecated
    public int selectParCodeRubrique(final String codeRubrique, final String langue) throws Exception {

        // Filters on rubrique code and language when each is non-empty, then runs the clause
        // through select(String).
        final ClauseWhere whereCodeRubriqueLangueEtat = new ClauseWhere();
        if (StringUtils.isNotEmpty(codeRubrique)) {
            whereCodeRubriqueLangueEtat.setPremiereCondition(ConditionHelper.egalVarchar("T1.CODE_RUBRIQUE", codeRubrique));
        }
        if (StringUtils.isNotEmpty(langue)) {
            whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        if (StringUtils.isNotEmpty(langue)) {
            whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", "0003"));
        }

        return select(whereCodeRubriqueLangueEtat.formaterSQL());

    }

    /*
     * (non-Javadoc)
     *
     * @see com.drarinor.objetspartages.om.FicheUniv#getReferences()
     */
    public String getReferences() {
        // References are the ones found in the description text, followed by a "structure" join on
        // the attachment code.
        return FicheUnivMgr.getReferenceParTexte(getDescription()) + FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement());
    }

    public int select(final String titre, final String url, final String auteurediteur, final String nomResponsable, final String thematique, final String type, final String categorie,
            final String description, final String ids, final String nombre, final String codeRubrique, final String codeRattachement, final String langue, final String etatObjet, final String codeRedacteur, final String ordre,
            final String code) throws Exception {
        // Each criterion adds a condition only when it is non-empty. Title, url, author,
        // responsible and description use word search, while theme, type, category, ids, language
        // and state also skip the value "0000".
        RequeteSQL requeteSelect = new RequeteSQL();
        final ClauseWhere where = new ClauseWhere();

        // The title condition opens the clause through setPremiereCondition, and later criteria
        // are chained with and().
        if (StringUtils.isNotEmpty(titre)) {
            where.setPremiereCondition(ConditionHelper.rechercheMots("T1.TITRE", titre));
        }
        if (StringUtils.isNotEmpty(url)) {
            where.and(ConditionHelper.rechercheMots("T1.URL", url));
        }
        if (StringUtils.isNotEmpty(auteurediteur)) {
            where.and(ConditionHelper.rechercheMots("T1.AUTEUREDITEUR", auteurediteur));
        }
        if (StringUtils.isNotEmpty(nomResponsable)) {
            where.and(ConditionHelper.rechercheMots("T1.NOMRESPONSABLE", nomResponsable));
        }
        // Theme, type and category hold semicolon lists, so they are matched with
        // likePourValeursMultiple rather than equality.
        if (StringUtils.isNotEmpty(thematique) && !"0000".equals(thematique)) {
            where.and(ConditionHelper.likePourValeursMultiple("THEMATIQUE", thematique));
        }
        if (StringUtils.isNotEmpty(type) && !"0000".equals(type)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.TYPE", type));
        }
        if (StringUtils.isNotEmpty(categorie) && !"0000".equals(categorie)) {
            where.and(ConditionHelper.likePourValeursMultiple("T1.CATEGORIE", categorie));
        }
        if (StringUtils.isNotEmpty(description)) {
            where.and(ConditionHelper.rechercheMots("T1.DESCRIPTION", description));
        }
        // The ids are turned into values by Chaine.getVecteurPointsVirgules for an IN condition on
        // ID_LIEN.
        if (StringUtils.isNotEmpty(ids) && !"0000".equals(ids)) {
            where.and(ConditionHelper.in("ID_LIEN", Chaine.getVecteurPointsVirgules(ids)));
        }
        // The attachment code goes through getConditionStructure rather than a plain equality.
        if (StringUtils.isNotEmpty(codeRattachement)) {
            where.and(ConditionHelper.getConditionStructure("T1.CODE_RATTACHEMENT", codeRattachement));
        }
        if (StringUtils.isNotEmpty(langue) && !"0000".equals(langue)) {
            where.and(ConditionHelper.egalVarchar("T1.LANGUE", langue));
        }
        if (StringUtils.isNotEmpty(etatObjet) && !"0000".equals(etatObjet)) {
            where.and(ConditionHelper.egalVarchar("T1.ETAT_OBJET", etatObjet));
        }
        if (StringUtils.isNotEmpty(codeRedacteur)) {
            where.and(ConditionHelper.egalVarchar("T1.CODE_REDACTEUR", codeRedacteur));
        }
        if (StringUtils.isNotEmpty(code)) {
            where.and(ConditionHelper.egalVarchar("T1.CODE", code));
        }

        // Construction de la requête générique
        requeteSelect = RequeteSQLHelper.getRequeteGenerique(where, ctx, this, codeRubrique);

        // Construction de la clause Order by
        ClauseOrderBy orderBy = new ClauseOrderBy();
        // codeRubrique reaches the generic query builder rather than becoming a condition here. An
        // empty ordre falls back to title ascending, the same default that traiterRequete passes.
        if (StringUtils.isNotEmpty(ordre)) {
            orderBy = OrderByHelper.reconstruireClauseOrderBy(ordre);
        } else {
            orderBy.orderBy("T1.TITRE", ClauseOrderBy.SensDeTri.ASC);
        }
        requeteSelect.orderBy(orderBy);

        // Construction de la clause Limit
        final ClauseLimit limite = LimitHelper.ajouterCriteresLimitesEtOptimisation(ctx, nombre);
        // The limit comes from NOMBRE through LimitHelper, which also reads the context; the
        // formatted SQL then runs through select(String).
        requeteSelect.limit(limite);

        // Formater la requete
        return select(requeteSelect.formaterRequete());
    }

    public String getContenu() {
        // The description is the body content exposed as getContenu.
        return getDescription();
    }

    @Override
    public Object clone() {
        // Copies each listed property into a new Lien one by one. ctx and qualifier are passed as
        // references, so the clone shares this record's context, and setIdFiche and setIdLien both
        // write the same id.
        final Lien clone = new Lien();
        clone.setAuteurediteur(getAuteurediteur());
        clone.setCategorie(getCategorie());
        clone.setCode(getCode());
        clone.setCodeRattachement(getCodeRattachement());
        clone.setCodeRedacteur(getCodeRedacteur());
        clone.setCodeRubrique(getCodeRubrique());
        clone.setCodeValidation(getCodeValidation());
        clone.setContenuEncadre(getContenuEncadre());
        clone.setCtx(ctx);
        clone.setDateAlerte(getDateAlerte());
        clone.setDateCreation(getDateCreation());
        clone.setDateModification(getDateModification());
        clone.setDateProposition(getDateProposition());
        clone.setDateValidation(getDateValidation());
        clone.setDescription(getDescription());
        clone.setDiffusionModeRestriction(getDiffusionModeRestriction());
        clone.setDiffusionPublicVise(getDiffusionPublicVise());
        clone.setDiffusionPublicViseRestriction(getDiffusionPublicViseRestriction());
        clone.setEmailresponsable(getEmailresponsable());
        clone.setEncadreRecherche(getEncadreRecherche());
        clone.setEncadreRechercheBis(getEncadreRechercheBis());
        clone.setEtatObjet(getEtatObjet());
        clone.setIdFiche(getIdFiche());
        clone.setIdLien(getIdLien());
        clone.setLangue(getLangue());
        clone.setMessageAlerte(getMessageAlerte());
        clone.setMetaDescription(getMetaDescription());
        clone.setMetaKeywords(getMetaKeywords());
        clone.setNbHits(getNbHits());
        clone.setNomresponsable(getNomresponsable());
        clone.setQualifier(qualifier);
        clone.setResume(getResume());
        clone.setThematique(getThematique());
        clone.setTitre(getTitre());
        clone.setTitreEncadre(getTitreEncadre());
        clone.setType(getType());
        clone.setUrl(getUrl());
        return clone;
    }

    /**
     * Gets the vecteur types.
     *
     * @return the vecteur types
     */
    public Vector<String> getVecteurTypes() {
        // Splits the stored type list on ";" and skips empty tokens, so "a;;b;" gives [a, b] and
        // an empty type gives an empty vector.
        final Vector<String> v = new Vector<String>();
        String liste;
        final StringTokenizer st = new StringTokenizer(getType(), ";");
        while (st.hasMoreTokens()) {
            liste = st.nextToken();
            v.add(liste);
        }
        return v;
    }

    /**
     * Rebuilds the list with a ";" after each element, e.g. [a, b] becomes "a;b;", which
     * getVecteurTypes splits back into the same values; an empty vector gives "".
     */
    public void setVecteurTypes(final Vector<String> v) {
        String liste = "";
        final Enumeration<String> en = v.elements();
        while (en.hasMoreElements()) {
            liste += en.nextElement() + ";";
        }
        setType(liste);
    }

    /**
     * Gets the vecteur thematiques.
     *
     * @return the vecteur thematiques
     */
    public Vector<String> getVecteurThematiques() {
        // Same split as getVecteurTypes, applied to the theme list.
        final Vector<String> v = new Vector<String>();
        String liste;
        final StringTokenizer st = new StringTokenizer(getThematique(), ";");
        while (st.hasMoreTokens()) {
            liste = st.nextToken();
            v.add(liste);
        }
        return v;
    }

    /**
     * Same trailing ";" format as setVecteurTypes, written to the theme field.
     */
    public void setVecteurThematiques(final Vector<String> v) {
        String liste = "";
        final Enumeration<String> en = v.elements();
        while (en.hasMoreElements()) {
            liste += en.nextElement() + ";";
        }
        setThematique(liste);
    }

    /**
     * Gets the vecteur categories.
     *
     * @return the vecteur categories
     */
    public Vector<String> getVecteurCategories() {
        // Same split as getVecteurTypes, applied to the category list.
        final Vector<String> v = new Vector<String>();
        String liste;
        final StringTokenizer st = new StringTokenizer(getCategorie(), ";");
        while (st.hasMoreTokens()) {
            liste = st.nextToken();
            v.add(liste);
        }

        return v;
    }

    /**
     * Same trailing ";" format as setVecteurTypes, written to the category field.
     */
    public void setVecteurCategories(final Vector<String> v) {
        String liste = "";
        final Enumeration<String> en = v.elements();
        while (en.hasMoreElements()) {
            liste += en.nextElement() + ";";
        }
        setCategorie(liste);
    }

    public String getUrlRedirect() {
        // The redirect target is the stored url, returned unchanged.
        return getUrl();
    }

}
