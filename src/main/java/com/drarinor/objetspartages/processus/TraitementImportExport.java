package com.drarinor.objetspartages.processus;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.util.TraitementImportUtil;
import com.drarinor.xml.ImportExportManager;
import com.drarinor.xml.exports.Exporter;
import com.drarinor.xml.util.InfosExport;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.ProcessusBean;

/**
 * Le processus des imports et exports XML du back-office, réservé aux webmestres.
 * <ul>
 * <li>IMPORTER (par défaut) prépare l'écran SAISIE_IMPORT : fichier (XML_FICHIER_FILE),
 * transformation, import simple ou synchronisé (source, type d'objet, options) ; VALIDER importe
 * le fichier ({@link TraitementImportUtil#importerDonnees}) ;</li>
 * <li>EXPORTER prépare l'écran SAISIE_EXPORT : l'export paramétré (CODE_EXPORT) et ses critères ;
 * VALIDER écrit le fichier de l'export dans le dossier export des fichiers déposés (FICHIER, lu par
 * FileReaderServlet) ;</li>
 * <li>l'écran RESULTAT montre le compte rendu (RESULTAT) ; VALIDER termine le processus.</li>
 * </ul>
 */
public class TraitementImportExport extends ProcessusBean {

    public TraitementImportExport(final InfoBean infoBean) {
        super(infoBean);
    }

    @Override
    public boolean traiterAction() throws Exception {
        etat = 1;
        final AutorisationBean autorisations = (AutorisationBean) getGp().getSessionUtilisateur().getInfos().get("AUTORISATIONS");
        if (autorisations == null || !autorisations.isWebMaster()) {
            infoBean.setEcranRedirection("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER");
            infoBean.setEcranLogique("LOGIN");
            return false;
        }
        ecranLogique = infoBean.getEcranLogique();
        action = infoBean.getActionUtilisateur();
        if (TraitementImportUtil.ECRAN_RESULTAT.equals(ecranLogique)) {
            etat = 2;
        } else if (TraitementImportUtil.ECRAN_IMPORT.equals(ecranLogique) && "VALIDER".equals(action)) {
            TraitementImportUtil.importerDonnees(infoBean, this);
            ecranLogique = TraitementImportUtil.ECRAN_RESULTAT;
        } else if (TraitementImportUtil.ECRAN_EXPORT.equals(ecranLogique) && "VALIDER".equals(action)) {
            exporter();
        } else if ("EXPORTER".equals(action) || TraitementImportUtil.ECRAN_EXPORT.equals(ecranLogique)) {
            final Hashtable<String, String> exports = new Hashtable<>();
            for (Map.Entry<String, InfosExport> export : ImportExportManager.getInstance().getExports().entrySet()) {
                exports.put(export.getKey(), export.getValue().getLibelle());
            }
            infoBean.set("LISTE_EXPORTS", exports);
            ecranLogique = TraitementImportUtil.ECRAN_EXPORT;
        } else {
            infoBean.set("LISTE_OBJETS", TraitementImportUtil.getListeObjetPourInfoBean());
            infoBean.set("LISTE_SOURCES", TraitementImportUtil.getListeSourcePourInfoBean());
            infoBean.set("LISTE_TRANSFORMATIONS", TraitementImportUtil.getListeTransformationPourInfoBean());
            ecranLogique = TraitementImportUtil.ECRAN_IMPORT;
        }
        infoBean.setEcranLogique(ecranLogique);
        return etat == 2;
    }

    private void exporter() throws Exception {
        final ImportExportManager manager = ImportExportManager.getInstance();
        final File dossier = new File(WebAppUtil.getUploadDefaultPath(), TraitementImportUtil.PATH_FOLDER_EXPORT);
        dossier.mkdirs();
        final File fichier = new File(dossier, manager.getExportManager(infoBean.getString(Exporter.CODE_EXPORT)).getExtracteur().getFileName());
        new Exporter(manager).execute(infoBean, this, fichier);
        infoBean.set("FICHIER", TraitementImportUtil.PATH_FOLDER_EXPORT + "/" + fichier.getName());
        infoBean.set("RESULTAT", "Export " + infoBean.getString(Exporter.CODE_EXPORT) + " : " + fichier.length() + " octet(s)");
        ecranLogique = TraitementImportUtil.ECRAN_RESULTAT;
    }
}
