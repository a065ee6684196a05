package com.quanetra.objetspartages.om;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.quanetra.objetspartages.sgbd.AssociationetudiantDB;

/**
 * Fiche d'une association étudiante : son nom, son objet, son type, sa thématique, son président,
 * ses activités.
 */
public class Associationetudiant extends AssociationetudiantDB implements FicheUniv {

    private static final long serialVersionUID = 1L;

    public void init() {
        FicheUnivMgr.init(this);
        setIdAssociationetudiant(0L);
    }

    public Long getIdFiche() {
        return getIdAssociationetudiant();
    }

    public void setIdFiche(final Long idFiche) {
        setIdAssociationetudiant(idFiche);
    }

    /**
     * Le nom de l'association.
     */
    public String getLibelleAffichable() {
        return StringUtils.defaultString(getNom());
    }

    public String getFullTextString() {
        return StringUtils.joinWith(" ", getNom(), getObjet(), getCoordonnees(), getSiteWeb(), getNomPresident(), getActivites(),
            getCompositionBureau(), getPermanences(), getComplements());
    }

    /**
     * Les références : structures de rattachement, plan d'accès et textes saisis.
     */
    public String getReferences() {
        final StringBuilder references = new StringBuilder(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachement()))
            .append(FicheUnivMgr.getReferenceParJointure("structure", getCodeRattachementAutres()))
            .append(FicheUnivMgr.getReferenceParPhoto(getPlanAcces()));
        for (String texte : new String[] { getObjet(), getCoordonnees(), getActivites(), getCompositionBureau(), getPermanences(), getComplements() }) {
            references.append(FicheUnivMgr.getReferenceParTexte(texte));
        }
        return references.toString();
    }

    /**
     * Enregistre une copie de la fiche (même code) dans la nouvelle langue ; l'objet devient cette
     * copie.
     */
    public void dupliquer(final String nouvelleLangue) throws Exception {
        FicheUnivMgr.dupliquer(this);
        setIdFiche(0L);
        setLangue(nouvelleLangue);
        add();
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        final RequeteSQL requete = new RequeteSQL();
        requete.where(ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet)).orderBy(new ClauseOrderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC));
        return select(requete.formaterRequete());
    }

    /**
     * Les critères de la recherche des associations : NOM, NOM_PRESIDENT (mots), MOTCLE et
     * MOTS_CLES (mots des mots clés de la fiche), TYPE_ASSOCIATION, THEMATIQUE, et ceux de toute
     * fiche ; l'état est "en ligne" s'il n'est pas donné. Tri par nom.
     */
    public int traiterRequete(final String requete) throws Exception {
        final ClauseWhere where = new ClauseWhere();
        for (String mots : new String[] { "NOM", "NOM_PRESIDENT", "MOTCLE", "MOTS_CLES" }) {
            final String valeur = RequeteUtil.renvoyerParametre(requete, mots);
            if (StringUtils.isNotEmpty(valeur)) {
                where.and(ConditionHelper.rechercheMots(mots.startsWith("MOT") ? "T1.META_KEYWORDS" : "T1." + mots, valeur));
            }
        }
        return select(RequeteSQLHelper.formaterRequeteRecherche(where, ctx, this, requete, new ClauseOrderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC),
            "TYPE_ASSOCIATION", "THEMATIQUE"));
    }
}
