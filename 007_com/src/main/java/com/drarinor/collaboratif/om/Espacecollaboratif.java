/*
 * Models collaborative spaces on top of the row layer inherited from EspacecollaboratifDB, and
 * answers questions about their members, managers and access. Static lookups either read cached
 * space info through CacheEspaceManager (renvoyerItemEspace) or open a short-lived ContexteDao and
 * select rows directly (getEspace, getListeEspaces). Membership has two sources that the methods
 * merge: per-user role rows from UserRolesCollaboratifDao, keyed by space id, and the member
 * groups stored on the space, whose users take the space's default role. Permission queries walk
 * every collaborative role, keep those that carry the requested permission, and gather users from
 * both sources. The deprecated overloads that take an OMContext mostly delegate to the
 * context-free versions.
 */
package com.drarinor.collaboratif.om;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.datasource.manager.impl.BasicDataSourceDAOManager;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.calrafen.core.config.MessageHelper;
import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.IExtension;
import com.drarinor.collaboratif.bean.UserRolesCollaboratifBean;
import com.drarinor.collaboratif.dao.impl.UserRolesCollaboratifDao;
import com.drarinor.collaboratif.service.CacheEspaceManager;
import com.drarinor.collaboratif.sgbd.EspacecollaboratifDB;
import com.drarinor.objetspartages.om.Groupeutilisateur;
import com.drarinor.objetspartages.om.InfosRole;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.PermissionBean;
import com.drarinor.objetspartages.om.Role;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.UnivWebFmt;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Row object for one collaborative space; instances are filled by init, then by select or retrieve
 * on an attached ContexteDao before their getters mean anything.
 */
