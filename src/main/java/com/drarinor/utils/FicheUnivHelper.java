package com.drarinor.utils;

import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.jaldavex.jtf.core.CodeLibelle;
import com.jaldavex.jtf.core.LangueUtil;

/**
 * Accès aux fiches par leur type et leur code ou par leur métadonnée, et libellés des tables de
 * codes de l'extension d'une fiche. Les fiches sont lues dans le contexte du fil courant
 * ({@link ContexteUtil#getContexteUniv()}).
 */
public final class FicheUnivHelper {

    /**
     * La fiche d'un type par son code et sa langue : la version en ligne dans cette langue, sinon
     * une version de tout état dans cette langue, sinon une version en ligne dans une autre langue.
     * Si aucune n'existe, la fiche rendue garde les valeurs de init().
     *
     * @param objet le nom (ex. "FORMATION", casse indifférente) ou le code de l'objet
     * @return la fiche, ou null si le type est inconnu
     */
    public static FicheUniv getFiche(final String objet, final String code, final String langue) throws Exception {
        final FicheUniv fiche = ReferentielObjets.instancierFiche(objet);
        if (fiche == null) {
            return null;
        }
        fiche.setCtx(ContexteUtil.getContexteUniv());
        fiche.init();
        int count = fiche.selectCodeLangueEtat(code, langue, EtatFiche.EN_LIGNE.getEtat());
        if (count == 0) {
            count = fiche.selectCodeLangueEtat(code, langue, "");
        }
        if (count == 0) {
            count = fiche.selectCodeLangueEtat(code, "", EtatFiche.EN_LIGNE.getEtat());
        }
        if (count > 0) {
            fiche.nextItem();
        }
        return fiche;
    }

    /**
     * La fiche que décrit une métadonnée.
     *
     * @throws Exception si la métadonnée ou la fiche n'existe pas
     */
    public static FicheUniv getFicheParIdMeta(final Long idMeta) throws Exception {
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        final Metatag meta = new Metatag();
        meta.init();
        meta.setCtx(ctx);
        meta.setIdMetatag(idMeta);
        meta.retrieve();
        final FicheUniv fiche = ReferentielObjets.instancierFiche(meta.getMetaCodeObjet());
        fiche.setCtx(ctx);
        fiche.init();
        fiche.setIdFiche(meta.getMetaIdFiche());
        fiche.retrieve();
        return fiche;
    }

    /**
     * Le libellé de codes dans une table de codes de l'extension de la fiche (messages de
     * l'extension, clés "table.&lt;nomTable&gt;.&lt;code&gt;"), dans la langue de la fiche.
     *
     * @param codes un code ou plusieurs séparés par des points-virgules
     * @return les libellés séparés par des points-virgules ; "" pour les codes absents de la table
     */
    public static String getLibelle(final FicheUniv fiche, final String nomTable, final String codes) {
        return CodeLibelle.lireLibelle(ReferentielObjets.getExtension(fiche), nomTable, LangueUtil.getLocale(fiche.getLangue()), codes);
    }
}
