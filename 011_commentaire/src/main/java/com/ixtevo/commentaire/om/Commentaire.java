/*
 * Represents a comment attached to another record through its meta id, and optionally to a parent
 * comment, on top of a database base class. A caller calls init to reset every field, or sets the
 * context and an id before retrieve. The selection methods build a SQL WHERE clause with the
 * shared helpers and pass the formatted query to the inherited select; rows are then read one at a
 * time with nextItem. Identity and key getters for the shared record and plugin interfaces all map
 * to the comment id or its code.
 */
package com.ixtevo.commentaire.om;

import com.jaldavex.jtf.core.Formateur;
import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.commentaire.sgbd.CommentaireDB;
import com.calrafen.cms.objetspartages.annotation.FicheAnnotation;
import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenuHelper;
import com.calrafen.extension.module.plugin.objetspartages.om.SousObjet;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheObjet;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.DateUtil;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseLimit;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.LimitHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.drarinor.utils.sql.operande.TypeOperande;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@FicheAnnotation(isLienInterne = false, isLienRequete = false, isEncadreRecherche = false,
        isEncadreRechercheEmbarquable = false, isFicheFrontOffice = false)
public class Commentaire extends CommentaireDB implements FicheUniv, FicheObjet, DiffusionSelective, Cloneable {

    /**
     * Used only when the parent record cannot be found while building the display label.
     */
    private static final Logger LOG = LoggerFactory.getLogger(Commentaire.class);

    public void init() {
        setIdCommentaire(new Long(0));
        setTitre("");
        setIdMeta(new Long(0));
        setIdParent(new Long(0));
        setTexte("");
        setAuteur("");
        setEmailAuteur("");
        setNomSite("");
        setUrlSite("http://");
        setIpAuteur("");
        setCode("");
        setLangue("0");
        setCodeRattachement("");
        setCodeRattachementAutres("");
        setCodeRubrique("");
        FicheUnivMgr.init(this);
    }

    @Deprecated
    public String getContenu() {
        return getTexte();
    }

    /**
     * Delegates to the plugin helper. SaisieCommentaire sets the meta id just before calling it.
     */
    public FicheUniv renvoyerFicheParente() throws Exception {
        return ObjetPluginContenuHelper.renvoyerFicheParente(this);
    }

    @Deprecated
    public FicheUniv getCommentaireParent() throws Exception {
        FicheUniv res = null;
        // A parent id of 0 means the comment has no parent, and the method then returns null.
        if (!getIdParent().equals(new Long(0))) {
            Commentaire commentaire = new Commentaire();
            // The parent is loaded with this comment's context so that retrieve runs in the same
            // context.
            commentaire.setCtx(this.ctx);
            commentaire.setIdCommentaire(getIdParent());
            commentaire.retrieve();
            res = commentaire;
        }
        return res;
    }

    /**
     * Matches only rows with the given meta id and state "0003", newest first. The return value
     * comes straight from the inherited select, and rows are read afterwards with nextItem.
     */
    public int selectByMeta(Long idMeta) throws Exception {
        RequeteSQL requeteSelect = new RequeteSQL();
        ClauseWhere where = new ClauseWhere();
        where.setPremiereCondition(ConditionHelper.egal("ID_META", idMeta, TypeOperande.LONG));
        where.and(ConditionHelper.egalVarchar("ETAT_OBJET", "0003"));
        requeteSelect.where(where);
        requeteSelect.orderBy(new ClauseOrderBy("DATE_CREATION", ClauseOrderBy.SensDeTri.DESC));
        return super.select(requeteSelect.formaterRequete());
    }


    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Resolves a ";"-separated list of codes into labels joined by ";". For each code it first
     * looks for state "0003" and, if nothing matches, searches again with an empty state. A code
     * with no match gives "-", so "A;B" with only A found yields "<label of A>;-". A null or empty
     * input returns "".
     */
    @Deprecated
    public static String getLibelleAffichable(OMContext ctx, String codes, String langue) throws Exception {
        String res = "";
        if ((codes == null) || (codes.length() == 0)) {
            return res;
        }
        Commentaire commentaire = new Commentaire();
        commentaire.init();
        commentaire.setCtx(ctx);
        // StringTokenizer skips empty tokens, so "A;;B" is handled as two codes.
        StringTokenizer st = new StringTokenizer(codes, ";");
        while (st.hasMoreTokens()) {
            String code = st.nextToken();
            int count = commentaire.selectCodeLangueEtat(code, langue, "0003");
            if (count == 0) {
                count = commentaire.selectCodeLangueEtat(code, langue, "");
            }
            if (count > 0) {
                // When the count is positive but no row can be read, nothing is added for this
                // code; only the separator is still written.
                if (commentaire.nextItem()) {
                    res += commentaire.getLibelleAffichable();
                }
            } else {
                res += "-";
            }
            // Adds the separator only between codes, so the result never ends with ";".
            if (st.hasMoreTokens()) {
                res = res + ";";
            }
        }
        return res;
    }