public class Espacecollaboratif extends EspacecollaboratifDB implements Cloneable {
    /**
     * Identifier under which ExtensionHelper registers the module; isExtensionActivated looks it
     * up.
     */
    public static final String ID_EXTENSION = "collaboratif";
    /**
     * Permission that defines a space manager; renvoyerUtilisateursGestionnaire searches with it,
     * and roles match it by their serialized string, not by object identity.
     */
    public static final PermissionBean PERMISSION_GESTIONNAIRE = new PermissionBean("TECH", "ges", "");
    /**
     * Message keys, not texts. The two access keys are the ones controlerRestriction looks up by
     * literal string, falling back to a fixed French sentence when the lookup yields an empty
     * message.
     */
    public static final String ERREUR_ESPACE_INEXISTANT = "ST_COLLABORATIF_ERREUR_ESPACE_INEXISTANT";
    public static final String ERREUR_AJOUT_MEMBRE = "ST_COLLABORATIF_ERREUR_AJOUT_MEMBRE";
    public static final String ERREUR_AJOUT_RESPONSABLE = "ST_COLLABORATIF_ERREUR_AJOUT_RESPONSABLE";
    public static final String ERREUR_AUCUN_ROLE_RESPONSABLE = "ST_COLLABORATIF_ERREUR_AUCUN_ROLE_RESPONSABLE";
    public static final String ERREUR_SUPPRESSION_RESPONSABLE = "ST_COLLABORATIF_ERREUR_SUPPRESSION_RESPONSABLE";
    public static final String ERREUR_SUPPRESSION_MEMBRE_NON_INSCRIT = "ST_COLLABORATIF_ERREUR_SUPPRESSION_MEMBRE_NON_INSCRIT";
    public static final String ERREUR_INSCRIPTION_EN_COURS = "ST_COLLABORATIF_ERREUR_INSCRIPTION_EN_COURS";
    public static final String ERREUR_INSCRIPTION_DEJA_INSCRIT = "ST_COLLABORATIF_ERREUR_INSCRIPTION_DEJA_INSCRIT";
    public static final String ERREUR_MAIL_SELECTION_UTILISATEUR = "ST_COLLABORATIF_ERREUR_MAIL_SELECTION_UTILISATEUR";
    public static final String CONFIRMATION_MAIL_ENVOI = "ST_COLLABORATIF_CONFIRMATION_MAIL_ENVOI";
    public static final String ERREUR_MAIL_FICHIER = "ST_COLLABORATIF_ERREUR_MAIL_FICHIER";
    public static final String CONFIRMATION_DOCUMENTGW_VERROU_ON = "ST_COLLABORATIF_CONFIRMATION_DOCUMENTGW_VERROU_ON";
    public static final String CONFIRMATION_DOCUMENTGW_VERROU_OFF = "ST_COLLABORATIF_CONFIRMATION_DOCUMENTGW_VERROU_OFF";
    public static final String ERREUR_MEMBRE_CRITERE = "ST_COLLABORATIF_ERREUR_MEMBRE_CRITERE";
    public static final String ERREUR_MEMBRE_AFFINER_CRITERE = "ST_COLLABORATIF_ERREUR_MEMBRE_AFFINER_CRITERE";
    public static final String CONFIRMATION_MEMBRE_AJOUT = "ST_COLLABORATIF_CONFIRMATION_MEMBRE_AJOUT";
    public static final String CONFIRMATION_MEMBRE_SUPPRESSION = "ST_COLLABORATIF_CONFIRMATION_MEMBRE_SUPPRESSION";
    public static final String CONFIRMATION_DEMANDE_MEMBRE_SUPPRESSION = "ST_COLLABORATIF_CONFIRMATION_DEMANDE_MEMBRE_SUPPRESSION";
    public static final String CONFIRMATION_MEMBRE_MODIFICATION = "ST_COLLABORATIF_CONFIRMATION_MEMBRE_MODIFICATION";
    public static final String ERREUR_MEMBRE_DROITS = "ST_COLLABORATIF_ERREUR_MEMBRE_DROITS";
    public static final String CONFIRMATION_NEWSLETTER_MODIFICATION = "ST_COLLABORATIF_CONFIRMATION_NEWSLETTER_MODIFICATION";
    public static final String CONFIRMATION_NEWSLETTER_DESACTIVEE = "ST_COLLABORATIF_CONFIRMATION_NEWSLETTER_DESACTIVEE";
    public static final String CONFIRMATION_NEWSLETTER_ENVOI = "ST_COLLABORATIF_CONFIRMATION_NEWSLETTER_ENVOI";
    public static final String ALERTE_DESINSCRIPTION = "ST_COLLABORATIF_ALERTE_DESINSCRIPTION";
    public static final String RETOUR_INSCRIPTION = "ST_COLLABORATIF_RETOUR_INSCRIPTION";
    public static final String CONFIRMATION_DEMANDE_INSCRIPTION = "ST_COLLABORATIF_CONFIRMATION_DEMANDE_INSCRIPTION";
    public static final String CONFIRMATION_INSCRIPTION = "ST_COLLABORATIF_CONFIRMATION_INSCRIPTION";
    public static final String ERREUR_INSCRIPTION_DROITS = "ST_COLLABORATIF_ERREUR_INSCRIPTION_DROITS";
    public static final String CONFIRMATION_VALIDATION_INSCRIPTION = "ST_COLLABORATIF_CONFIRMATION_VALIDATION_INSCRIPTION";
    public static final String CONFIRMATION_REFUS_INSCRIPTION = "ST_COLLABORATIF_CONFIRMATION_REFUS_INSCRIPTION";
    public static final String CONFIRMATION_DESINSCRIPTION = "ST_COLLABORATIF_CONFIRMATION_DESINSCRIPTION";
    public static final String ERREUR_INSCRIPTION_TRAITEE = "ST_COLLABORATIF_ERREUR_INSCRIPTION_TRAITEE";
    public static final String MAIL_OBJET_DEMANDE_INSCRIPTION = "ST_COLLABORATIF_MAIL_OBJET_DEMANDE_INSCRIPTION";
    public static final String MAIL_MESSAGE_DEMANDE_INSCRIPTION = "ST_COLLABORATIF_MAIL_MESSAGE_DEMANDE_INSCRIPTION";
    public static final String MAIL_OBJET_INSCRIPTION = "ST_COLLABORATIF_MAIL_OBJET_INSCRIPTION";
    public static final String MAIL_MESSAGE_INSCRIPTION = "ST_COLLABORATIF_MAIL_MESSAGE_INSCRIPTION";
    public static final String MAIL_OBJET_DESINSCRIPTION = "ST_COLLABORATIF_MAIL_OBJET_DESINSCRIPTION";
    public static final String MAIL_MESSAGE_DESINSCRIPTION = "ST_COLLABORATIF_MAIL_MESSAGE_DESINSCRIPTION";
    public static final String MAIL_OBJET_VALIDATION_INSCRIPTION = "ST_COLLABORATIF_MAIL_OBJET_VALIDATION_INSCRIPTION";
    public static final String MAIL_MESSAGE_VALIDATION_INSCRIPTION = "ST_COLLABORATIF_MAIL_MESSAGE_VALIDATION_INSCRIPTION";
    public static final String MAIL_OBJET_REFUS_INSCRIPTION = "ST_COLLABORATIF_MAIL_OBJET_REFUS_INSCRIPTION";
    public static final String MAIL_MESSAGE_REFUS_INSCRIPTION = "ST_COLLABORATIF_MAIL_MESSAGE_REFUS_INSCRIPTION";
    public static final String MAIL_OBJET_NOTIFICATION = "ST_COLLABORATIF_MAIL_OBJET_NOTIFICATION";
    public static final String MAIL_MESSAGE_NOTIFICATION = "ST_COLLABORATIF_MAIL_MESSAGE_NOTIFICATION";
    public static final String ERREUR_ACCES_MESSAGE = "ST_COLLABORATIF_ERREUR_ACCES_MESSAGE";
    public static final String ERREUR_ACCES_INSCRIPTION = "ST_COLLABORATIF_ACCES_INSCRIPTION";
    private static final Logger LOG = LoggerFactory.getLogger(Espacecollaboratif.class);
    private final UserRolesCollaboratifDao userRolesCollaboratifDao = (UserRolesCollaboratifDao) ApplicationContextManager
        .getCoreContextBean("daoManager", BasicDataSourceDAOManager.class)
        .getDao(UserRolesCollaboratifBean.class);

