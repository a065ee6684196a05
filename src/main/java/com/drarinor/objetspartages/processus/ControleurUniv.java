package com.drarinor.objetspartages.processus;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.extension.module.plugin.objetspartages.DefaultPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.IPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheHelper;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheObjet;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.UnivWebFmt;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.exception.ErreurApplicative;

/**
 * Le traitement commun de l'écran principal de la saisie d'une fiche : les données communes à toutes
 * les fiches (code, langue, état, encadrés, diffusion), l'état que prend la fiche à son
 * enregistrement, l'enregistrement de la fiche et de sa métadonnée, sa suppression, et les plugins
 * de fiches qui s'appliquent à elle.
 * <p>
 * L'état d'une fiche enregistrée suit TYPE_ENREGISTREMENT (saisi à l'écran principal) : "1"
 * brouillon (0001), "0" à valider (0002, date de proposition), "2" en ligne (0003, validée par
 * l'utilisateur connecté), "3" refusée, rendue à son rédacteur en brouillon ; vide, elle garde son
 * état. "5" enregistre la saisie pour son aperçu, dans une copie de la fiche (0005) que montre sa
 * page avec APERCU=1 ; la fiche et sa métadonnée restent telles quelles.
 * <p>
 * Enregistrer, supprimer et mettre en ligne une fiche demandent la permission de l'action sur la
 * fiche ({@link AutorisationBean#estAutoriseSurLaFiche}), sauf la création d'une fiche depuis le
 * site (SAISIE_FRONT) qui suit les règles de ses plugins de saisie.
 * <p>
 * Le public visé d'une fiche à diffusion sélective est enregistré "[profil/groupe];[/groupe2]" et
 * saisi "profil/groupe;groupe2".
 */
public final class ControleurUniv {

    /** L'état d'une fiche en attente de validation. */
    private static final String ETAT_A_VALIDER = "0002";

    /** Le type d'enregistrement de l'aperçu. */
    private static final String TYPE_APERCU = "5";

    /** L'écran de l'aperçu, qui mène à la page de la fiche. */
    private static final String ECRAN_APERCU = "APERCU";

    /** La donnée où les plugins lisent l'état de la saisie (CREATION, MODIFICATION). */
    private static final String DONNEE_ETAT = "#ETAT#";

    /** Une entrée enregistrée d'un public visé : "[profil/groupe]". */
    private static final Pattern PUBLIC_VISE = Pattern.compile("\\[([^/\\]]*)/([^\\]]*)\\]");

    /**
     * Remplit l'écran principal des données communes de la fiche (CODE, LANGUE, ETAT_OBJET,
     * CODE_REDACTEUR ; les encadrés sauf si GRS_SAISIE_ENCADRES vaut "0" ; PUBLIC_VISE_DSI,
     * DIFFUSION_MODE_RESTRICTION et PUBLIC_VISE_DSI_RESTRICTION pour une fiche à diffusion
     * sélective), puis fait préparer l'écran aux plugins qui s'appliquent à la fiche.
     */
    public static void preparerPRINCIPAL(final InfoBean infoBean, final FicheUniv fiche, final ProcessusBean processus) throws Exception {
        infoBean.set(DONNEE_ETAT, infoBean.getEtatObjet());
        infoBean.set("CODE", fiche.getCode());
        infoBean.set("LANGUE", fiche.getLangue());
        infoBean.set("ETAT_OBJET", fiche.getEtatObjet());
        infoBean.set("TYPE_ENREGISTREMENT", "");
        infoBean.set("CODE_REDACTEUR", fiche.getCodeRedacteur());
        if (!"0".equals(infoBean.getString("GRS_SAISIE_ENCADRES"))) {
            infoBean.set("TITRE_ENCADRE", fiche.getTitreEncadre());
            infoBean.set("CONTENU_ENCADRE", fiche.getContenuEncadre());
            infoBean.set("ENCADRE_RECHERCHE", fiche.getEncadreRecherche());
            infoBean.set("ENCADRE_RECHERCHE_BIS", fiche.getEncadreRechercheBis());
            infoBean.set("META_KEYWORDS", fiche.getMetaKeywords());
            infoBean.set("META_DESCRIPTION", fiche.getMetaDescription());
        }
        if (fiche instanceof DiffusionSelective) {
            final DiffusionSelective diffusion = (DiffusionSelective) fiche;
            formaterPublicViseDsiDansInfoBean(infoBean, processus, diffusion.getDiffusionPublicVise(), "PUBLIC_VISE_DSI");
            infoBean.set("DIFFUSION_MODE_RESTRICTION", diffusion.getDiffusionModeRestriction());
            formaterPublicViseDsiDansInfoBean(infoBean, processus, diffusion.getDiffusionPublicViseRestriction(),
                    "PUBLIC_VISE_DSI_RESTRICTION");
        }
        final Metatag meta = FicheUnivMgr.lireMeta(fiche);
        for (IPluginFiche plugin : getPluginsActifs(fiche)) {
            if (plugin instanceof DefaultPluginFiche) {
                ((DefaultPluginFiche) plugin).preparerPrincipal(infoBean, fiche, meta);
            }
        }
    }

