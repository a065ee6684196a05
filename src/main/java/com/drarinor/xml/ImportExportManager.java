/*
 * Holds parameterised exports keyed by code and prepared imports keyed by code, and runs an import
 * on request. getImportManager hands back a deferred importer; calling it runs importer, which
 * passes the file through each XSL sheet in turn and streams the last output through
 * TraitementImportNode. For a synchronised result, it then deletes the records of the imported
 * type that the file no longer lists. Finally it builds a text report. setExports swaps the whole
 * export map, while setInfosImport adds or replaces one import at a time.
 */
package com.drarinor.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.xml.bean.ResultatFiche;
import com.drarinor.xml.imports.IImporter;
import com.drarinor.xml.util.InfosExport;
import com.drarinor.xml.util.InfosImport;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.exception.ErreurApplicative;

/**
 * Le gestionnaire des imports et exports XML (bean "importExportManager" du contexte core) : les
 * exports paramétrés déclarés par code, et les imports préparés par code
 * ({@link #setInfosImport(InfosImport)}) qu'il exécute.
 */
public class ImportExportManager implements IImportExportManager {

    public static final String ID_BEAN = "importExportManager";

    /**
     * A LinkedHashMap keeps declaration order by default; after setExports the order is whatever
     * the supplied map gives.
     */
    private Map<String, InfosExport> exports = new LinkedHashMap<>();

    /**
     * A concurrent map, so imports can be registered while others are looked up; a null code is
     * rejected by ConcurrentHashMap with a NullPointerException.
     */
    private final Map<String, InfosImport> imports = new ConcurrentHashMap<>();

    public static ImportExportManager getInstance() {
        return ApplicationContextManager.getCoreContextBean(ID_BEAN, ImportExportManager.class);
    }

    public Map<String, InfosExport> getExports() {
        return exports;
    }

    public void setExports(final Map<String, InfosExport> exports) {
        this.exports = exports;
    }

    @Override
    public InfosExport getInfosExport(final String codeExport) throws ErreurApplicative {
        // An unknown or null code yields null here and so the error below.
        final InfosExport infosExport = exports.get(codeExport);
        if (infosExport == null) {
            throw new ErreurApplicative("Export inconnu : " + codeExport);
        }
        return infosExport;
    }

    @Override
    public InfosExport getExportManager(final String codeExport) throws ErreurApplicative {
        // Same lookup and same error as getInfosExport; the returned InfosExport supplies the
        // extractor through getExtracteur.
        return getInfosExport(codeExport);
    }

    public void setInfosImport(final InfosImport infosImport) {
        // A second import with the same code replaces the first.
        imports.put(infosImport.getCode(), infosImport);
    }

    /**
     * @return l'import préparé sous ce code
     * @throws ErreurApplicative si aucun import n'est préparé sous ce code
     */
    public IImporter getImportManager(final String codeImport) throws ErreurApplicative {
        final InfosImport infosImport = imports.get(codeImport);
        if (infosImport == null) {
            throw new ErreurApplicative("Import inconnu : " + codeImport);
        }
        // The lambda captures the InfosImport found now, so a later setInfosImport under the same
        // code does not change an importer already handed out; nothing runs until execute is
        // called.
        return ctx -> importer(infosImport, ctx);
    }

    /**
     * Transforme le fichier par les feuilles XSL de l'import, traite ses items, supprime pour un
     * import synchronisé les fiches de la source que le fichier ne contient plus.
     *
     * @return le compte rendu
     */
    private static String importer(final InfosImport infosImport, final OMContext ctx) throws Exception {
        // Reassigned after each transformation so each sheet reads the previous output: with two
        // sheets, file → tmp1 → tmp2, and tmp2 is what gets parsed.
        File fichier = new File(infosImport.getPathFichier());
        final List<File> temporaires = new ArrayList<>();
        final boolean toutesSources = infosImport.isAllSourceImport();
        final TraitementImportNode traitement = new TraitementImportNode(infosImport);
        final ResultatImport resultat;
        try {
            for (String xsl : infosImport.getTransformations()) {
                // Relative sheet names are resolved against the application's XSL directory.
                final File xslFile = new File(xsl).isAbsolute() ? new File(xsl) : new File(WebAppUtil.getXslPath(), xsl);
                final File transforme = File.createTempFile("import", ".xml");
                temporaires.add(transforme);
                // The input is read through a SAX reader with external entities and external DTD
                // loading turned off.
                TransformerFactory.newInstance().newTransformer(new StreamSource(xslFile)).transform(sourceSansEntitesExternes(fichier), new StreamResult(transforme));
                fichier = transforme;
            }
            final XMLInputFactory factory = XMLInputFactory.newInstance();
            // The StAX reader gets no DTD support, and coalescing delivers each text run as a
            // single characters event.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_COALESCING, true);
            try (InputStream in = new FileInputStream(fichier)) {
                resultat = traitement.execute(ctx, factory.createXMLEventReader(in));
            }
        } finally {
            // Runs even when a transformation or the processing fails; only temporary files are
            // listed, so the source file is kept.
            for (File temporaire : temporaires) {
                temporaire.delete();
            }
        }
        // Deletion happens only after the temporaries are gone and only when the processing marked
        // the result as synchronised.
        if (resultat.isSynchronise) {
            supprimerNonSynchronises(ctx, resultat, toutesSources);
        }
        return compteRendu(resultat);
    }