    /**
     * True only when the extension is registered and its state equals 1; a missing extension
     * counts as deactivated.
     */
    public static boolean isExtensionActivated() {
        IExtension extension = ExtensionHelper.getExtension(ID_EXTENSION);
        if (extension != null) return extension.getEtat() == 1;
        return false;
    }

    // renvoie la liste des rôles de tous les membres
    public static Vector<String> renvoyerRolesTousLesMembres(String codeEspace) {
        // Copies the space's member role codes, parsed by Chaine.getVecteurAccolades, into a fresh
        // Vector. An unknown code reaches this point with the empty info object from
        // renvoyerItemEspace.
        Vector<String> res = new Vector<>();
        InfosEspaceCollaboratif infosEspace = Espacecollaboratif.renvoyerItemEspace(codeEspace);
        Vector<String> listeRolesMembres = Chaine.getVecteurAccolades(infosEspace.getRolesMembre());
        for (String codeRole : listeRolesMembres) {
            res.add(codeRole);
        }
        return res;
    }

    /**
     * Ignores ctx and opens its own database context.
     */
    @Deprecated
    public static Espacecollaboratif getEspace(OMContext ctx, String code) throws Exception {
        return getEspace(code);
    }

    /**
     * Returns null for an empty code, for no matching row, and for more than one row with the same
     * code. On success the object is positioned on the single row, so its getters return that
     * space's columns. The ContexteDao is closed when the try block ends, before the object is
     * returned.
     */
    public static Espacecollaboratif getEspace(String code) throws Exception {
        Espacecollaboratif res = null;
        if (StringUtils.isNotEmpty(code)) {
            Espacecollaboratif espace = new Espacecollaboratif();
            try (ContexteDao ctx = new ContexteDao();) {
                espace.setCtx(ctx);
                espace.init();
                // The code goes through ConditionHelper.egalVarchar rather than being concatenated
                // into the SQL text.
                ClauseWhere whereCode = new ClauseWhere(ConditionHelper.egalVarchar("CODE", code));
                int count = espace.select(whereCode.formaterSQL());
                if (count == 1 && espace.nextItem()) res = espace;
            }
        }
        return res;
    }

    @Deprecated
    public static Hashtable<String, String> getListeEspacesCollaboratifs(OMContext ctx) throws Exception {
        return getListeEspacesCollaboratifs(ctx, false);
    }

    /**
     * With avecTheme, each entry maps the space code to "theme label - title", and an extra entry
     * keyed "T#" plus the theme code maps to "theme label - *". Without it, code maps to title.
     * Only active spaces appear, because the source is getListeEspaces.
     */
    @Deprecated
    public static Hashtable<String, String> getListeEspacesCollaboratifs(OMContext ctx, boolean avecTheme) throws Exception {
        Hashtable<String, String> res = new Hashtable<>();
        for (InfosEspaceCollaboratif espace : getListeEspaces()) {
            if (avecTheme) {
                String libelleTheme = getTheme(ctx, espace.getCodeTheme());
                res.put(espace.getCode(), libelleTheme + " - " + espace.getIntitule());
                if (!res.containsValue("T#" + espace.getCodeTheme())) {
                    res.put("T#" + espace.getCodeTheme(), libelleTheme + " - *");
                }
            } else {
                res.put(espace.getCode(), espace.getIntitule());
            }
        }
        return res;
    }

