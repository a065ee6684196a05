package com.drarinor.pws;

import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.textsearch.Indexer;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheHelper;
import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.om.FicheObjet;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.Ressource;
import com.drarinor.pws.om.FicheUnivImport;
import com.drarinor.pws.om.RessourceEtMediaAssocie;
import com.drarinor.pws.om.Synchronisation;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.URLResolver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Classe de traitement d'importation de fiche.
 * 
 */
public class ImportFicheIntrospection {
    private static final Logger LOGGER = LoggerFactory.getLogger(ImportFicheIntrospection.class);

    /**
     * Import.
     *
     * @param _ctx the ctx
     * @param _rootElement the root element
     * @param synchronisation the synchronisation
     *
     * @return the string
     *
     * @throws Exception the exception
     */
    public static String importNode(final OMContext _ctx, final Node _rootElement, final Synchronisation synchronisation) throws Exception {
        Vector<FicheUnivImport> vFiche = null; // Liste des fiches provenant du flux Xml
        int sNbreElementNonImporte = 0;
        int sNbreElementAjoute = 0;
        int sNbreElementUpdate = 0;
        int sNbreElementSynchronis = 0; // Nombre total d'éléments synchronisés

        String inTree;
        // Formatage du code en majuscule
        String requeteUpperCase;

        // Récupération de la source de synchronisation FRONT VOFFICE ou BACK OFFICE
        String sourceSynchronisation;

        inTree = ExtensionUtil.getProperty("import.structures.intree");
        if (inTree == null || inTree.equals("")) {
            // valeur par défaut à 1=classement
            inTree = "1";
        }
        requeteUpperCase = synchronisation.getRequete().toUpperCase();
        // remplacement du code URL de l'espace par le sigle espace
        requeteUpperCase = StringUtils.replace(requeteUpperCase, "%20", " ");
        sourceSynchronisation = synchronisation.getSource();
        // Récupération de la liste des fiches avec leurs objets associés
        vFiche = FicheUnivTransformer.listeDOM2Fiche(_rootElement, _ctx, sourceSynchronisation);
        // On récupère le code cookie d'auten.
        String authCookie = null;
        try {
            authCookie = getAuthCookie(synchronisation.getSourceSynchronisation().getUrl(), synchronisation.getSourceSynchronisation().getLogin(),
                    synchronisation.getSourceSynchronisation().getPassword(), _ctx);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }

        // Liste des fiches
        ArrayList<String> lstFicheExistante = new ArrayList<String>();
        // Indexeur pour suppression
        Indexer indexer = Indexer.getInstance();
        // Fiche en cours
        FicheUniv fiche = null;
        String sourceFiche;
        sourceFiche = sourceSynchronisation;
        Enumeration<FicheUnivImport> e = vFiche.elements();
        while (e.hasMoreElements()) {
            sNbreElementSynchronis++;
            FicheUnivImport ficheUnivImport = e.nextElement();
            fiche = ficheUnivImport.getFicheUniv();
            fiche.setCtx(_ctx);
            String nomObjet = ReferentielObjets.getNomObjet(ReferentielObjets.getCodeObjetParClasse(fiche.getClass().getName()));

            // Ajout de la source, l'origine de la synchronisation
            // [HWS_ORIGINE=adresse]
            // ou [HWS_ORIGINE=adresse:port]

            // - recherche si une balise HWS_ORIGINE est deja presente dans la description
            // - si elle est trouvee, recuperation de la source dans la balise
            // - si elle ne l'est pas, ajout de la source donnee en parametre
            // - si la balise ne contient pas la meme source que celle recuperee ou celle ajoutee, elle est ajoutee
            String metaDescription = fiche.getMetaDescription();
            sourceFiche = sourceSynchronisation;
            int idx = metaDescription.indexOf("[HWS_ORIGINE=");
            if (idx != -1) {
                sourceFiche = metaDescription.substring(idx + "[HWS_ORIGINE=".length(), metaDescription.indexOf("]", idx + "[HWS_ORIGINE=".length()));
            }
            if (metaDescription.indexOf("[HWS_ORIGINE=" + sourceFiche + "]") == -1) {
                fiche.setMetaDescription("[HWS_ORIGINE=" + sourceFiche + "]" + metaDescription);
            }

            // Ajout du préfixe de la source au code de la fiche
            if (fiche.getCode().indexOf(sourceFiche + "_") == -1) {
                fiche.setCode(sourceFiche + "_" + fiche.getCode());
            }
            // Test d'existence de fiche
            fiche.setIdFiche(Long.valueOf(0));
            FicheUniv ficheUniv2 = fiche.getClass().newInstance();
            ficheUniv2.init();
            ficheUniv2.setCtx(_ctx);
            boolean ficheExiste = false;
            boolean ficheUpdatee = false;
            if (ficheUniv2.selectCodeLangueEtat(fiche.getCode(), fiche.getLangue(), fiche.getEtatObjet()) > 0) {
                while (ficheUniv2.nextItem()) {
                    if (ficheUniv2.getDateModification().getTime() > fiche.getDateModification().getTime()) {
                        // Il y a un doublon avec une fiche plus recente. Pas de traitement de la fiche en cours.
                        ficheExiste = true;
                        lstFicheExistante.add(nomObjet + ";" + ficheUniv2.getIdFiche());
                        sNbreElementNonImporte++;
                    } else {
                        ficheUpdatee = true;
                        // suppression de l'ancienne fiche
                        FicheUnivMgr.supprimerFiche(ficheUniv2, true);
                    }
                }
            }
            if (!ficheExiste) {
                fiche.setIdFiche(Long.valueOf(0));

                fiche.add();
                if (ficheUpdatee) {
                    sNbreElementUpdate++;
                } else {
                    sNbreElementAjoute++;
                }

                // Ajout du pilotage
                String etatFiche = fiche.getEtatObjet();
                Metatag meta = FicheUnivMgr.lireMeta(fiche);
                if (etatFiche.equals("0003")) {
                    if (meta.getIdMetatag().longValue() == 0) {
                        meta.setMetaInTree(inTree);
                    }
                    meta.setMetaDateSuppression(ficheUnivImport.getDateSuppression());
                    meta.setMetaSourceImport(sourceFiche);
                    FicheUnivMgr.enregistrerMeta(meta);
                    FicheUnivMgr.synchroniserMetaTag(fiche, "");
                }
                // Ajout du préfixe de la source au code des objets
                for (ObjetPluginContenu objet : ficheUnivImport.getObjetsPluginContenu()) {
                    if (objet instanceof FicheObjet && ((FicheObjet) objet).getCode().indexOf(sourceFiche + "_") == -1) {
                        ((FicheObjet) objet).setCode(sourceFiche + "_" + ((FicheObjet) objet).getCode());
                    }
                }
                // Ajout des objets associés
                PluginFicheHelper.ajouterObjets(fiche, meta, ficheUnivImport.getObjetsPluginContenu(), null);
                // On ajoute la fiche dans liste des fiche synchronisee
                lstFicheExistante.add(nomObjet + ";" + fiche.getIdFiche());

                importRessourcesEtMedias(_ctx, ficheUnivImport, synchronisation.getSourceSynchronisation().getUrl(), authCookie);
            }
        }
        // fin de la boucle de synchronisation des fiches

        String sMsg = "Synchronisation de " + sNbreElementSynchronis + " fiche(s)";
        sMsg += "\r\n\t > " + sNbreElementAjoute + " fiche(s) ajoutée(s).";
        sMsg += "\r\n\t > " + sNbreElementUpdate + " fiche(s) mise(s) à jour.";
        sMsg += "\r\n\t > " + sNbreElementNonImporte + " fiche(s) ignorée(s) (fiche existante plus récente).";
        if (vFiche.size() > 0) {
            FicheUnivImport ficheUnivAvecRessourcesAssociees = vFiche.firstElement();
            fiche = ficheUnivAvecRessourcesAssociees.getFicheUniv();
            String nomObjet = ReferentielObjets.getNomObjet(ReferentielObjets.getCodeObjetParClasse(fiche.getClass().getName()));
            sMsg += "\r\n\t > " + deleteFicheNonSyncho(_ctx, synchronisation, lstFicheExistante, nomObjet, indexer) + " fiche(s) supprimée(s).";
        }
        return sMsg;
    }

