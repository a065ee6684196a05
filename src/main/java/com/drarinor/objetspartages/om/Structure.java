package com.drarinor.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.database.OMContext;

/**
 * Les structures de l'établissement (table DEFAULTSTRUCTURE, fiches du type structure) : leurs
 * libellés et leur arbre, que forme le code de rattachement de chaque structure (vide pour une
 * structure de premier niveau). Seules les structures en ligne sont lues.
 */
public final class Structure {

    private static final String TABLE = "DEFAULTSTRUCTURE";

    private static final String REQUETE_BASE = "select T1.CODE, T1.LIBELLE_COURT, T1.LIBELLE_LONG, T1.CODE_RATTACHEMENT from " + TABLE + " T1 ";

    /**
     * @param langue la langue du site ("0", "1"...)
     * @return la structure du code dans la langue ; une structure aux valeurs vides pour un code
     *         vide ou inconnu
     */
    public static InfosStructure renvoyerItemStructure(final String code, final String langue) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            return renvoyerItemStructure(ctx, code, langue);
        }
    }

    /**
     * @param codes des codes de structures séparés par des points-virgules
     * @return leurs libellés longs, séparés de même ; une structure inconnue ne donne rien
     */
    public static String getLibelleAffichable(final String codes, final String langue) throws Exception {
        final List<String> libelles = new ArrayList<>();
        try (ContexteDao ctx = new ContexteDao()) {
            for (String code : Chaine.getVecteurPointsVirgules(codes)) {
                final InfosStructure structure = renvoyerItemStructure(ctx, code, langue);
                if (StringUtils.isNotEmpty(structure.getCode())) {
                    libelles.add(structure.getLibelleAffichable());
                }
            }
        }
        return StringUtils.join(libelles, ";");
    }

    /**
     * @param libelleLong true pour le libellé long, false pour le libellé court
     * @return le libellé de la structure ; vide pour une structure inconnue
     */
    public static String getLibelleRattachement(final OMContext ctx, final String code, final String langue, final boolean libelleLong)
            throws Exception {
        final InfosStructure structure = renvoyerItemStructure(ctx, code, langue);
        return libelleLong ? structure.getLibelleLong() : structure.getLibelleCourt();
    }

    /**
     * @return le libellé long de la structure de premier niveau dont dépend la structure (elle-même
     *         si elle est de premier niveau) ; vide pour une structure inconnue
     */
    public static String getLibelleStructurePremierNiveau(final OMContext ctx, final String code, final String langue) throws Exception {
        InfosStructure structure = renvoyerItemStructure(ctx, code, langue);
        final Set<String> vues = new HashSet<>();
        // remontée vers la racine ; une structure déjà vue (rattachement en boucle) l'arrête
        while (StringUtils.isNotEmpty(structure.getCodeRattachement()) && vues.add(structure.getCode())) {
            final InfosStructure mere = renvoyerItemStructure(ctx, structure.getCodeRattachement(), langue);
            if (StringUtils.isEmpty(mere.getCode())) {
                break;
            }
            structure = mere;
        }
        return structure.getLibelleLong();
    }

    /**
     * @param libelleLong true pour les libellés longs, false pour les libellés courts
     * @return les structures de premier niveau de la langue : code → libellé
     */
    public static Hashtable<String, String> getListeStructuresPremierNiveau(final String langue, final boolean libelleLong) throws Exception {
        final Hashtable<String, String> res = new Hashtable<>();
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_BASE
                        + "where (T1.CODE_RATTACHEMENT is null or T1.CODE_RATTACHEMENT = '') and T1.LANGUE = ? and T1.ETAT_OBJET = ?")) {
            stmt.setString(1, langue);
            stmt.setString(2, EtatFiche.EN_LIGNE.getEtat());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    final InfosStructure structure = lire(rs);
                    res.put(structure.getCode(), libelleLong ? structure.getLibelleLong() : structure.getLibelleCourt());
                }
            }
        }
        return res;
    }

    /**
     * @return la fiche en ligne de la structure dans la langue, lue par le type de fiche inscrit
     *         dans {@link ReferentielObjets} sur la table des structures ; null si la structure est
     *         inconnue ou si aucun type de fiche de structure n'est inscrit
     */
    public static StructureModele getFicheStructure(final String code, final String langue) throws Exception {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        for (String codeObjet : ReferentielObjets.getListeCodesObjet()) {
            if (TABLE.equalsIgnoreCase(ReferentielObjets.getNomTableSql(codeObjet))) {
                final FicheUniv fiche = ReferentielObjets.instancierFiche(codeObjet);
                if (fiche instanceof StructureModele) {
                    try (ContexteDao ctx = new ContexteDao()) {
                        fiche.init();
                        fiche.setCtx(ctx);
                        if (fiche.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.getEtat()) > 0 && fiche.nextItem()) {
                            return (StructureModele) fiche;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static InfosStructure renvoyerItemStructure(final OMContext ctx, final String code, final String langue) throws Exception {
        if (StringUtils.isNotEmpty(code)) {
            try (PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_BASE
                    + "where T1.CODE = ? and T1.LANGUE = ? and T1.ETAT_OBJET = ?")) {
                stmt.setString(1, code);
                stmt.setString(2, langue);
                stmt.setString(3, EtatFiche.EN_LIGNE.getEtat());
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        return lire(rs);
                    }
                }
            }
        }
        return new InfosStructure("", "", "", "");
    }

    private static InfosStructure lire(final ResultSet rs) throws Exception {
        return new InfosStructure(rs.getString(1), StringUtils.defaultString(rs.getString(2)), StringUtils.defaultString(rs.getString(3)),
                StringUtils.defaultString(rs.getString(4)));
    }
}