    /**
     * Never returns null. A code absent from the cache yields a new, empty
     * InfosEspaceCollaboratif, so callers can chain getters without checking.
     */
    public static InfosEspaceCollaboratif renvoyerItemEspace(String code) {
        InfosEspaceCollaboratif res;
        res = CacheEspaceManager.getInstance().getItem(code);
        if (res == null) {
            res = new InfosEspaceCollaboratif();
        }
        return res;
    }

    @Deprecated
    public static String getIntitule(OMContext ctx, String code) throws Exception {
        return getIntitule(code);
    }

    /**
     * Both an empty code and a cached space whose title is blank resolve to the core message
     * BO_ESPACE_COLLAB_INEXISTANT. An unknown code also ends up there, because its empty info
     * object has no title.
     */
    public static String getIntitule(String code) throws Exception {
        String res = MessageHelper.getCoreMessage("BO_ESPACE_COLLAB_INEXISTANT");
        if (StringUtils.isEmpty(code)) {
            return res;
        }
        return StringUtils.defaultIfBlank(renvoyerItemEspace(code).getIntitule(),
                                          MessageHelper.getCoreMessage("BO_ESPACE_COLLAB_INEXISTANT"));
    }

    @Deprecated
    public static String getChaineResponsable(OMContext ctx, String code) throws Exception {
        return getChaineResponsable(code);
    }

    /**
     * Joins the display labels of every manager with " / ". For managers A and B the result is "A
     * / B". Codes for which Utilisateur.getUtilisateur returns null are skipped without leaving a
     * separator. No manager gives "".
     */
    public static String getChaineResponsable(String code) throws Exception {
        String res = "";
        Collection<String> gestionnaires = renvoyerUtilisateursGestionnaire(code);
        for (String codeGestionnaire : gestionnaires) {
            Utilisateur user = Utilisateur.getUtilisateur(codeGestionnaire);
            if (user != null) {
                if (res.length() > 0) {
                    res += " / ";
                }
                res += user.getLibelle();
            }
        }
        return res;
    }

    /**
     * Resolves the theme label in the locale of the given context; getLibelleTheme does the same
     * from an instance's own theme.
     */
    public static String getTheme(OMContext ctx, String codeTheme) throws Exception {
        return Libelle.getLibelle("0110", codeTheme, ctx.getLocale());
    }

    /**
     * Reads every row and keeps only those whose actif column equals "1". The active flag passed
     * to InfosEspaceCollaboratif is therefore always true. Services are split by
     * Chaine.getVecteurPointsVirgules and copied into an ArrayList.
     */
    public static Collection<InfosEspaceCollaboratif> getListeEspaces() {
        Collection<InfosEspaceCollaboratif> listeEspaces = new ArrayList<>();
        Espacecollaboratif espace = new Espacecollaboratif();
        // Any failure is logged and the spaces collected so far are returned, so a partial or
        // empty list is possible and no exception reaches the caller.
        try {
            try (ContexteDao ctx = new ContexteDao();) {
                espace.setCtx(ctx);
                espace.init();
                espace.select("");
                while (espace.nextItem()) {
                    if (espace.getActif().equals("1")) {
                        InfosEspaceCollaboratif infosEspace = new InfosEspaceCollaboratif(espace.getIdEspacecollaboratif(), espace.getCode(),
                            espace.getIntitule(), espace.getGroupesMembres(), espace.getGroupesConsultation(), espace.getGroupesInscription(),
                            espace.getInscriptionFront(), espace.getRolesMembre(), espace.getTheme(), espace.getDescription(),
                            espace.getCodeRubrique(), espace.getLangue(), "1".equals(espace.getActif()),
                            new ArrayList<>(Chaine.getVecteurPointsVirgules(espace.getServices())));
                        listeEspaces.add(infosEspace);
                    }
                }
            }
        } catch (Exception exception) {
            LOG.error("Problème d'initialisation du cache des espaces", exception);
        }
        return listeEspaces;
    }

    /**
     * Builds a code-to-info map from getListeEspaces. If two active spaces share a code, the later
     * one overwrites the earlier.
     */
    @Deprecated
    public static Hashtable<String, InfosEspaceCollaboratif> getListeEspacesCollaboratifs() {
        Hashtable<String, InfosEspaceCollaboratif> hListe = new Hashtable<>();
        for (InfosEspaceCollaboratif infosEspace : getListeEspaces()) {
            hListe.put(infosEspace.getCode(), infosEspace);
        }
        return hListe;
    }

