package com.drarinor.objetspartages.om;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.UnivWebFmt;
import com.jaldavex.jtf.database.OMContext;

/**
 * Recherche des fiches d'annuaire ({@link AnnuaireModele}) par code, tous types d'annuaire
 * confondus, pour les champs "responsables" des autres fiches. Ces champs listent des codes séparés
 * par ";", chacun pouvant être suivi de précisions après une "," (ex. "code,structure,fonction") :
 * seule la partie avant la "," est le code de la fiche.
 */
public final class FicheAnnuaire {

    /**
     * @return la fiche d'annuaire de ce code dans cette langue, en ligne de préférence, sinon dans
     *         un autre état ; null si aucun annuaire n'a ce code
     */
    public static AnnuaireModele getFicheAnnuaire(final String code, final String langue) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            return chercher(ctx, code, langue);
        }
    }

    /**
     * @return les libellés des fiches d'annuaire des codes (séparés par ";"), joints par ";" ; "-"
     *         pour un code sans fiche
     */
    public static String getLibelleAffichable(final String codes, final String langue) throws Exception {
        final StringJoiner libelles = new StringJoiner(";");
        if (StringUtils.isEmpty(codes)) {
            return "";
        }
        try (ContexteDao ctx = new ContexteDao()) {
            for (String code : codes.split(";")) {
                final AnnuaireModele fiche = chercher(ctx, code, langue);
                libelles.add(fiche != null ? fiche.getLibelleAffichable() : "-");
            }
        }
        return libelles.toString();
    }

    /**
     * @return un lien HTML vers chaque fiche d'annuaire trouvée pour les codes (séparés par ";"),
     *         titré par son libellé
     */
    public static List<String> getLibellesLiensAnnuaires(final ContexteUniv ctx, final String codes, final String langue) throws Exception {
        final List<String> liens = new ArrayList<>();
        if (StringUtils.isEmpty(codes)) {
            return liens;
        }
        for (String code : codes.split(";")) {
            final AnnuaireModele fiche = chercher(ctx, code, langue);
            if (fiche != null) {
                final String libelle = StringEscapeUtils.escapeHtml4(fiche.getLibelleAffichable());
                liens.add("<a href=\"" + UnivWebFmt.determinerUrlFiche(ctx, fiche) + "\" title=\"" + libelle + "\">" + libelle + "</a>");
            }
        }
        return liens;
    }

    private static AnnuaireModele chercher(final OMContext ctx, final String codeEtPrecisions, final String langue) throws Exception {
        final String code = StringUtils.substringBefore(codeEtPrecisions, ",");
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        for (String codeObjet : ReferentielObjets.getListeCodesObjet()) {
            final FicheUniv fiche = ReferentielObjets.instancierFiche(codeObjet);
            if (fiche instanceof AnnuaireModele) {
                fiche.init();
                fiche.setCtx(ctx);
                int count = fiche.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.getEtat());
                if (count == 0) {
                    count = fiche.selectCodeLangueEtat(code, langue, "");
                }
                if (count > 0 && fiche.nextItem()) {
                    return (AnnuaireModele) fiche;
                }
            }
        }
        return null;
    }
}