    /**
     * Import les ressources et médias associés à la fiche en cours d'importation dans le back office et télécharge la version physique du média.
     * 
     * @param _ctx the _ctx
     * @param ficheUnivAvecRessourcesAssociees the fiche univ avec ressources associees
     * @param urlSynchro adresse du front office source
     * @param authCookie cookie d'autent
     */
    private static void importRessourcesEtMedias(final OMContext _ctx, final FicheUnivImport ficheUnivAvecRessourcesAssociees, final String urlSynchro,
            final String authCookie) {

        for (RessourceEtMediaAssocie ressourceEtMediaAssocie : ficheUnivAvecRessourcesAssociees.getRessourcesEtMediasAssocies()) {
            try {
                int retour = telechargerFicherMedia(ressourceEtMediaAssocie.getMedia(), ressourceEtMediaAssocie.getRessource(), urlSynchro, authCookie,
                        ficheUnivAvecRessourcesAssociees.getMediathequeDistantePath());
                if (retour != -1) {
                    if (retour == 1) { // Nouveau media
                        ressourceEtMediaAssocie.getMedia().setIdMedia(Long.valueOf(0));
                        ressourceEtMediaAssocie.getMedia().setCtx(_ctx);
                        ressourceEtMediaAssocie.getMedia().add();
                    }
                    ressourceEtMediaAssocie.getRessource().setIdRessource(Long.valueOf(0));
                    ressourceEtMediaAssocie.getRessource().setCtx(_ctx);
                    ressourceEtMediaAssocie.updateRessourceIdMedia(ressourceEtMediaAssocie.getMedia().getIdMedia());
                    ressourceEtMediaAssocie.updateRessourceCodeParent(ficheUnivAvecRessourcesAssociees.getFicheUniv().getIdFiche());
                    ressourceEtMediaAssocie.getRessource().add();
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Télécharge le fichier média de l'objet media passé en paramètre s'il n'existe pas.
     * 
     * @param media the media
     * @param ressource the ressource
     * @param sourceHostUrl the source host url
     * @param authCookie the _auth cookie
     * @param mediathequeDistantePath the mediatheque distante path
     *
     * @return 0 si aucun téléchargement n'est nécessaire, 1 si le téléchargement est effectué, -1 si le téléchargement a échoué
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static int telechargerFicherMedia(final Media media, final Ressource ressource, final String sourceHostUrl, final String authCookie,
            final String mediathequeDistantePath) throws IOException {
        if (!ressource.getCodeParent().equals("") && !ressource.getCodeParent().startsWith("TYPE") && !ressource.getEtat().equals("0")
                && !ressource.getEtat().equals("2")) {
            File fichierDestination = new File(media.getPathAbsolu());
            if (!fichierDestination.exists()) {
                URL url = new URL(sourceHostUrl + media.getUrlAbsolue());
                URLConnection urlConnection = url.openConnection();
                if (StringUtils.isNotBlank(authCookie)) {
                    urlConnection.setRequestProperty("Cookie", authCookie);
                }
                int responseCode = ((HttpURLConnection) urlConnection).getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    LOGGER.debug("Synchronisation du fichier : " + url.toString());
                    BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
                    try {
                        FileUtils.writeByteArrayToFile(fichierDestination, IOUtils.toByteArray(bis));
                    } finally {
                        bis.close();
                    }
                    return 1;
                } else {
                    LOGGER.error("Erreur téléchargement du fichier : " + url.toString() + ", code=" + responseCode);
                    return -1;
                }
            }
        }

        return 0;
    }

    private static String getAuthCookie(final String host, final String user, final String password, final OMContext ctx) throws IOException {
        String sUrl = host + "/servlet/com.jaldavex.jtf.core.SG";
        sUrl = URLResolver.getAbsoluteUrl(sUrl, ctx);
        String parametres = "PROC=IDENTIFICATION&ACTION=VALIDER&KUSER_CONNECTOR=1&LOGIN=" + URLEncoder.encode(StringUtils.defaultString(user), "UTF-8")
                + "&PASSWORD=" + URLEncoder.encode(StringUtils.defaultString(password), "UTF-8");
        URL url = new URL(sUrl);
        URLConnection urlConnection = url.openConnection();
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream os = urlConnection.getOutputStream();
        try {
            os.write(parametres.getBytes("UTF-8"));
            os.flush();
        } finally {
            os.close();
        }
        InputStream is;
        is = urlConnection.getInputStream();
        String leCookie = urlConnection.getHeaderField("Set-Cookie");
        is.close();
        return leCookie;
    }

    private static int deleteFicheNonSyncho(final OMContext _ctx, final Synchronisation synchronisation, final ArrayList<String> lstFicheExistante,
            final String nomObjet, final Indexer indexer) throws Exception {
        int nbSuppression = 0;
        // Recherche des fiches de cette origine qui ne sont pas synchronisee. Donc on les supprime
        FicheUniv myFiche = ReferentielObjets.instancierFiche(nomObjet);
        myFiche.setCtx(_ctx);
        myFiche.init();

        // récupération du nom de domaine de la source locale
        String sourceLocale = ExtensionUtil.getProperty("hws.source");
        if (sourceLocale == null) {
            sourceLocale = "";
        }

        String myClause = "";

        // les apostrophes sont doublées pour rester dans la chaîne SQL
        if (synchronisation.getIndicateurSynchrosAutres().equals("0")) {
            myClause = "WHERE META_DESCRIPTION LIKE '%[HWS_ORIGINE=" + StringUtils.replace(synchronisation.getSource(), "'", "''") + "]%';";
        } else {
            myClause = "WHERE META_DESCRIPTION LIKE '%[HWS_ORIGINE=%' AND META_DESCRIPTION NOT LIKE '%[HWS_ORIGINE=" + StringUtils.replace(sourceLocale, "'", "''") + "]%';";
        }

        try {
            if (myFiche.select(myClause) > 0) {
                while (myFiche.nextItem()) {
                    if (!lstFicheExistante.contains(nomObjet + ";" + myFiche.getIdFiche())) {
                        FicheUnivMgr.supprimerFiche(myFiche, true);
                        nbSuppression++;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Erreur lors de la synchronisation", e);
        }

        return nbSuppression;
    }

    /**
     * Format le nom du tag xml en entrée sous la forme ABCDEF : Formatage de la requête SQL Ainsi AB_CDEF devient AbCdef Abc_def_ghij devient AbcDefGhij
     * ...
     *
     * @param _nomTag the _nom tag
     *
     * @return the string
     */
    public static String formatNomTag(final String _nomTag) {
        String nomTag = _nomTag;
        // on elimine les doublons
        nomTag = nomTag.replace("__", "_");
        // on formate la chaine
        String newTag = new String("");
        for (int i = 0; i < nomTag.length(); i++) {
            if (i == 0) {
                newTag = newTag.concat(nomTag.substring(i, i + 1).toUpperCase());
            } else if (nomTag.substring(i, i + 1).compareTo("_") == 0) {
                newTag = newTag.concat(nomTag.substring(i + 1, i + 2).toUpperCase());
                // on saute l'element suivant qui etait traite en majuscule
                i++;
            } else {
                newTag = newTag.concat(nomTag.substring(i, i + 1).toLowerCase());
            }
        }
        return newTag;
    }
}