    /**
     * Lets a user through without action when they are a member or a visitor of the current space.
     * A user with no authorization is sent to login instead, and any other user gets an
     * ErreurApplicative carrying an HTML message.
     */
    @Deprecated
    public static void controlerRestriction(ContexteUniv ctx, HttpServletResponse response) throws Exception {
        String message;
        if (ctx.getAutorisation() == null) {
            // utilisateur non connecté : on le redirige vers la page de connexion
            UnivWebFmt.redirigerVersLogin(ctx, response, "");
        } else {
            InfosEspaceCollaboratif espaceCourant = ctx.getInfosEspace();
            // On vérifie si l'utilisateur est membre de l'espace sinon on vérifie si c'est un visiteur
            if (!estMembreEspace(ctx, espaceCourant) && !estVisiteurEspace(ctx, espaceCourant)) {
                // Request attribute set before the exception so the page rendering the error can
                // tell an exclusion from the space apart from other errors.
                ctx.getRequeteHTTP().setAttribute("EXCLUSION_ESPACE", "true");
                message = MessageHelper.getCoreMessage("ST_PAS_DROITS_ACCES");
                // The generic no-access message is kept when the space cannot be loaded; otherwise
                // it is replaced by the space-specific text with "[espace]" substituted by the
                // title.
                Espacecollaboratif espace = getEspace(espaceCourant.getCode());
                if (espace != null) {
                    message = MessageHelper.getCoreMessage("ST_COLLABORATIF_ERREUR_ACCES_MESSAGE");
                    message = StringUtils.replace(message, "[espace]", espaceCourant.getIntitule());
                    if (message.length() == 0) {
                        message = "Vous ne disposez pas des droits d'accès à l'espace collaboratif : " + espaceCourant.getIntitule();
                    }
                    // An empty registration group list means anyone may register; otherwise at
                    // least one of the user's groups from getGroupesDsi must appear in it. The
                    // ancestor-aware group set used by the membership tests is not consulted here.
                    Vector<String> vGroupesInscription = Chaine.getVecteurPointsVirgules(espace.getGroupesInscription());
                    boolean inscription = false;
                    // teste si l'utilisateur a le droit de s'inscrire
                    if (vGroupesInscription.size() > 0) {
                        for (String groupeDsi : ctx.getGroupesDsi()) {
                            if (vGroupesInscription.contains(groupeDsi)) {
                                inscription = true;
                                break;
                            }
                        }
                    } else {
                        inscription = true;
                    }
                    // The registration link is added only for an active space whose front
                    // registration mode is "1" or "2". Any other mode leaves just the refusal
                    // text.
                    if (inscription && espace.getActif().equals("1") && (espace.getInscriptionFront().equals("1") || espace.getInscriptionFront()
                        .equals("2"))) {
                        // teste l'inscription directe ou sur validation
                        String lien = MessageHelper.getCoreMessage("ST_COLLABORATIF_ACCES_INSCRIPTION");
                        if (lien.length() == 0) {
                            lien = "Cliquez ici pour vous inscrire";
                        }
                        message += "<br />";
                        // Ampersands are written as &amp; because the URL sits inside an HTML href
                        // attribute in the message.
                        message += "<a href=\"" + URLResolver.getAbsoluteUrl(UnivWebFmt.determinerUrlRelative(ctx,
                            "/servlet/com" + ".jaldavex.jtf.core.SG?ACTION=INSCRIPTION&amp;PROC=INSCRIPTION_ESPACE&amp;CODE_ESPACE=" + espace.getCode() + "&amp;INSCRIPTION_DIRECT=true"), ctx) + "\">" + lien + "</a>";
                    }
                }
                // Thrown for every excluded user, whether or not a registration link was appended.
                throw new ErreurApplicative(message);
            }
        }
    }

    //renvoie la liste des membres d'un espace définis par groupe
    @Deprecated
    public static Collection<String> renvoyerCodesUtilisateursParEspaceParGroupe(String codeEspace) throws Exception {
        // liste des membres sans doublons
        TreeSet<String> membres = new TreeSet<>();
        // Considers only the space's member groups, not per-user role rows. The TreeSet removes
        // users who belong to several groups and returns them sorted.
        InfosEspaceCollaboratif infosEspace = Espacecollaboratif.renvoyerItemEspace(codeEspace);
        // si les membres sont définis par groupe
        Vector<String> membresGroupes = Chaine.getVecteurAccolades(infosEspace.getGroupesMembres());
        for (String codeGroupe : membresGroupes) {
            membres.addAll(Groupeutilisateur.getVecteurUtilisateurs(codeGroupe));
        }
        return membres;
    }