    /**
     * Traite l'action de l'écran principal sur la fiche que le processus a renseignée : ENREGISTRER
     * enregistre la fiche et sa métadonnée, SUPPRIMER les supprime ; une autre action (ONGLET…)
     * laisse la saisie sur l'écran principal.
     *
     * @return l'écran suivant : "PRINCIPAL", "APERCU" après l'enregistrement d'un aperçu, ou "" quand
     * la saisie est finie
     */
    public static String traiterPRINCIPAL(final InfoBean infoBean, final FicheUniv fiche, final ProcessusBean processus) throws Exception {
        final String action = infoBean.getActionUtilisateur();
        if ("SUPPRIMER".equals(action)) {
            verifierPermission(infoBean, fiche, AutorisationBean.ACTION_SUPPRESSION);
            FicheUnivMgr.supprimerFiche(fiche, true);
            return "";
        }
        if ("ENREGISTRER".equals(action)) {
            final String typeEnregistrement = infoBean.getString("TYPE_ENREGISTREMENT");
            verifierPermission(infoBean, fiche, fiche.getIdFiche() == null || fiche.getIdFiche() == 0 ? AutorisationBean.ACTION_CREATION
                    : AutorisationBean.ACTION_MODIFICATION);
            if ("2".equals(typeEnregistrement)) {
                verifierPermission(infoBean, fiche, AutorisationBean.ACTION_MISE_EN_LIGNE);
            }
            enregistrer(infoBean, fiche);
            if (TYPE_APERCU.equals(typeEnregistrement)) {
                return ECRAN_APERCU;
            }
            return "";
        }
        return SaisieFiche.ECRAN_PRINCIPAL;
    }

    /**
     * Vérifie que l'utilisateur connecté a la permission de cette action sur la fiche ; la création
     * d'une fiche depuis le site (SAISIE_FRONT) n'en demande pas, sauf pour la mettre en ligne.
     *
     * @param action l'une des ACTION_* de {@link AutorisationBean}
     * @throws ErreurApplicative sans cette permission
     */
    static void verifierPermission(final InfoBean infoBean, final FicheUniv fiche, final String action) throws ErreurApplicative {
        if (infoBean.get("SAISIE_FRONT") != null && "CREATION".equals(infoBean.getEtatObjet())
                && !AutorisationBean.ACTION_MISE_EN_LIGNE.equals(action)) {
            return;
        }
        final AutorisationBean autorisations = ContexteUtil.getContexteUniv().getAutorisation();
        if (autorisations == null || !autorisations.estAutoriseSurLaFiche(fiche, action)) {
            throw new ErreurApplicative(MessageHelper.getCoreMessage("BO_OPERATION_INTERDITE"));
        }
    }