    private static SAXSource sourceSansEntitesExternes(final File fichier) throws Exception {
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(fichier.toURI().toString()));
    }

    /**
     * Supprime les fiches du type importé venues de la source de l'import (ou de toute source
     * d'import) que l'import n'a pas traitées.
     */
    private static void supprimerNonSynchronises(final OMContext ctx, final ResultatImport resultat, final boolean toutesSources) throws Exception {
        // An unknown type aborts before any deletion.
        final FicheUniv fiche = ReferentielObjets.instancierFiche(resultat.typeImport);
        if (fiche == null) {
            throw new ErreurApplicative("Type d'objet inconnu : " + resultat.typeImport);
        }
        final String nomObjet = ReferentielObjets.getNomObjet(fiche);
        final Set<Long> traitees = new HashSet<>();
        // When no record of this object name was processed, the set stays empty and every matching
        // row is deleted: with rows 10, 11 and 12 and processed ids 10 and 12, only 11 goes.
        for (ResultatFiche resultatFiche : resultat.getListeElementTraite().getOrDefault(nomObjet, Set.of())) {
            traitees.add(resultatFiche.getIdFiche());
        }
        final Set<Long> aSupprimer = new HashSet<>();
        // All-sources mode takes every record with a non-blank import source; otherwise the second
        // parameter limits it to this import's source.
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT META_ID_FICHE FROM METATAG WHERE META_CODE_OBJET = ? AND "
                + (toutesSources ? "META_SOURCE_IMPORT <> ''" : "META_SOURCE_IMPORT = ?"))) {
            stmt.setString(1, ReferentielObjets.getCodeObjet(fiche));
            if (!toutesSources) {
                stmt.setString(2, resultat.sourceImport);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    if (!traitees.contains(rs.getLong(1))) {
                        aSupprimer.add(rs.getLong(1));
                    }
                }
            }
        }
        // One record object is reused for every id; its label is read before deletion so the
        // report can still name it.
        fiche.init();
        fiche.setCtx(ctx);
        for (Long idFiche : aSupprimer) {
            fiche.setIdFiche(idFiche);
            fiche.retrieve();
            resultat.listeElementSupprime.put(idFiche, fiche.getLibelleAffichable());
            FicheUnivMgr.supprimerFiche(fiche, true);
            resultat.nbElementSupprime++;
        }
    }

    /**
     * A counts line, such as "3 item(s) lu(s), 1 fiche(s) ajoutée(s), 2 modifiée(s), 0
     * supprimée(s), 0 erreur(s).", followed by one line per processed record and one per deleted
     * record.
     */
    private static String compteRendu(final ResultatImport resultat) {
        final StringBuilder sb = new StringBuilder();
        sb.append(resultat.nbEnregistrement).append(" item(s) lu(s), ").append(resultat.nbElementAjoute).append(" fiche(s) ajoutée(s), ")
                .append(resultat.nbElementModifie).append(" modifiée(s), ").append(resultat.nbElementSupprime).append(" supprimée(s), ")
                .append(resultat.nbErreur).append(" erreur(s).");
        for (Map.Entry<String, Collection<ResultatFiche>> traitees : resultat.getListeElementTraite().entrySet()) {
            for (ResultatFiche fiche : traitees.getValue()) {
                sb.append("\n").append(traitees.getKey()).append(" ").append(fiche.getCode()).append(" (").append(fiche.getLangue()).append(") : ")
                        .append(fiche.getLibelle());
            }
        }
        for (Map.Entry<Long, String> supprimee : resultat.getListeElementSupprime().entrySet()) {
            sb.append("\nsupprimée : ").append(supprimee.getValue()).append(" [").append(supprimee.getKey()).append("]");
        }
        return sb.toString();
    }
}