    /**
     * Managers are the users holding PERMISSION_GESTIONNAIRE in this space, returned as codes.
     */
    public static Collection<String> renvoyerUtilisateursGestionnaire(String codeEspace) throws Exception {
        return Espacecollaboratif.getListeUtilisateursPossedantPermissionPourUnEspace(PERMISSION_GESTIONNAIRE, codeEspace, false);
    }

    /**
     * Collects users whose role in the space carries the given permission. Direct role rows come
     * from the DAO; in addition, when the matching role is the space's default member role, every
     * user of the member groups is included. With renvoyerMails each entry becomes
     * "mail;label;code", for example "a@x;Alice;alice", and users that cannot be loaded are
     * dropped. Otherwise plain codes are returned.
     */
    public static TreeSet<String> getListeUtilisateursPossedantPermissionPourUnEspace(
    PermissionBean permission,
    String codeEspaceCollaboratif,
    boolean renvoyerMails
    ) throws Exception {
        TreeSet<String> listeUtilisateurs = new TreeSet<>();
        InfosEspaceCollaboratif infosEspace = Espacecollaboratif.renvoyerItemEspace(codeEspaceCollaboratif);
        // The default role is compared with a single role code through equals, so it only matches
        // when rolesMembre holds exactly that code.
        String roleEspaceParDefaut = infosEspace.getRolesMembre();
        // on liste tous les rôles collaboratifs
        Hashtable<String, String> rolesCollab = Role.getListeRolesEspaceCollaboratif();
        Iterator<String> it = rolesCollab.keySet().iterator();
        while (it.hasNext()) {
            String codeRole = it.next();
            boolean roleOk = false;
            InfosRole infosRole = Role.renvoyerItemRole(codeRole);
            // on vérifie si le rôle de l'espace possède la permission demandée
            Vector<PermissionBean> permissions = infosRole.getVecteurPermissions();
            for (PermissionBean permissionRole : permissions) {
                // Permissions are compared by their serialized strings, so two distinct
                // PermissionBean objects with the same fields match.
                if (permissionRole.getChaineSerialisee().equals(permission.getChaineSerialisee())) {
                    roleOk = true;
                    break;
                }
            }
            // si c'est le cas, on ajoute les personnes associées
            if (roleOk) {
                // The DAO is fetched inside the loop, once for each matching role.
                UserRolesCollaboratifDao userRolesCollaboratifDao = (UserRolesCollaboratifDao) ApplicationContextManager
                    .getCoreContextBean("daoManager", BasicDataSourceDAOManager.class)
                    .getDao(UserRolesCollaboratifBean.class);
                List<UserRolesCollaboratifBean> userRoles = userRolesCollaboratifDao.getByCodeRoleAndIdCollab(codeRole, infosEspace.getId());
                for (UserRolesCollaboratifBean currentUserRoles : userRoles) {
                    listeUtilisateurs.add(currentUserRoles.getCodeUser());
                }
                // si le rôle est par défaut, on parcourt les groupes éventuels
                if (codeRole.equals(roleEspaceParDefaut)) {
                    Collection<String> groupesMembres = Chaine.getVecteurAccolades(infosEspace.getGroupesMembres());
                    for (String codeGroupe : groupesMembres) {
                        listeUtilisateurs.addAll(Groupeutilisateur.getVecteurUtilisateurs(codeGroupe));
                    }
                }
            }
        }
        // on transforme les emails ou non
        TreeSet<String> res = new TreeSet<>();
        if (renvoyerMails) {
            for (String codeUtilisateur : listeUtilisateurs) {
                Utilisateur utilisateur = Utilisateur.getUtilisateur(codeUtilisateur);
                if (utilisateur != null) {
                    res.add(utilisateur.getAdresseMail() + ";" + utilisateur.getLibelle() + ";" + codeUtilisateur);
                }
            }
        }
        // Only one of the two sets is filled meaningfully, and the flag picks which one is
        // returned.
        return renvoyerMails ? res : listeUtilisateurs;
    }