    /**
     * Enregistre la fiche dans l'état demandé, puis sa métadonnée (avec l'historique et le forum
     * saisis), puis les traitements des plugins : leur enregistrement, et la synchronisation des
     * fiches que les plugins d'objets rattachent à celle-ci, en une transaction : ce qu'un plugin
     * refuse n'est pas écrit, et une création reste une création. L'aperçu n'enregistre que sa copie.
     */
    private static void enregistrer(final InfoBean infoBean, final FicheUniv fiche) throws Exception {
        final Date maintenant = new Date(System.currentTimeMillis());
        final String utilisateur = ContexteUtil.getContexteUniv().getCode();
        final String typeEnregistrement = StringUtils.defaultString(infoBean.getString("TYPE_ENREGISTREMENT"));
        final String etatInitial = fiche.getEtatObjet();
        if ("1".equals(typeEnregistrement) || "3".equals(typeEnregistrement)) {
            fiche.setEtatObjet(FicheUnivMgr.ETAT_BROUILLON);
        } else if ("0".equals(typeEnregistrement)) {
            fiche.setEtatObjet(ETAT_A_VALIDER);
            fiche.setDateProposition(maintenant);
        } else if ("2".equals(typeEnregistrement)) {
            fiche.setEtatObjet(EtatFiche.EN_LIGNE.getEtat());
            fiche.setCodeValidation(utilisateur);
            fiche.setDateValidation(maintenant);
        } else if (TYPE_APERCU.equals(typeEnregistrement)) {
            fiche.setEtatObjet(EtatFiche.APERCU.getEtat());
        }
        if (fiche instanceof DiffusionSelective) {
            final DiffusionSelective diffusion = (DiffusionSelective) fiche;
            if (infoBean.get("PUBLIC_VISE_DSI") != null) {
                diffusion.setDiffusionPublicVise(formaterPublicViseDsiPourEnregistrement(infoBean.getString("PUBLIC_VISE_DSI")));
            }
            if (infoBean.get("DIFFUSION_MODE_RESTRICTION") != null) {
                diffusion.setDiffusionModeRestriction(infoBean.getString("DIFFUSION_MODE_RESTRICTION"));
            }
            if (infoBean.get("PUBLIC_VISE_DSI_RESTRICTION") != null) {
                diffusion.setDiffusionPublicViseRestriction(
                        formaterPublicViseDsiPourEnregistrement(infoBean.getString("PUBLIC_VISE_DSI_RESTRICTION")));
            }
        }
        if (TYPE_APERCU.equals(typeEnregistrement)) {
            final Long idInitial = fiche.getIdFiche();
            try {
                enregistrerApercu(infoBean, fiche);
            } finally {
                fiche.setIdFiche(idInitial);
                fiche.setEtatObjet(etatInitial);
            }
            return;
        }
        final boolean creation = fiche.getIdFiche() == null || fiche.getIdFiche() == 0;
        final Connection connexion = ContexteUtil.getContexteUniv().getConnection();
        connexion.setAutoCommit(false);
        try {
            if (creation) {
                fiche.add();
            } else {
                fiche.update();
            }
            final Metatag meta = FicheUnivMgr.lireMeta(fiche);
            meta.addHistorique(creation ? "CREATION" : "MODIFICATION", utilisateur, fiche.getEtatObjet());
            meta.synchroniser(fiche, true);
            if (infoBean.get("FORUM") != null) {
                meta.setMetaForum(infoBean.getString("FORUM"));
            }
            if (infoBean.get("FORUM_ANO") != null) {
                meta.setMetaForumAno(infoBean.getString("FORUM_ANO"));
            }
            FicheUnivMgr.enregistrerMeta(meta);
            infoBean.set(DONNEE_ETAT, infoBean.getEtatObjet());
            for (IPluginFiche plugin : getPluginsActifs(fiche)) {
                if (plugin instanceof DefaultPluginFiche) {
                    ((DefaultPluginFiche) plugin).traiterPrincipal(infoBean, fiche, meta);
                }
                if (plugin instanceof PluginFicheObjet && plugin.getObjets() != null) {
                    for (String classeObjet : plugin.getObjets()) {
                        ((PluginFicheObjet) plugin).synchroniserObjets(fiche, meta, classeObjet);
                    }
                }
            }
            connexion.commit();
        } catch (Exception e) {
            connexion.rollback();
            if (creation) {
                fiche.setIdFiche(0L);
            }
            throw e;
        } finally {
            connexion.setAutoCommit(true);
        }
    }

