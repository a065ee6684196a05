/*
 * Gathers the helpers behind a back-office XML import and export screen. The label lists are read
 * from numbered configuration entries or from the object registry, ready to fill selection lists.
 * importerDonnees takes the uploaded file from the InfoBean and checks that it is well-formed XML.
 * It then fills an InfosImport from the form values, registers it on the shared
 * ImportExportManager and runs the "IMPORT_BO" importer, storing the result text back under
 * "RESULTAT". synchronizeObject copies field values by reflection from an imported object onto an
 * existing one of the same class.
 */
package com.drarinor.objetspartages.util;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.jaldavex.jtf.upload.UploadedFile;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.calrafen.cms.objetspartages.Objetpartage;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.utils.IntrospectionWrapper;
import com.drarinor.xml.ImportExportManager;
import com.drarinor.xml.XMLValidator;
import com.drarinor.xml.imports.EnteteImport;
import com.drarinor.xml.imports.IImporter;
import com.drarinor.xml.util.InfosImport;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraitementImportUtil {

    private static final Logger LOG = LoggerFactory.getLogger(TraitementImportUtil.class);

    public static final String CLE_TYPE_IMPORT = "TYPE_OBJET";
    public static final String TYPE_IMPORT_UTILISATEUR = "UTILISATEUR";
    public static final String TYPE_IMPORT_GROUPE = "GROUPE";
    public static final String TYPE_IMPORT_FICHE = "FICHE";
    public static final String ECRAN_EXPORT = "SAISIE_EXPORT";
    public static final String ECRAN_IMPORT = "SAISIE_IMPORT";
    public static final String ECRAN_RESULTAT = "RESULTAT";
    public static final String ECRAN_TRANSFORMATION = "SAISIE_TRANSFORMATION";
    public static final String PATH_FOLDER_EXPORT = "export";

    public static Hashtable<String, String> getListeTransformationPourInfoBean() {
        String param = "";
        Hashtable<String, String> transformationsPossibles = new Hashtable<>();
        // The loop reads the keys "importsexports.transformationimport1.source", "...2.source" and
        // so on, and stops at the first missing index, so a gap in the numbering hides every later
        // entry. The label falls back to "Transformation i" because a Hashtable rejects null
        // values.
        for (int i=1; (param = ExtensionUtil.getProperty("importsexports.transformationimport" + i + ".source")) != null;i++) {
            String libelle = ExtensionUtil.getProperty("importsexports.transformationimport" + i + ".libelle");
            transformationsPossibles.put(param,StringUtils.defaultIfEmpty(libelle,"Transformation " + i));
        }
        return transformationsPossibles;
    }

    public static Hashtable<String, String> getListeSourcePourInfoBean() {
        String param = "";
        Hashtable<String, String> sourcesPossibles = new Hashtable<>();
        // Uses the same numbered-key scan as the transformations, stopping at the first index that
        // has no ".code" entry.
        for (int i=1; (param = ExtensionUtil.getProperty("importsexports.source" + i + ".code")) != null;i++) {
            String libelle = ExtensionUtil.getProperty("importsexports.source" + i + ".libelle");
            sourcesPossibles.put(param,StringUtils.defaultIfEmpty(libelle,"Source " + i));
        }
        return sourcesPossibles;
    }

    public static Hashtable<String, String> getListeObjetPourInfoBean() throws Exception {
        Hashtable<String, String> objetsCalraFenDispo = new Hashtable<>();
        for (Objetpartage objet : ReferentielObjets.getObjetsPartagesTries()) {
            // Objects flagged as strictly collaborative are left out. The two entries added after
            // the loop are not registry objects and are always offered.
            if (!objet.isStrictlyCollaboratif()) {
                objetsCalraFenDispo.put(objet.getNomObjet(), objet.getLibelleObjet());
            }
        }
        objetsCalraFenDispo.put("utilisateur", "Utilisateur");
        objetsCalraFenDispo.put("groupe", "Groupe");
        return objetsCalraFenDispo;
    }

    public static void importerDonnees(InfoBean infoBean, OMContext ctx) throws Exception {
        UploadedFile file = (UploadedFile) infoBean.get("XML_FICHIER_FILE");
        File f = null;
        // A missing upload or an empty client file name ends in the "Veuillez saisir le fichier
        // source" error in the else branch.
        if (file != null && file.getContentFilename().length() != 0) {
            f = file.getTemporaryFile();
            // The form entry is replaced by the temporary file's absolute path, so after this call
            // "XML_FICHIER_FILE" holds a String and no longer an UploadedFile.
            infoBean.set("XML_FICHIER_FILE", f.getAbsolutePath());
            try {
                // Any validation failure is rethrown as an ErreurApplicative that carries the
                // parser message, and the import does not start.
                XMLValidator.validate(f, null);
            } catch (Exception e) {
                throw new ErreurApplicative("Le fichier source n'est pas un document XML valide : " + e.getMessage());
            }

            String res = "";
            ImportExportManager iem = ImportExportManager.getInstance();
            InfosImport infosImport = new InfosImport();
            infosImport.setCode("IMPORT_BO");
            infosImport.setLibelle("Import Back Office");
            infosImport.setPathFichier(f.getPath());
            String infoBeanTransformation = infoBean.getString("TRANSFORMATION");
            // The value "0000" is treated like an empty choice, so no transformation is added.
            if (StringUtils.isNotEmpty(infoBeanTransformation) && !infoBeanTransformation.equals("0000")) {
                infosImport.addTransformation(infoBeanTransformation);
            }

            // Source, object type and the two flags are only read for a "SYNCHRONISE" import,
            // compared without regard to case. In that mode the object type is required.
            if ("SYNCHRONISE".equalsIgnoreCase(infoBean.getString("TYPE_IMPORT"))) {
                String infoBeanSourceImport = infoBean.getString("SOURCE_IMPORT");
                if (StringUtils.isNotEmpty(infoBeanSourceImport) && !infoBeanSourceImport.equals("0000")) {
                    infosImport.setSourceImport(infoBeanSourceImport);
                }
                String infoBeanObjetImport = infoBean.getString("OBJET_IMPORT");
                if (StringUtils.isNotEmpty(infoBeanObjetImport) && !infoBeanObjetImport.equals("0000")) {
                    infosImport.setTypeImport(infoBeanObjetImport);
                } else {
                    throw new ErreurApplicative("Veuillez spécifier le type d'objet importé");
                }
                // Only the presence of the form value counts: any non-null string, even an empty
                // one, turns the flag on.
                if (infoBean.getString("SYNCHRONIZED_IMPORT") != null) {
                    infosImport.setSynchronizedImport(true);
                }
                if (infoBean.getString("ALL_IMPORT") != null) {
                    infosImport.setAllSourceImport(true);
                }
            }
            // The import settings are stored on the shared manager instance before the "IMPORT_BO"
            // importer is requested from it and run with the caller's context.
            iem.setInfosImport(infosImport);
            IImporter importManager = iem.getImportManager("IMPORT_BO");
            res = importManager.execute(ctx);
            infoBean.set("RESULTAT", res);
        } else {
            throw new ErreurApplicative("Veuillez saisir le fichier source");
        }
    }

    /**
     * Lecture de la zone de full text d'un objet
     */
    static public String getFullTextString(OMContext ctx, FicheUniv fiche) throws Exception {
        // Returns the display label of the record's attached structure in the record's language,
        // followed by one space when it is not empty. An empty label yields "".
        String res = Structure.getLibelleAffichable(fiche.getCodeRattachement(), fiche.getLangue());

        if (res.length() > 0) {
            res += " " ;
        }
        return res;
    }

    /**
     * Synchronisation d'un objet métier.
     *
     * @param _objetASynchroniser L'objet qui doit être synchronisé
     * @param _objetImporte L'objet contenant les nouvelles données
     * @param action L'action d'import
     * @return L'objet synchronisé
     */
    public static Object synchronizeObject(Object _objetASynchroniser, Object _objetImporte, EnteteImport.Action action) {

        // Objects of different classes are not merged. The target is returned unchanged.
        if (!_objetASynchroniser.getClass().equals(_objetImporte.getClass())) {
            return _objetASynchroniser;
        }
        IntrospectionWrapper reflect = IntrospectionWrapper.getIntrospectionWrapper(_objetImporte.getClass());
        Map<String, Method> tableGetters = reflect.getLstGetter();
        Map<String, Method> tableSetters = reflect.getLstSetter();
        // The id, state and language of a record are saved before the copy loop and put back after
        // it, so imported values never replace them.
        Long idFiche = 0L;
        String etat = "";
        String langue = "";
        String nomObjet = "";
        if (_objetASynchroniser instanceof FicheUniv) {
            idFiche = ((FicheUniv) _objetASynchroniser).getIdFiche();
            etat = ((FicheUniv) _objetASynchroniser).getEtatObjet();
            langue = ((FicheUniv) _objetASynchroniser).getLangue();
            nomObjet = ReferentielObjets.getNomObjet((FicheUniv) _objetASynchroniser);
        }
        // Only fields that have both a getter and a setter are copied.
        for (String nomChamp : tableGetters.keySet()) {
            Method get = tableGetters.get(nomChamp);
            Method set = tableSetters.get(nomChamp);
            if (get == null || set == null) {
                continue;
            }
            try {
                // Builds a per-field switch key from the object name and the field name, with an
                // underscore put before each capital. For example, "dateCreation" on object "x"
                // gives "import.X.DATE_CREATION". For non-record objects the object name is "",
                // giving "import..DATE_CREATION".
                String importDonnee = ExtensionUtil.getProperty("import." + nomObjet.toUpperCase() + "." + nomChamp.replaceAll("(.)(\\p{Lu})", "$1_$2").toUpperCase());
                // AJOUTER and MODIFIER copy every field. IMPORTER copies a field unless its switch
                // is set to "0". Any other action copies nothing.
                if (action != EnteteImport.Action.AJOUTER && action != EnteteImport.Action.MODIFIER && (action != EnteteImport.Action.IMPORTER || !StringUtils.isEmpty(importDonnee) && importDonnee.equals("0"))) {
                    continue;
                }
                Object value = get.invoke(_objetImporte);
                Object clonedValue = value;
                // Strings are assigned as they are. Other values are copied with
                // BeanUtils.cloneBean, falling back to the same reference when the class cannot be
                // instantiated.
                if (value != null && !(value instanceof String)) {
                    try {
                        clonedValue = BeanUtils.cloneBean(value);
                    } catch (InstantiationException e) {
                        clonedValue = value;
                    }
                }
                set.invoke(_objetASynchroniser, clonedValue);
            } catch (Exception e) {
                // Any other failure is logged, and only that field is left as it was.
                LOG.error(e.getMessage(), e);
            }
        }
        if (_objetASynchroniser instanceof FicheUniv) {
            ((FicheUniv) _objetASynchroniser).setIdFiche(idFiche);
            ((FicheUniv) _objetASynchroniser).setEtatObjet(etat);
            ((FicheUniv) _objetASynchroniser).setLangue(langue);
        }
        return _objetASynchroniser;
    }
}