    /**
     * Unlike the deprecated group-only variant, this reads the space from the database and merges
     * the per-user role rows with the users of the member groups. An unknown code yields an empty
     * set rather than null.
     */
    public static Collection<String> renvoyerCodesUtilisateursParEspace(String codeEspace) throws Exception {
        // liste des membres sans doublon
        TreeSet<String> listeMembres = new TreeSet<>();
        UserRolesCollaboratifDao userRolesCollaboratifDao = (UserRolesCollaboratifDao) ApplicationContextManager
            .getCoreContextBean("daoManager", BasicDataSourceDAOManager.class)
            .getDao(UserRolesCollaboratifBean.class);
        Espacecollaboratif espace = getEspace(codeEspace);
        if (espace == null) {
            return listeMembres;
        }
        // si les membres sont charges par BD
        for (UserRolesCollaboratifBean currentUser : userRolesCollaboratifDao.getByIdCollaboratif(espace.getIdEspacecollaboratif())) {
            listeMembres.add(currentUser.getCodeUser());
        }
        // si les membres sont définis par groupe
        Collection<String> groupesMembres = Chaine.getVecteurAccolades(espace.getGroupesMembres());
        for (String codeGroupe : groupesMembres) {
            listeMembres.addAll(Groupeutilisateur.getVecteurUtilisateurs(codeGroupe));
        }
        return listeMembres;
    }

    @Deprecated
    public static void supprimerUtilisateur(OMContext _ctx, String _codeMembre) throws Exception {
        supprimerUtilisateur(_codeMembre);
    }

    /**
     * Deletes every role row of the user in all spaces, so the user loses all direct memberships
     * at once. Membership gained through groups is untouched.
     */
    public static void supprimerUtilisateur(String codeMembre) throws Exception {
        UserRolesCollaboratifDao userRolesCollaboratifDao = (UserRolesCollaboratifDao) ApplicationContextManager
            .getCoreContextBean("daoManager", BasicDataSourceDAOManager.class)
            .getDao(UserRolesCollaboratifBean.class);
        userRolesCollaboratifDao.deleteByCodeUser(codeMembre);
    }

    /**
     * Maps space code to the user's role in it. Direct role rows are added first; a group-derived
     * entry, built with the space's default member role, is added only when the space has no entry
     * yet. Direct roles therefore win, and for a space reached through several groups only the
     * first entry is kept.
     */
    public static Map<String, UserRolesCollaboratifBean> getRolesEspacesForUserAndGroup(String userCode, Vector<String> groupCodes) throws Exception {
        Map<String, UserRolesCollaboratifBean> results = new HashMap<>();
        UserRolesCollaboratifDao userRolesCollaboratifDao = (UserRolesCollaboratifDao) ApplicationContextManager
            .getCoreContextBean("daoManager", BasicDataSourceDAOManager.class)
            .getDao(UserRolesCollaboratifBean.class);
        // Adding directly added user
        List<UserRolesCollaboratifBean> userRoles = userRolesCollaboratifDao.getByCodeUser(userCode);
        for (UserRolesCollaboratifBean currentUserRoles : userRoles) {
            // Each direct row opens its own ContexteDao to retrieve the space by id, only to learn
            // its code for the map key.
            try (ContexteDao ctx = new ContexteDao();) {
                Espacecollaboratif espace = new Espacecollaboratif();
                espace.setCtx(ctx);
                espace.setIdEspacecollaboratif(currentUserRoles.getIdCollaboratif());
                espace.retrieve();
                results.put(espace.getCode(), currentUserRoles);
            }
        }
        // Adding group added user
        for (InfosEspaceCollaboratif espace : getListeEspaces()) {
            for (String codeGroupe : groupCodes) {
                Collection<String> groupesMembres = Chaine.getVecteurAccolades(espace.getGroupesMembres());
                if (groupesMembres.contains(codeGroupe)) {
                    UserRolesCollaboratifBean currentRoleEspace = new UserRolesCollaboratifBean();
                    currentRoleEspace.setCodeUser(userCode);
                    currentRoleEspace.setIdCollaboratif(espace.getId());
                    currentRoleEspace.setCodeRole(espace.getRolesMembre());
                    if (results.get(espace.getCode()) == null) {
                        results.put(espace.getCode(), currentRoleEspace);
                    }
                }
            }
        }
        return results;
    }

    //renvoi true si l'utilisateur courant est visiteur de l'espace ces profils peuvent voir l'espace mais non contribuer
    public static boolean estVisiteurEspace(ContexteUniv ctx, InfosEspaceCollaboratif infosEspace) {
        // Uses the user's groups including ascendants, so a user whose parent group is listed as a
        // consultation group is a visitor too. A space with no consultation groups has no
        // visitors.
        boolean isVisitor = false;
        TreeSet<String> groupesUtilisateur = ctx.getGroupesDsiAvecAscendants();
        Vector<String> groupesConsultationEspace = Chaine.getVecteurAccolades(infosEspace.getGroupesConsultation());
        // si un groupe de l'utilisateur courant est contenu dans les groupes des visiteurs, alors l'utilisateur est visiteur de l'espace
        for (String groupeUtilisateur : groupesUtilisateur) {
            if (groupesConsultationEspace.contains(groupeUtilisateur)) {
                isVisitor = true;
                break;
            }
        }
        return isVisitor;
    }