    @Override
    public Long getIdFiche() {
        return getIdCommentaire();
    }

    @Override
    public void setIdFiche(final Long idFiche) {
        setIdCommentaire(idFiche);
    }

    @Override
    public String getFullTextString() {
        // Joins the text fields with single spaces to form the full-text indexing string.
        return getTitre() + " " + getTexte() + " " + getAuteur() + " " + getEmailAuteur() + " " + getNomSite() + " " + getUrlSite() + " " + getIpAuteur();
    }

    @Deprecated
    public String getLibelleBackOffice() {
        return getLibelleAffichable() + " [" + Rubrique.getIntitule(getCodeRubrique()) + "]";
    }


    /**
     * Uses the parent record's label, looked up by meta id. If the lookup throws, the error is
     * logged and "Commentaire fiche <idMeta>" is used instead. The creation date and time are then
     * appended in parentheses.
     */
    @Override
    public String getLibelleAffichable() {
        FicheUniv fiche = null;
        try {
            fiche = FicheUnivHelper.getFicheParIdMeta(getIdMeta());
        } catch (Exception e) {
        	LOG.error("Fiche non trouvée : " + getIdMeta(), e);
        }
        String libelle = fiche != null ? fiche.getLibelleAffichable() : "Commentaire fiche " + getIdMeta();
        // A new formatter is created on every call rather than kept in a shared field.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss");
        libelle += " (" + df.format(getDateCreation()) + ")";
        return libelle;
    }

    /**
     * Resets the id and sets the state to "0001" before add, so the copy does not carry this
     * record's id and is stored in the new language.
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        setIdCommentaire(new Long(0));
        setEtatObjet("0001");
        setLangue(nouvelleLangue);
        add();
    }

    @Deprecated
    public int traiterRequete(final String requete) throws Exception {
        String titre = RequeteUtil.renvoyerParametre(requete, "TITRE");
        Date dateCommentaire = DateUtil.parseDate(RequeteUtil.renvoyerParametre(requete, "DATE_COMMENTAIRE"));
        String idMeta = RequeteUtil.renvoyerParametre(requete, "ID_META");
        String langue = RequeteUtil.renvoyerParametre(requete, "LANGUE");
        String etatObjet = StringUtils.defaultIfBlank(RequeteUtil.renvoyerParametre(requete,
                "ETAT_OBJET"), EtatFiche.EN_LIGNE.toString());
        String codeRedacteur = RequeteUtil.renvoyerParametre(requete, "CODE_REDACTEUR");

        return this.select(titre, dateCommentaire, idMeta, langue, codeRedacteur, etatObjet, "");
    }

    /**
     * The WHERE clause comes entirely from the shared helper. No ordering is applied.
     */
    public int selectCodeLangueEtat(String _code, String _langue, String _etatObjet) throws Exception {
        RequeteSQL codeLangueEtatOrdreSurTitre = new RequeteSQL();
        ClauseWhere whereCodeLangueEtat = ConditionHelper.whereCodeLangueEtat(_code, _langue, _etatObjet);
        codeLangueEtatOrdreSurTitre.where(whereCodeLangueEtat);
        return this.select(codeLangueEtatOrdreSurTitre.formaterRequete());
    }

