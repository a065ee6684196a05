package com.ixtevo.usinesite.utils;

import com.jaldavex.jtf.exception.ErreurApplicative;
import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.multisites.InfosSite;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Classe abstraite contenant tous les paramètres et informations liées à l'entité
 * "InfosSite".
 */
public abstract class InfosSiteHelper {
	
	/**
	 * Pattern de controle des codes metier
	 */
	private final static Pattern codeMetierPattern = Pattern.compile("[a-zA-Z0-9\\-_@\\.]+");

    /**
     * Separateur utilisé pour les URL
     */
    private static final String URL_SEPARATEUR = "/";

    /*
     * Modes de sécurité SSL du site
     */
    /** Liste simple des paramètres de modes SSL. Elle est non modifiable */
    public static final Collection<Map.Entry<Integer, String>> SSL_MODE;
    
    /** Liste simple des paramètres de modes SSL pour le BackOffice. Elle est non modifiable */
    public static final Collection<Map.Entry<Integer, String>> BO_SSL_MODE;

    /**
     * Initialisation de la liste des paramètres de modes SSL du site : elle est non modifiable.
     */
    static {
        // Only the integer keys 0 to 2 are accepted by isSslModeValide. The strings are not read
        // in this class.
        ArrayList<Map.Entry<Integer, String>> modeSsl = new ArrayList<>(3);
        modeSsl.add(new ImmutablePair<>(0, "BO_DESACTIVE"));
        modeSsl.add(new ImmutablePair<>(1, "BO_USINESITE_ACTIVE_CONTEXTUEL"));
        modeSsl.add(new ImmutablePair<>(2, "BO_USINESITE_ACTIVE_TOUT_SITE"));
        // The wrapper stops callers from adding modes at runtime, so the valid range can only
        // change here.
        SSL_MODE = Collections.unmodifiableList(modeSsl);
    }

    static {
        // For the back office only 0 and 1 are valid.
        ArrayList<Map.Entry<Integer, String>> boSslMode = new ArrayList<>(2);
        boSslMode.add(new ImmutablePair<>(0, "BO_DESACTIVE"));
        boSslMode.add(new ImmutablePair<>(1, "BO_ACTIVE"));
        BO_SSL_MODE = Collections.unmodifiableList(boSslMode);
    }

    /*
     * Actions possibles pour le protocole HTTP sur une page
     */
    /** Liste simple des paramètres des actions au niveau du protocole HTTP.
     * Elle est non modifiable */
    public static final Collection<Map.Entry<Integer, String>> HTTP_ACTIONS;

    /**
     * Initialisation de la liste des paramètres des actions en HTTP.
     * Elle est non modifiable.
     */
    static {
        ArrayList<Map.Entry<Integer, String>> actionsHTTP = new ArrayList<>(1);
        // Key 5 is the only valid HTTP action. Keys 1 to 4 are in HTTPS_ACTIONS, so no value is
        // valid for both protocols.
        actionsHTTP.add(new ImmutablePair<>(5, "ST_DSI_DECONNEXION"));
        HTTP_ACTIONS = Collections.unmodifiableList(actionsHTTP);
    }

    /*
     * Actions possibles pour le protocole HTTPS sur une page
     */
    /** Liste simple des paramètres des actions au niveau du protocole HTTPS.
     * Elle est non modifiable */
    public static final Collection<Map.Entry<Integer, String>> HTTPS_ACTIONS;

    /**
     * Initialisation de la liste des paramètres des actions en HTTPS.
     * Elle est non modifiable.
     */
    static {
        // Keys 1 to 4. None of them is accepted by isHttpActionValide.
        ArrayList<Map.Entry<Integer, String>> actionsHTTPS = new ArrayList<>(4);
        actionsHTTPS.add(new ImmutablePair<>(1,
                "ST_DSI_PREFIDENTIFICATION"));
        actionsHTTPS.add(new ImmutablePair<>(2,
                "BO_USINESITE_PERSONNALISATION_INFOS"));
        actionsHTTPS.add(new ImmutablePair<>(3,
                "BO_USINESITE_DEMANDE_MDP"));
        actionsHTTPS.add(new ImmutablePair<>(4,
                "BO_USINESITE_PRESENTATION_MDP"));
        HTTPS_ACTIONS = Collections.unmodifiableList(actionsHTTPS);
    }

    /*
     * Modes de réécriture des URL avec la rubrique
     */
    /** Liste simple des paramètres de réécriture de rubrique.
     * Elle est non modifiable */
    public static final List<Map.Entry<Integer, String>> MODE_REECRITURE_RUBRIQUE;