    // renvoi true si l'utilisateur est membre de l'espace courant peut importe son profil
    public static boolean estMembreEspace(ContexteUniv ctx, InfosEspaceCollaboratif infosEspace) {
        // Checks the direct role row first and falls back to the member groups only when no row is
        // found.
        boolean isMembre = false;
        //Test en fonction de la liste des membres par d'autorisation
        UserRolesCollaboratifDao userRolesCollaboratifDao = (UserRolesCollaboratifDao) ApplicationContextManager
            .getCoreContextBean("daoManager", BasicDataSourceDAOManager.class)
            .getDao(UserRolesCollaboratifBean.class);
        // Any exception during the database lookup, including a space code that cannot be loaded,
        // is swallowed and leaves isMembre false, so the group test alone decides.
        try {
            Espacecollaboratif espace = getEspace(infosEspace.getCode());
            UserRolesCollaboratifBean membre = userRolesCollaboratifDao.getByCodeUserAndIdCollab(ctx.getCode(), espace.getIdEspacecollaboratif());
            if (membre != null) {
                isMembre = true;
            }
        } catch (Exception e) {
            //Ignore exception
        }
        // on regarde le dbl peu importe le rôle
        if (!isMembre) {
            // Same ancestor-aware group set as estVisiteurEspace; any role counts, since only
            // presence in a member group is tested.
            TreeSet<String> groupesUtilisateur = ctx.getGroupesDsiAvecAscendants();
            Vector<String> groupesMembresEspace = Chaine.getVecteurAccolades(infosEspace.getGroupesMembres());
            // si un groupe de l'utilisateur courant est contenu dans les groupes des membres, alors l'utilisateur est membre de l'espace
            for (String groupeUtilisateur : groupesUtilisateur) {
                // This tests the parsed member-group list, like estVisiteurEspace.
                if (groupesMembresEspace.contains(groupeUtilisateur)) {
                    isMembre = true;
                    break;
                }
            }
        }
        return isMembre;
    }

    /**
     * Resets every column to its default before a new space is filled or selected. The space is
     * active with front registration "1" and language "0", the creation date is now, and both
     * newsletter dates are set to epoch zero. The id of 0 marks an object not yet loaded from a
     * row.
     */
    public void init() {
        setIdEspacecollaboratif(0L);
        setCode("");
        setActif("1");
        setInscriptionFront("1");
        setTheme("");
        setIntitule("");
        setCodeRubrique("");
        setCodeStructure("");
        setGroupesMembres("");
        setRolesMembre("");
        setDescription("");
        setInscriptionsEnCours("");
        setServices("");
        setDateCreation(new java.sql.Date(System.currentTimeMillis()));
        setPeriodiciteNewsletter("0");
        setContenuNewsletter("");
        setDateDernierEnvoiNewsletter(new java.sql.Date(0));
        setDateEnvoiNewsletter(new java.sql.Date(0));
        setGroupesInscription("");
        setGroupesConsultation("");
        setLangue("0");
        setEnteteEspace("");
        setPiedEspace("");
    }

    /**
     * An empty code adds no condition, so every space is selected. The return value is the row
     * count reported by select, and nextItem must be called before reading a row.
     */
    public int selectByCode(String codeEspace) throws Exception {
        ClauseWhere wherePourInscription = new ClauseWhere();
        if (StringUtils.isNotEmpty(codeEspace)) {
            wherePourInscription.and(ConditionHelper.egalVarchar("CODE", codeEspace));
        }
        return select(wherePourInscription.formaterSQL());
    }

    /**
     * Label lookup on this instance's theme; an empty theme is passed through as-is.
     */
    public String getLibelleTheme(Locale locale) throws Exception {
        return Libelle.getLibelle("0110", getTheme(), locale);
    }

    /**
     * True only for the exact string "1"; a null actif gives false instead of throwing.
     */
    public boolean isActif() {
        return "1".equals(getActif());
    }

    /**
     * Narrows the return type so callers get an Espacecollaboratif without casting; the copying
     * itself is left to super.clone.
     */
    @Override
    public Espacecollaboratif clone() throws CloneNotSupportedException {
        return (Espacecollaboratif) super.clone();
    }
}