    /**
     * Enregistre la fiche saisie comme la copie d'aperçu de son code et de sa langue (les copies
     * précédentes sont supprimées), et mène à sa page en aperçu.
     */
    private static void enregistrerApercu(final InfoBean infoBean, final FicheUniv fiche) throws Exception {
        final FicheUniv copie = fiche.getClass().getDeclaredConstructor().newInstance();
        copie.setCtx(ContexteUtil.getContexteUniv());
        copie.init();
        final List<Long> precedentes = new ArrayList<>();
        if (copie.selectCodeLangueEtat(fiche.getCode(), fiche.getLangue(), EtatFiche.APERCU.getEtat()) > 0) {
            while (copie.nextItem()) {
                precedentes.add(copie.getIdFiche());
            }
        }
        for (Long idFiche : precedentes) {
            copie.setIdFiche(idFiche);
            copie.delete();
        }
        fiche.setIdFiche(0L);
        fiche.add();
        infoBean.setEcranRedirection(UnivWebFmt.determinerUrlFiche(ContexteUtil.getContexteUniv(), fiche, false) + "&APERCU=1");
    }

    /**
     * @return les plugins de fiches qui s'appliquent à la classe de la fiche
     */
    static List<IPluginFiche> getPluginsActifs(final FicheUniv fiche) {
        final List<IPluginFiche> actifs = new ArrayList<>();
        for (IPluginFiche plugin : PluginFicheHelper.getPlugins()) {
            if (plugin.isActive(fiche.getClass().getName())) {
                actifs.add(plugin);
            }
        }
        return actifs;
    }

    /**
     * Met dans la donnée nomDonnee le public visé enregistré, sous sa forme saisie
     * ("profil/groupe;groupe2"), et dans LIBELLE_&lt;nomDonnee&gt; les libellés de ses groupes (le
     * profil pour une entrée sans groupe), dans le même ordre.
     *
     * @param publicVise le public visé enregistré, "[profil/groupe];[/groupe2]"
     */
    public static void formaterPublicViseDsiDansInfoBean(final InfoBean infoBean, final OMContext ctx, final String publicVise,
            final String nomDonnee) throws Exception {
        final List<String> entrees = new ArrayList<>();
        final List<String> libelles = new ArrayList<>();
        final Matcher entree = PUBLIC_VISE.matcher(StringUtils.defaultString(publicVise));
        while (entree.find()) {
            final String profil = entree.group(1);
            final String groupe = entree.group(2);
            entrees.add(profil.isEmpty() ? groupe : profil + "/" + groupe);
            libelles.add(groupe.isEmpty() ? profil : getLibelleGroupe(ctx, groupe));
        }
        infoBean.set(nomDonnee, String.join(";", entrees));
        infoBean.set("LIBELLE_" + nomDonnee, String.join(";", libelles));
    }

    private static String getLibelleGroupe(final OMContext ctx, final String code) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT LIBELLE FROM GROUPEDSI WHERE CODE = ?")) {
            stmt.setString(1, code);
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next() ? StringUtils.defaultString(rs.getString(1)) : code;
            }
        }
    }

    /**
     * @param publicVise le public visé saisi, "profil/groupe;groupe2" (une entrée sans "/" est un
     * groupe)
     * @return le public visé à enregistrer, "[profil/groupe];[/groupe2]"
     */
    public static String formaterPublicViseDsiPourEnregistrement(final String publicVise) {
        final List<String> entrees = new ArrayList<>();
        for (String entree : Chaine.getVecteurPointsVirgules(publicVise)) {
            if (StringUtils.isNotBlank(entree)) {
                entrees.add("[" + (entree.contains("/") ? entree : "/" + entree) + "]");
            }
        }
        return String.join(";", entrees);
    }
}