    static {
        // The capacity is 4, but only keys 0 and 1 are added, so isModeReecritureValide rejects
        // every other value.
        ArrayList<Map.Entry<Integer, String>> reecritureRubrique = new ArrayList<>(4);
        reecritureRubrique.add(new ImmutablePair<>(0,
                "BO_USINESITE_UNIQUEMENT_NOM_PAGE"));
        reecritureRubrique.add(new ImmutablePair<>(1,
                "BO_USINESITE_NOM_PAGE_RUBRIQUE"));
        MODE_REECRITURE_RUBRIQUE = Collections.unmodifiableList(reecritureRubrique);
    }

    /**
     * Renvoie une information sur l'utilisation du champ HttpHostname.
     * 
     * @param infosSite l'entite InfosSite dont verifier certaines informations.
     * @return true si l'utilisateur du BO n'a jamais conscienssement ajouter le host du site et un faux sinon.
     */
    public static boolean isHttpHostNameParDefaut(InfosSite infosSite) {
        // Only null means "default". An empty hostname counts as a value the user set.
        return infosSite.getHttpHostname() == null;
    }

    /**
     * Renvoie une information sur l'utilisation du champ HttpsHostname.
     * 
     * @param infosSite l'entite InfosSite dont verifier certaines informations.
     * @return true si l'utilisateur du BO n'a jamais conscienssement ajouter le host du site et un faux sinon.
     */
    public static boolean isHttpsHostNameParDefaut(InfosSite infosSite) {
        return infosSite.getHttpsHostname() == null;
    }

    /**
     * Renvoie une information sur l'utilisation du champ HttpPort.
     * 
     * @param infosSite l'entité InfosSite dont vérifier certaines informations.
     * @return true si l'utilisateur du BO n'a définit aucune valeur pour ce champ et false sinon.
     */
    public static boolean isHttpPortParDefaut(InfosSite infosSite) {
        // -1 is the marker for an unset port. Any other value, 0 included, counts as explicitly
        // set.
        return infosSite.getHttpPort() == -1;
    }

    /**
     * Renvoie une information sur l'utilisation du champ HttpsPort.
     * 
     * @param infosSite l'entité InfosSite dont vérifier certaines informations.
     * @return true si l'utilisateur du BO n'a définit aucune valeur pour ce champ et false sinon.
     */
    public static boolean isHttpsPortParDefaut(InfosSite infosSite) {
        return infosSite.getHttpsPort() == -1;
    }

    /**
     * Validation compares only the integer key, never the label.
     */
    public static boolean isSslModeValide(int sslMode) {
        return isCleContenuDansListeValeursAutorisee(sslMode, SSL_MODE);
    }

    public static boolean isBoSslModeValide(int boSslMode) {
        return isCleContenuDansListeValeursAutorisee(boSslMode, BO_SSL_MODE);
    }

    public static boolean isHttpActionValide(int valeuHttpAction) {
        return isCleContenuDansListeValeursAutorisee(valeuHttpAction, HTTP_ACTIONS);
    }

    public static boolean isHttpsActionValide(int valeuHttpsAction) {
        return isCleContenuDansListeValeursAutorisee(valeuHttpsAction, HTTPS_ACTIONS);
    }

    public static boolean isModeReecritureValide(int valeuModeReecriture) {
        return isCleContenuDansListeValeursAutorisee(valeuModeReecriture, MODE_REECRITURE_RUBRIQUE);
    }

    /**
     * Construit l'URL absolue du dossier de fichiers liés au template de l'entité.
	 *
     * @param infosSite l'entité InfosSite dont on souhaite récuprer les informations.
     * @return l'URL absolue du dossier de fichiers liés à l'entité.
     */
    public static String getPathAbsoluFichiersTemplateDuSite(InfosSite infosSite) {
        // The site alias serves as the folder name.
        String codeSite = infosSite.getAlias();
        return getPathAbsoluFichiersTemplateDuSite(codeSite);
    }

    /**
     * Construit l'URL absolue du dossier de fichiers du site liés au template.
     * @param codeSite le code du site
     * Par exemple : "monPremierSite"
     *
     * @return l'URL absolue du dossier de fichiers liés à l'entité du site.
     */
    public static String getPathAbsoluFichiersTemplateDuSite(String codeSite) {
        // The result ends with a separator, for example base + "/monPremierSite/" on Unix, so
        // callers append a file name directly.
        return WebAppUtil.getAbsoluteFichiersSitesPath() + File.separator + codeSite + File.separator;
    }

