package com.drarinor.utils;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.extension.module.plugin.objetspartages.DefaultPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.IPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheHelper;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;

/**
 * Les traitements communs à toutes les fiches : valeurs initiales des champs communs, copie de
 * travail, métadonnée (table METATAG) de la fiche, suppression, et références d'une fiche vers
 * d'autres contenus.
 * <p>
 * Les références sont une suite d'éléments entre crochets :
 * <ul>
 * <li>"[objet;code]" (ou "[objet;code;langue]") pour une fiche, ex. "[structure;DSI]" ;</li>
 * <li>"[id-image]id[/id-image]" et "[id-fichier]id[/id-fichier]" pour un média, ex.
 * "[id-image]12[/id-image]".</li>
 * </ul>
 * Les métadonnées sont lues et écrites dans le contexte du fil courant
 * ({@link ContexteUtil#getContexteUniv()}).
 */
public final class FicheUnivMgr {

    /** État d'une fiche en cours de rédaction (brouillon). */
    public static final String ETAT_BROUILLON = "0001";

    /**
     * Les tags d'un texte saisi qui font référence à un autre contenu : lien vers une fiche
     * [id-fiche]objet;code[;langue][/id-fiche] (groupe 1), média [id-image]id[/id-image] ou
     * [id-fichier]id[/id-fichier] (groupes 2 et 3), adresse d'une fiche de l'annuaire
     * [mailto]email=annuaire;code[/mailto] (groupe 4).
     */
    private static final Pattern TAGS = Pattern.compile("\\[id-fiche\\]([^\\[\\]]+?)\\[/id-fiche\\]"
            + "|\\[(id-image|id-fichier)\\](\\d+)\\[/\\2\\]"
            + "|\\[mailto\\]email=annuaire;([^\\[\\]]+?)\\[/mailto\\]");

    /**
     * Donne aux champs communs de la fiche leurs valeurs d'une fiche nouvelle : textes vides,
     * langue "0", état brouillon, créée et modifiée maintenant, autres dates non saisies (1er
     * janvier 1970), aucune consultation ; diffusion sans restriction.
     */
    public static void init(final FicheUniv fiche) {
        final Date maintenant = new Date(System.currentTimeMillis());
        final Date nonSaisie = new Date(0);
        fiche.setCode("");
        fiche.setLangue("0");
        fiche.setEtatObjet(ETAT_BROUILLON);
        fiche.setCodeRubrique("");
        fiche.setCodeRattachement("");
        fiche.setCodeRedacteur("");
        fiche.setCodeValidation("");
        fiche.setMetaKeywords("");
        fiche.setMetaDescription("");
        fiche.setTitreEncadre("");
        fiche.setContenuEncadre("");
        fiche.setEncadreRecherche("");
        fiche.setEncadreRechercheBis("");
        fiche.setDateAlerte(nonSaisie);
        fiche.setMessageAlerte("");
        fiche.setDateCreation(maintenant);
        fiche.setDateProposition(nonSaisie);
        fiche.setDateValidation(nonSaisie);
        fiche.setDateModification(maintenant);
        fiche.setNbHits(0L);
        if (fiche instanceof DiffusionSelective) {
            final DiffusionSelective diffusion = (DiffusionSelective) fiche;
            diffusion.setDiffusionPublicVise("");
            diffusion.setDiffusionModeRestriction("");
            diffusion.setDiffusionPublicViseRestriction("");
        }
    }

    /**
     * Prépare la fiche chargée à devenir une nouvelle copie de travail (l'appelant change ensuite
     * son identifiant et sa langue, puis l'ajoute) : état brouillon, rédigée par l'utilisateur
     * connecté (le rédacteur d'origine s'il n'y en a pas), créée et modifiée maintenant, ni
     * proposée ni validée, aucune consultation.
     */
    public static void dupliquer(final FicheUniv fiche) {
        final Date maintenant = new Date(System.currentTimeMillis());
        fiche.setEtatObjet(ETAT_BROUILLON);
        final String utilisateur = ContexteUtil.getContexteUniv().getCode();
        if (StringUtils.isNotEmpty(utilisateur)) {
            fiche.setCodeRedacteur(utilisateur);
        }
        fiche.setCodeValidation("");
        fiche.setDateCreation(maintenant);
        fiche.setDateModification(maintenant);
        fiche.setDateProposition(new Date(0));
        fiche.setDateValidation(new Date(0));
        fiche.setNbHits(0L);
    }

