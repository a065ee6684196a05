package com.drarinor.objetspartages.om;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.bean.AnnuaireBean;
import com.drarinor.objetspartages.dao.impl.AnnuaireDAO;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.criterespecifique.RequeteSQLHelper;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Fiche de l'annuaire du personnel (table ANNUAIRE, lue et écrite par {@link AnnuaireDAO} sur la
 * source de données du contexte core) : une personne, sa fonction, sa population, sa discipline,
 * sa structure.
 */
public class Annuaire extends AbstractFiche<AnnuaireBean> implements AnnuaireModele {

    public Annuaire() {
        super(new AnnuaireDAO(), new AnnuaireBean());
        dao.setDataSource(ApplicationContextManager.getCoreContextBean("dataSource", DataSource.class));
    }

    public void init() {
        persistenceBean = new AnnuaireBean();
        FicheUnivMgr.init(this);
        setIdFiche(0L);
    }

    /**
     * Le nom et le prénom.
     */
    public String getLibelleAffichable() {
        return (StringUtils.defaultString(persistenceBean.getNom()) + " " + StringUtils.defaultString(persistenceBean.getPrenom())).trim();
    }

    public String getFullTextString() {
        return String.join(" ", getLibelleAffichable(), StringUtils.defaultString(persistenceBean.getFonction()),
            StringUtils.defaultString(persistenceBean.getThemeRecherche()), StringUtils.defaultString(persistenceBean.getCv()),
            StringUtils.defaultString(persistenceBean.getComplements()));
    }

    /**
     * Les références : structure de la personne, photo et textes saisis.
     */
    public String getReferences() {
        return FicheUnivMgr.getReferenceParJointure("structure", persistenceBean.getCodeStructure())
            + FicheUnivMgr.getReferenceParPhoto(persistenceBean.getPhoto()) + FicheUnivMgr.getReferenceParTexte(persistenceBean.getCv())
            + FicheUnivMgr.getReferenceParTexte(persistenceBean.getComplements());
    }

    public int selectCodeLangueEtat(final String code, final String langue, final String etatObjet) throws Exception {
        final RequeteSQL requete = new RequeteSQL();
        requete.where(ConditionHelper.whereCodeLangueEtat(code, langue, etatObjet)).orderBy(new ClauseOrderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC));
        return select(requete.formaterRequete());
    }

    /**
     * Les critères de la recherche de l'annuaire : NOM, PRENOM, FONCTION, THEME_RECHERCHE (mots),
     * TYPE_POPULATION, DISCIPLINE, LISTE_ROUGE, CODE_STRUCTURE (la structure et celles qui en
     * dépendent), et ceux de toute fiche ; l'état est "en ligne" s'il n'est pas donné. Tri par nom.
     */
    public int traiterRequete(final String requete) throws Exception {
        final ClauseWhere where = new ClauseWhere();
        for (String mots : new String[] { "NOM", "PRENOM", "FONCTION", "THEME_RECHERCHE" }) {
            final String valeur = RequeteUtil.renvoyerParametre(requete, mots);
            if (StringUtils.isNotEmpty(valeur)) {
                where.and(ConditionHelper.rechercheMots("T1." + mots, valeur));
            }
        }
        final String codeStructure = RequeteUtil.renvoyerParametre(requete, "CODE_STRUCTURE");
        if (StringUtils.isNotEmpty(codeStructure) && !AbstractRechercheExterne.CODE_TOUS.equals(codeStructure)) {
            where.and(ConditionHelper.getConditionStructure("T1.CODE_STRUCTURE", codeStructure));
        }
        return select(RequeteSQLHelper.formaterRequeteRecherche(where, ctx, this, requete, new ClauseOrderBy("T1.NOM", ClauseOrderBy.SensDeTri.ASC),
            "TYPE_POPULATION", "DISCIPLINE", "LISTE_ROUGE"));
    }
}