    /**
     * Each non-empty criterion adds one condition. For language and state, "0000" also means "no
     * filter". The date is compared with the day part of DATE_CREATION only. Results are ordered
     * oldest first, and the limit comes from the context.
     */
    public int select(final String titre, final Date dateCommentaire, final String idMeta, final String langue, final String codeRedacteur, final String etatObjet, final String code) throws Exception {
        ClauseWhere where = new ClauseWhere();
        if (StringUtils.isNotEmpty(titre)) {
            where.setPremiereCondition(ConditionHelper.rechercheMots("TITRE", titre));
        }
        if (StringUtils.isNotEmpty(idMeta)) {
            where.and(ConditionHelper.egalVarchar("ID_META", idMeta));
        }
        if (Formateur.estSaisie(dateCommentaire)) {
            where.and(ConditionHelper.egal("DATE(DATE_CREATION)", dateCommentaire, TypeOperande.DATE));
        }
        if (StringUtils.isNotEmpty(langue) && !"0000".equals(langue)) {
            where.and(ConditionHelper.egalVarchar("LANGUE", langue));
        }
        if (StringUtils.isNotEmpty(etatObjet) && !"0000".equals(etatObjet)) {
            where.and(ConditionHelper.egalVarchar("ETAT_OBJET", etatObjet));
        }
        if (StringUtils.isNotEmpty(codeRedacteur)) {
            where.and(ConditionHelper.egalVarchar("CODE_REDACTEUR", codeRedacteur));
        }
        if (StringUtils.isNotEmpty(code)) {
            where.and(ConditionHelper.egalVarchar("CODE", code));
        }

        RequeteSQL requeteSelect = RequeteSQLHelper.getRequeteGenerique(where, ctx, this, "");
        requeteSelect.orderBy(new ClauseOrderBy("DATE_CREATION", ClauseOrderBy.SensDeTri.ASC));
        ClauseLimit limite = LimitHelper.ajouterCriteresLimitesEtOptimisation(ctx, "");
        requeteSelect.limit(limite);
        return this.select(requeteSelect.formaterRequete());

    }

    @Deprecated
    public int selectParCodeRubrique(String codeRubrique, String langue) throws Exception {
        RequeteSQL codeRubriqueLangueEnLigneOrdreTitre = new RequeteSQL();
        ClauseWhere whereCodeRubriqueLangueEtat = new ClauseWhere();
        if (StringUtils.isNotEmpty(codeRubrique)) {
            whereCodeRubriqueLangueEtat.setPremiereCondition(ConditionHelper.egalVarchar("CODE_RUBRIQUE", codeRubrique));
        }
        if (StringUtils.isNotEmpty(langue)) {
            whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("LANGUE", langue));
        }
        whereCodeRubriqueLangueEtat.and(ConditionHelper.egalVarchar("ETAT_OBJET", "0003"));
        ClauseOrderBy orderBy = new ClauseOrderBy();
        orderBy.orderBy("TITRE", ClauseOrderBy.SensDeTri.ASC);
        codeRubriqueLangueEnLigneOrdreTitre.where(whereCodeRubriqueLangueEtat).orderBy(orderBy);
        return this.select(codeRubriqueLangueEnLigneOrdreTitre.formaterRequete());
    }

    /**
     * Reads the "forum.<object name>" extension property for the object type. A missing value and
     * "-1" both give "". Any other value is returned unchanged.
     */
    public static String getModeForum(final String codeTypeObjet) {
        String nomObjet = ReferentielObjets.getNomObjet(codeTypeObjet);
        String optionforum = ReferentielObjets.getObjetByCode(codeTypeObjet).getExtension().getProperty("forum." + nomObjet);
        if (optionforum == null) {
            optionforum = "";
        } else if (optionforum.equals("-1")) {
            optionforum = "";
        }
        return optionforum;
    }

    @Deprecated
    public String getFormatedTexte() {
        // On transforme le texte au format html
        return Chaine.formatToHtml(super.getTexte());
    }

    @Override
    public Long getIdObjet() {
        return getIdCommentaire();
    }

    @Override
    public void setIdObjet(Long idObjet) {
        setIdCommentaire(idObjet);
    }

    @Override
    public String getCle() {
        // The comment's code serves as its key.
        return getCode();
    }

    @Override
    public String getReferences() {
        return StringUtils.EMPTY;
    }

    /**
     * Returns null instead of throwing when cloning is refused.
     */
    @Override
    public ObjetPluginContenu cloneObjet() {
		try {
			return (ObjetPluginContenu) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
    }

    @Override
    public Collection<SousObjet> getSousObjets() {
        return null;
    }

}