    /**
     * La métadonnée de la fiche (ligne de METATAG de son type et de son identifiant). Si elle
     * n'existe pas encore, une métadonnée vide (identifiant 0) qui désigne la fiche : son type et
     * son identifiant sont renseignés, le reste l'est par {@link Metatag#synchroniser}.
     */
    public static Metatag lireMeta(final FicheUniv fiche) throws Exception {
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        final String codeObjet = ReferentielObjets.getCodeObjet(fiche);
        final Metatag meta = new Metatag();
        meta.init();
        meta.setCtx(ctx);
        Long idMeta = null;
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                "SELECT ID_METATAG FROM METATAG WHERE META_CODE_OBJET = ? AND META_ID_FICHE = ? ORDER BY ID_METATAG")) {
            stmt.setString(1, codeObjet);
            stmt.setObject(2, fiche.getIdFiche());
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    idMeta = rs.getLong(1);
                }
            }
        }
        if (idMeta != null) {
            meta.setIdMetatag(idMeta);
            meta.retrieve();
        } else {
            meta.setMetaCodeObjet(codeObjet);
            meta.setMetaIdFiche(fiche.getIdFiche());
        }
        return meta;
    }

    /**
     * Enregistre la métadonnée : ajoutée si elle est nouvelle (identifiant 0), mise à jour sinon.
     */
    public static void enregistrerMeta(final Metatag meta) throws Exception {
        if (meta.getIdMetatag() == null || meta.getIdMetatag() == 0) {
            meta.add();
        } else {
            meta.update();
        }
    }

    /**
     * Recopie la fiche dans sa métadonnée (créée si besoin) et l'enregistre ; la date de
     * modification reste celle de la fiche.
     *
     * @param actionHistorique l'action à noter dans l'historique de la métadonnée, au nom de
     *        l'utilisateur connecté ; vide pour ne rien noter
     */
    public static void synchroniserMetaTag(final FicheUniv fiche, final String actionHistorique) throws Exception {
        final Metatag meta = lireMeta(fiche);
        if (StringUtils.isNotEmpty(actionHistorique)) {
            meta.addHistorique(actionHistorique, ContexteUtil.getContexteUniv().getCode(), fiche.getEtatObjet());
        }
        meta.synchroniser(fiche, false);
        enregistrerMeta(meta);
    }

    /**
     * Supprime la fiche de sa table.
     *
     * @param supprimerMeta vrai pour supprimer aussi sa métadonnée et les objets que les plugins de
     *        fiches lui rattachent
     */
    public static void supprimerFiche(final FicheUniv fiche, final boolean supprimerMeta) throws Exception {
        if (supprimerMeta) {
            final Metatag meta = lireMeta(fiche);
            for (IPluginFiche plugin : PluginFicheHelper.getPlugins()) {
                if (plugin instanceof DefaultPluginFiche && plugin.isActive(fiche.getClass().getName()) && plugin.getObjets() != null) {
                    for (String classeObjet : plugin.getObjets()) {
                        ((DefaultPluginFiche) plugin).supprimerObjets(fiche, meta, classeObjet);
                    }
                }
            }
            if (meta.getIdMetatag() != 0) {
                meta.delete();
            }
        }
        fiche.delete();
    }

    /**
     * Vrai si la fiche est d'un type qui n'existe que dans les espaces collaboratifs.
     */
    public static boolean isFicheCollaborative(final FicheUniv fiche) {
        final Objetpartage objet = ReferentielObjets.getObjetByCode(ReferentielObjets.getCodeObjet(fiche));
        return objet != null && objet.isStrictlyCollaboratif();
    }

    /**
     * Les références d'un texte saisi : ses liens vers des fiches ([id-fiche]), ses médias
     * ([id-image], [id-fichier]) et ses adresses de l'annuaire ([mailto]email=annuaire;code).
     */
    public static String getReferenceParTexte(final String texte) {
        if (StringUtils.isEmpty(texte)) {
            return "";
        }
        final StringBuilder references = new StringBuilder();
        final Matcher matcher = TAGS.matcher(texte);
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                references.append('[').append(matcher.group(1)).append(']');
            } else if (matcher.group(2) != null) {
                references.append(matcher.group());
            } else {
                references.append("[annuaire;").append(matcher.group(4)).append(']');
            }
        }
        return references.toString();
    }

    /**
     * Les références aux fiches d'un type désignées par leurs codes.
     *
     * @param objet le nom de l'objet, ex. "structure"
     * @param codes un code ou plusieurs séparés par des points-virgules
     */
    public static String getReferenceParJointure(final String objet, final String codes) {
        final StringBuilder references = new StringBuilder();
        for (String code : Chaine.getVecteurPointsVirgules(codes)) {
            references.append('[').append(objet).append(';').append(code).append(']');
        }
        return references.toString();
    }

    /**
     * La référence à la photo (un média) ; "" sans photo (identifiant nul ou 0).
     */
    public static String getReferenceParPhoto(final Long idPhoto) {
        if (idPhoto == null || idPhoto == 0) {
            return "";
        }
        return "[id-image]" + idPhoto + "[/id-image]";
    }
}
