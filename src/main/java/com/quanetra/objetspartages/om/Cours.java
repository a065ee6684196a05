package com.quanetra.objetspartages.om;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.sgbd.TableFiche;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.bean.CoursBean;

/**
 * Un cours de l'offre de formation (table COURS), que les unités d'enseignement désignent par son
 * code dans leur liste de cours ; lu par sélection (selectNoCount puis nextItem) ou par son code.
 */
public class Cours extends CoursBean {

    private static final long serialVersionUID = 5460398297006235613L;

    private static final TableFiche TABLE = new TableFiche("COURS", CoursBean.class);

    private transient ResultSet rs = null;

    private transient OMContext ctx = null;

    /**
     * Le cours de ce code : en ligne dans cette langue, sinon de tout état dans cette langue, sinon
     * en ligne dans une autre langue.
     *
     * @return le cours, ou null si le code est vide ou qu'aucun cours n'a ce code
     */
    public static Cours getFicheCours(final String code, final String langue) throws Exception {
        if (StringUtils.isBlank(code)) {
            return null;
        }
        final String enLigne = EtatFiche.EN_LIGNE.toString();
        final Cours cours = new Cours();
        try (ContexteDao ctx = new ContexteDao()) {
            cours.setCtx(ctx);
            for (String[] critere : new String[][] { { langue, enLigne }, { langue, "" }, { "", enLigne } }) {
                cours.selectNoCount(ConditionHelper.whereCodeLangueEtat(code, critere[0], critere[1]).formaterSQL());
                if (cours.nextItem()) {
                    return cours;
                }
            }
        }
        return null;
    }

    /**
     * Les libellés des cours de ces codes ("code" ou "code,langue", séparés par des points-virgules),
     * séparés de même ; "-" pour un code inconnu.
     */
    public static String getLibelleAffichable(final String codes, final String langue) throws Exception {
        final List<String> libelles = new ArrayList<>();
        for (String code : Chaine.getVecteurPointsVirgules(codes)) {
            final Cours cours = getFicheCours(StringUtils.substringBefore(code, ","), langue);
            libelles.add(cours == null ? "-" : StringUtils.defaultIfEmpty(cours.getLibelleLong(), "-"));
        }
        return String.join(";", libelles);
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Sélectionne les cours du suffixe donné (WHERE, ORDER BY sur l'alias T1), à parcourir par
     * nextItem.
     */
    public void selectNoCount(final String sqlSuffix) throws Exception {
        rs = TABLE.select(ctx, sqlSuffix);
    }

    /**
     * Charge le cours suivant de la sélection ; la sélection est fermée après le dernier.
     *
     * @return faux quand il n'y en a plus
     */
    public boolean nextItem() throws Exception {
        return TABLE.suivant(rs, this);
    }
}