    /**
     * Construit l'URL absolue du fichier propre à l'entité dont on indique le
     * nom de la property.
     * Exemple des propriétés : TEMPLATE_VIGNETTE_ACCUEIL_SITE (qui sont
     * stockées dans le InfoSite en tant que ProprieteComplementaire)
     * 
     * @param infosSite l'entité InfosSite dont on souhaite récuprer les informations.
     * @param nomPropertyTemplate le nom de la property de complémentaire qui contient le nom du fichier.
     *
     * @return l'URL absolue du fichier.
     *
     * @throws ErreurDonneeNonTrouve
     */
    public static String getPathAbsoluFichierPropertyTemplate(InfosSite infosSite, String nomPropertyTemplate)
            throws ErreurDonneeNonTrouve {
        if (infosSite == null) {
            throw new ErreurDonneeNonTrouve("Impossible de récupérer la propriété : " + nomPropertyTemplate + " sur un InfosSite null");
        }
        String codeSite = infosSite.getAlias();
        // Fails instead of returning a folder path when the property is unset or empty.
        String intituleFichier = infosSite.getProprieteComplementaireString(nomPropertyTemplate);
        if (StringUtils.isEmpty(intituleFichier)) {
            throw new ErreurDonneeNonTrouve(
                "Intitulé de fichier introuvable pour la property de template : " + nomPropertyTemplate + ", du site : " + codeSite);
        }
        // The layout is base/alias/propertyName/fileName, for example
        // .../monPremierSite/TEMPLATE_VIGNETTE_ACCUEIL_SITE/logo.png.
        return WebAppUtil.getAbsoluteFichiersSitesPath() + File.separator + codeSite + File.separator + nomPropertyTemplate
                + File.separator + intituleFichier;
    }

    /**
     * Construit l'URL relative du fichier propre à l'entité dont on indique le
     * nom de la property.
     * Exemple des propriétés : TEMPLATE_VIGNETTE_ACCUEIL_SITE (qui sont
     * stockées dans le InfoSite en tant que ProprieteComplementaire)
     *
     * @param infosSite l'entité InfosSite dont on souhaite récuprer les informations.
     * @param nomPropertyTemplate le nom de la property de complémentaire qui contient le nom du fichier.
     *
     * @return l'URL relative POUR LE TOMCAT du fichier.
     *
     * @throws ErreurDonneeNonTrouve
     */
    public static String getURLRelativeFichierPropertyTemplate(InfosSite infosSite, String nomPropertyTemplate)
            throws ErreurDonneeNonTrouve {
        if (infosSite == null) {
            throw new ErreurDonneeNonTrouve("Impossible de récupérer la propriété : " + nomPropertyTemplate + " sur un InfosSite null");
        }
        String codeSite = infosSite.getAlias();
        String intituleFichier = infosSite.getProprieteComplementaireString(nomPropertyTemplate);
        if (StringUtils.isEmpty(intituleFichier)) {
            throw new ErreurDonneeNonTrouve(
                "Intitulé de fichier introuvable pour la property de template : " + nomPropertyTemplate + ", du site : " + codeSite);
        }
        // Uses "/" rather than File.separator because the result is a URL. Nothing is added
        // between the relative base and the alias, so that base must end with its own slash.
        return WebAppUtil.getRelatifFichiersSitesPath()
                + codeSite + URL_SEPARATEUR + nomPropertyTemplate + URL_SEPARATEUR + intituleFichier;
    }

    /**
     * Renvoie une information sur la validité d'un parametre.
     * @param cle la valeur du paramètre dont verifier la validité.
     * @param listeValeurs la liste de toutes les cles valides possible par le paramètre recherché.
     * @return true si la clé du paramètre est valide et false sinon.
     */
    private static boolean isCleContenuDansListeValeursAutorisee(int cle, Collection<Map.Entry<Integer, String>> listeValeurs) {
        for (Map.Entry<Integer, String> valeurValide : listeValeurs) {
            // getKey() is unboxed for ==, so this compares values, not Integer identity.
            if (valeurValide.getKey() == cle) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Contrôle la validité d'un code métier selon la liste des caractères autorisés.
     * @param code String
     * @throws ErreurApplicative
     */
    public static void controlerCode(String code) throws ErreurApplicative {
        // A null code raises NullPointerException here rather than ErreurApplicative.
        Matcher matcher = codeMetierPattern.matcher(code);

        // matches() tests the whole string. Only letters, digits, '-', '_', '@' and '.' are
        // allowed, and at least one character is required, so an empty code is rejected.
        if (!matcher.matches()) {
            throw new ErreurApplicative(MessageHelper.getCoreMessage("BO_USINESITE_ERREUR_CODE_INCORRECT"));
        }
    }
}
