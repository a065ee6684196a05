package com.drarinor.xml;

import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.database.SOSJDBCProxy;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.calrafen.extension.module.plugin.objetspartages.IPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheHelper;
import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.StructureModele;
import com.drarinor.objetspartages.util.TraitementImportUtil;
import com.drarinor.synchro.SynchroGroupedsiStructure;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.IntrospectionWrapper;
import com.drarinor.xml.imports.EnteteImport;
import com.drarinor.xml.imports.EnteteImport.Action;
import com.drarinor.xml.util.InfosImport;
import com.drarinor.xml.util.ResultatFicheUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * La classe est responsable du pilotage de l'import d'un sous arbre XML : parcours du sous arbre XML,
 * création des fiches (avec récupération des données se trouvant dans le sous arbre)
 */
public class TraitementImportNode extends TraitementImport implements ITraitementImport {

    private String inTreeDefaut = "1";

    public TraitementImportNode(InfosImport infosImport) {
        super(infosImport);
    }

    /**
     * Il parcourt le sous arbre XML
     * Il va instancier une fiche, récupérer données, puis créer ou modifier la fiche en fonction du status (action)
     *
     * @param ctx
     * @param xmlr
     * @return {@link ResultatImport}
     * @throws Exception
     */
    @Override
    public ResultatImport execute(OMContext ctx, XMLEventReader xmlr) throws Exception {

        // Only the exact value "0" changes the default, applied at the start of each item and to
        // nodes without a setter.
        String szTree = ExtensionUtil.getProperty("import.structures.intree");
        if( "0".equals(szTree) ) {
            this.inTreeDefaut = "0";
        }

        FicheUniv ficheUniv = null;
        String objet = "";

        try {
            while (xmlr.hasNext()) {
                XMLEvent xmlEvent = xmlr.nextEvent();
                /* On récupère les données pour l'entête et donc le type d'objet dans l'entête */
                if ( xmlEvent.isStartElement() && xmlEvent.asStartElement().getName().getLocalPart().equals("ITEM") ) {
                    // Counted for each ITEM, even one without a header or whose header is
                    // rejected.
                    resultatImport.nbEnregistrement++;

                    objet = "";
                    EnteteImport entete = null;

                    /* On parcourt le contenu de l'item */
                    while (!( xmlEvent.isEndElement() && xmlEvent.asEndElement().getName().getLocalPart().equals("ITEM") )) {
                        xmlEvent = xmlr.nextEvent();
                        /* On a trouvé l'entete */
                        if ( xmlEvent.isStartElement() && xmlEvent.asStartElement().getName().getLocalPart().equals("ENTETE") ) {

                            try {
                                entete = new EnteteImport(xmlr);

                                if (StringUtils.isEmpty(entete.getObjet())){
                                    throw new ErreurApplicative("Le type d'objet <OBJET> n'est pas renseigné");
                                }
                                if (StringUtils.isEmpty(entete.getCode())){
                                    throw new ErreurApplicative("Le code de l'objet <CODE> n'est pas renseigné");
                                }

                                objet = entete.getObjet();

                                logger.debug("Element "+objet.toLowerCase()+" trouvé");

                            } catch (Exception e) {
                                resultatImport.nbErreur++;
                                logger.error( "Erreur dans l'entête de l'item", e );
                                // Leaves the item loop. The outer loop then passes over the rest
                                // of this item's events, since it only reacts to an <ITEM> start.
                                break;
                            }

                            try {
                                ficheUniv = ReferentielObjets.instancierFiche(objet);

                                if (ficheUniv != null) {
                                    ficheUniv.init();
                                    this.importItemFiche(ctx, entete, ficheUniv, xmlr);

                                } else {
                                    resultatImport.nbErreur++;
                                    logger.error("Objet "+objet+" non instanciable");
                                }

                                // Structure synchronisation runs only when importItemFiche did not
                                // throw.
                                if (ficheUniv != null && ficheUniv instanceof StructureModele) {
                                    SynchroGroupedsiStructure.synchroniserGroupeDsi(ctx, (StructureModele) ficheUniv);
                                }
                            } catch (Exception e) {
                                logger.error( e.getMessage(), e );
                                resultatImport.nbErreur++;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            logger.info( "Erreur bloquante dans le parsing des données xml", e );
            resultatImport.nbErreur++;
        }

        return resultatImport;
    }

    /**
     * Lit les données de la balise DONNEES et les affecte à la fiche via ses accesseurs.
     * @param fiche fiche de type Structure, Rubrique, ...
     * @param lstObjets liste des objets plugins importés
     * @param xmlr xmlreader
     * @param nomObjet nom de l'objet dans le fichier de paramètres
     * @param action action à appliquer
     * @throws Exception
     */
    public void importItemFicheSetDonnees(OMContext ctx, FicheUniv fiche, List<ObjetPluginContenu> lstObjets, String nomObjet, XMLEventReader xmlr, Action action ) throws Exception {
        IntrospectionWrapper wrapper = new IntrospectionWrapper( fiche.getClass() );
        this.inTree = inTreeDefaut;

        // Valeurs par défaut issues du fichier de paramètres, uniquement en ajout
        if( action==Action.AJOUTER ) {
            // Applied before the XML data, so values present in the item override these defaults.
            TraitementImportHelper.initialiserValeursImport(fiche, nomObjet);
        }

        XMLEvent xmlEvent = xmlr.nextEvent();
        while (!( xmlEvent.isEndElement() && xmlEvent.asEndElement().getName().getLocalPart().equals("DONNEES") )) {

            if (xmlEvent.isStartElement()) {
                String nodeName = xmlEvent.asStartElement().getName().getLocalPart();

                logger.debug("NodeName : " + nodeName);
                String nomAccesseur = "";
                // CODE_RATTACHEMENT gives CodeRattachement. Every segment must be non-empty: a
                // leading, trailing or doubled underscore yields an empty token, and substring
                // then throws.
                String[] tokens = nodeName.split("_", -2);

                // Construction du nom de l'accesseur
                for ( String token : tokens ) {
                    nomAccesseur += token.substring(0, 1).toUpperCase() + token.substring(1).toLowerCase();
                }
                logger.debug("nomAccesseur : " + nomAccesseur);

                // Détection d'un éventuel sous élément
                String nomSousObjet = "";

                xmlEvent = xmlr.peek();
                // Whitespace between tags is consumed so that the peek sees a child start element.
                if ((xmlEvent != null) && (xmlEvent.isCharacters()) && (xmlEvent.asCharacters().getData().trim().equals(""))) { // On saute les caractères vides
                    while ((xmlEvent != null) && (xmlEvent.isCharacters()) && (xmlEvent.asCharacters().getData().trim().equals(""))) {
                        xmlEvent = xmlr.nextEvent();
                        xmlEvent = xmlr.peek();
                    }
                }

                if ((xmlEvent != null) && (xmlEvent.isStartElement())){
                    nomSousObjet = xmlEvent.asStartElement().getName().getLocalPart();
                }

                if (nomSousObjet.length() > 0) {// On a trouvé un  sous élément

                    List<String> classNames = new ArrayList<>();

                    // Candidates come from plugins active for this fiche class. An element is
                    // matched by simple class name, so <LIEN_FICHE> matches a class named
                    // LienFiche.
                    for (IPluginFiche plugin : PluginFicheHelper.getPlugins()) {
                        if (plugin.isActive(fiche.getClass().getName())) {
                            if (plugin.getObjets() != null){
                                classNames.addAll(plugin.getObjets());
                            }
                        }
                    }

                    // Recherche de la classe ObjetPlugin qui va contenir ce noeud
                    Class<?> classeTemp = null;
                    Class<?> classeDeclarationObjet = null;
                    for (String name : classNames) {
                        classeTemp = Class.forName(name);

                        String[] tokensSousObjet = nomSousObjet.split("_", -2);
                        String classeXMLSousObjet = "";
                        for ( String element : tokensSousObjet ) {
                            classeXMLSousObjet += element.substring(0, 1).toUpperCase() + element.substring(1).toLowerCase();
                        }

                        String nomDeclarationObjet = classeTemp.getName();
                        if (nomDeclarationObjet.lastIndexOf('.')!=-1) {
                            nomDeclarationObjet = nomDeclarationObjet.substring(nomDeclarationObjet.lastIndexOf('.') + 1);
                        }
                        if (nomDeclarationObjet.equals(classeXMLSousObjet)) {
                            classeDeclarationObjet = classeTemp;
                            break;
                        }
                    }

                    if (classeDeclarationObjet != null) {
                        lstObjets.addAll(this.importSousObjet(ctx, infosImport.getTypeImport(), nomSousObjet, classeDeclarationObjet, xmlr));

                    }
                    xmlEvent = xmlr.nextEvent();

                } else { // On remplit les données simples

                    String valeur = "";

                    // Only the first text event is read. An element with no text gives an empty
                    // value, which is imported only when bImportNoeudsVides is set.
                    if (xmlEvent != null && xmlEvent.isCharacters()){
                        valeur = xmlEvent.asCharacters().getData();
                    }

                    if (valeur.length()>0 || bImportNoeudsVides) { // Cas d'un noeud simple

                        Method accesseur = null;
                        Object[] args = new Object[1];

                        // On cherche l'accesseur du même nom ; à défaut, le noeud ne sert qu'à la visibilité
                        accesseur = wrapper.getSetter( nomAccesseur );
                        if (accesseur != null) {

                            Class<?>[] parametres = accesseur.getParameterTypes();
                            // The conversion runs before the action is checked. A malformed Long
                            // or Integer throws even when the value would not be written.
                            args[0] = TraitementImportHelper.format( parametres[0], valeur );

                            // on recupere le parametre pour savoir si ajouter la donnée
                            String importDonnee = ExtensionUtil.getProperty("import." + nomObjet.toUpperCase() + "." + nodeName ) ;

                            /* Si le paramètre vaut 0, la donnée n'est pas mise à jour en modification ou en import */
                            if ((((action == Action.MODIFIER) || (action == Action.IMPORTER)) &&
                                    ((importDonnee == null) || (importDonnee.equals("")) || !importDonnee.equals("0")))) {
                                // On a modification or an import, the value is written unless
                                // import.<NOMOBJET>.<NODE> is exactly "0". On an add, only a
                                // non-empty value is written, whatever the parameter says.
                                accesseur.invoke(fiche, args);
                            } else if (action == Action.AJOUTER) {
                                if (!valeur.equals("")) {
                                    accesseur.invoke(fiche, args);
                                }
                            }
                        } else if (nodeName.equals("VISIBLE")) {
                            // A node without a setter drives inTree. VISIBLE sets it to the node's
                            // text, and any other unknown node resets it to the default. A VISIBLE
                            // node therefore only counts when no unknown node follows it inside
                            // DONNEES.
                            this.inTree = valeur;

                        } else {
                            this.inTree = inTreeDefaut;

                        }

                    }

                    // Consumes the peeked event: the text, or the end tag of an empty element.
                    xmlEvent = xmlr.nextEvent();
                }
            } else {
                xmlEvent = xmlr.nextEvent();
            }

        }

    }


    /**
     * Importe une fiche décrite par un item XML.
     * - 1- Récupérer le code et la langue de la fiche, et sélectionner l'objet correspondant
     * - 2- Appel du traitement sur les données
     * - 3- selon l'action demandée ajouter, modifier, supprimer l'objet
     *
     * @param ctx
     * @param entete
     * @param fiche
     * @param xmlr
     * @throws Exception
     */
    public void importItemFiche(OMContext ctx, EnteteImport entete, FicheUniv fiche, XMLEventReader xmlr) throws Exception {
        int countRs = 0;
        String nomObjet = ReferentielObjets.getNomObjet(fiche);
        Metatag meta = null;

        if (this.resultatImport.listeElementTraite.get( nomObjet ) == null) {
            this.resultatImport.listeElementTraite.put( nomObjet, new ArrayList<>());
        }

        fiche.setCtx(ctx);

        List<ObjetPluginContenu> lstObjets = new ArrayList<>();

        // A blank record of the same type. It takes the values of the first updated record through
        // synchronizeObject, and is then used to align the other rows of the selection.
        FicheUniv ficheReference = ReferentielObjets.instancierFiche(ReferentielObjets.getNomObjet(ReferentielObjets.getCodeObjet(fiche)));
        ficheReference.init();
        ficheReference.setCtx(ctx);

        // With an empty code or language no select is made, countRs stays 0 and the item is
        // handled as a new record.
        if (entete.getCode().length() > 0 && entete.getLangue().length() > 0) {
            // A row in state 0003 is preferred as the source of current values. The select is then
            // run again with no state filter, so the nextItem loops below walk every state of this
            // code and language and skip the 0003 row.
            countRs = fiche.selectCodeLangueEtat(entete.getCode(), entete.getLangue(), "0003");
            if (countRs != 0) {
                // on récupère l'objet indiqué par le select pour obtenir les valeurs qu'il faudra mettre à jour
                fiche.nextItem();
                // Réinitialisation pour la suite du traitement
                countRs = fiche.selectCodeLangueEtat(entete.getCode(), entete.getLangue(), "");
            } else {
                // No 0003 row exists: the first row of any state is loaded. countRs stays 0 only
                // when the code and language pair is absent.
                countRs = fiche.selectCodeLangueEtat(entete.getCode(), entete.getLangue(), "");
                // on récupère l'objet indiqué par le select pour obtenir les valeurs qu'il faudra mettre à jour
                fiche.nextItem();
            }
        }

        // Skips the header's remaining events up to <DONNEES>. If none follows, nextEvent throws
        // NoSuchElementException, which execute counts as an item error.
        XMLEvent xmlEvent = xmlr.nextEvent();
        // on avance de ligne xml en ligne xml, tant qu'on a pas atteint la balise <DONNEES>
        while (!( xmlEvent.isStartElement() && xmlEvent.asStartElement().getName().getLocalPart().equals("DONNEES") )) {
            xmlEvent = xmlr.nextEvent();
        }

        // on ajoute, donc on met à jour une fiche vide, et non celle qui se trouve dans le select
        if ( countRs == 0  && ( entete.getAction() == Action.IMPORTER ) ) {
            importItemFicheSetDonnees(ctx, fiche, lstObjets, entete.getObjet(), xmlr, Action.AJOUTER);

        } else {
            // import ou modif sur la fiche récupéré du select
            importItemFicheSetDonnees(ctx, fiche, lstObjets, entete.getObjet(), xmlr, entete.getAction());
        }

        if (entete.getAction() == Action.IMPORTER) {
            if (countRs == 0) { // si select vide donc la fiche ne doit pas exister
                fiche.setCode(entete.getCode());
                fiche.setLangue(entete.getLangue());
                // Only state 0001 is taken from the header. Any other or missing state creates the
                // record in 0003.
                if (entete.getEtat() != null && entete.getEtat().equals("0001")) {
                    fiche.setEtatObjet("0001");
                } else {
                    fiche.setEtatObjet("0003");
                }
                fiche.add();
                meta = FicheUnivMgr.lireMeta(fiche);
                // update metatag
                if(StringUtils.isNotEmpty( entete.getSource() )) {
                    meta.setMetaSourceImport(entete.getSource());
                }
                meta.setMetaInTree(this.inTree);
                meta.synchroniser(fiche, false);
                FicheUnivMgr.enregistrerMeta(meta);
                // liaisons vers d'autres objets : PluginFiche
                PluginFicheHelper.ajouterObjets(fiche, meta, lstObjets, null);
                this.resultatImport.listeElementTraite.get( nomObjet ).add( ResultatFicheUtil.mapResultatFiche( fiche ) );
                this.resultatImport.nbElementAjoute++;

            } else {
                meta = FicheUnivMgr.lireMeta(fiche);
                // An existing record is updated only when its import source matches the header's,
                // ignoring case. Otherwise nothing is written or counted. Each further row is
                // checked on its own source below.
                if (meta.getMetaSourceImport().equalsIgnoreCase(entete.getSource())) {

                    fiche.update();
                    ficheReference = (FicheUniv) TraitementImportUtil.synchronizeObject(ficheReference, fiche, entete.getAction());

                    meta.setMetaInTree(this.inTree);
                    meta.synchroniser(fiche, false);
                    FicheUnivMgr.enregistrerMeta(meta);
                    // liaisons vers d'autres objets : PluginFiche
                    PluginFicheHelper.synchroniserListeObjets(fiche, meta, lstObjets);

                    this.resultatImport.listeElementTraite.get( nomObjet ).add( ResultatFicheUtil.mapResultatFiche( fiche ) );
                    this.resultatImport.nbElementModifie++;

                    while( fiche.nextItem() ) {
                        if (!"0003".equals(fiche.getEtatObjet())) {
                            meta = FicheUnivMgr.lireMeta(fiche);
                            if (meta.getMetaSourceImport().equalsIgnoreCase(entete.getSource())) {
                                fiche = (FicheUniv)TraitementImportUtil.synchronizeObject(fiche, ficheReference, entete.getAction());
                                fiche.update();
                                meta.setMetaInTree(this.inTree);
                                meta.synchroniser(fiche, false);
                                FicheUnivMgr.enregistrerMeta(meta);
                                // liaisons vers d'autres objets : PluginFiche
                                PluginFicheHelper.synchroniserListeObjets(fiche, meta, lstObjets);
                            }
                        }
                    }
                }
            }

        } else if(entete.getAction() == Action.AJOUTER && countRs == 0) {
            // An add runs only when no row exists. An add on an existing code and language, or a
            // modification with no row, writes and counts nothing, although the data were already
            // set on the fiche.
            fiche.setCode(entete.getCode());
            fiche.setLangue(entete.getLangue());
            if (entete.getEtat() != null && entete.getEtat().equals("0001")) {
                fiche.setEtatObjet("0001");
            } else {
                fiche.setEtatObjet("0003");
            }
            fiche.add();
            // Unlike the import branch, this branch does not set the import source in the metatag.
            meta = FicheUnivMgr.lireMeta(fiche);
            meta.setMetaInTree(this.inTree);
            meta.synchroniser(fiche, false);
            FicheUnivMgr.enregistrerMeta(meta);
            // liaisons vers d'autres objets : PluginFiche
            PluginFicheHelper.ajouterObjets(fiche, meta, lstObjets, null);

            this.resultatImport.listeElementTraite.get( nomObjet ).add(ResultatFicheUtil.mapResultatFiche( fiche )) ;
            this.resultatImport.nbElementAjoute++;

        } else if(entete.getAction() == Action.MODIFIER && countRs > 0) {
            // Rows in state 0003 are not realigned in the loop below. The other rows receive the
            // reference values without the source check done for an import.
            fiche.update();
            meta = FicheUnivMgr.lireMeta(fiche);
            meta.setMetaInTree(this.inTree);
            meta.synchroniser(fiche, false);
            FicheUnivMgr.enregistrerMeta(meta);
            // liaisons vers d'autres objets : PluginFiche
            PluginFicheHelper.synchroniserListeObjets(fiche, meta, lstObjets);

            // The reference is filled only after the first record is saved. The rows aligned below
            // are the ones after it in the selection.
            ficheReference = (FicheUniv)TraitementImportUtil.synchronizeObject(ficheReference, fiche, entete.getAction());

            this.resultatImport.listeElementTraite.get( nomObjet ).add( ResultatFicheUtil.mapResultatFiche( fiche ) );
            this.resultatImport.nbElementModifie++;

            while (fiche.nextItem()) {
                if (!"0003".equals(fiche.getEtatObjet())) {
                    /* On aligne les valeurs sur la fiche de référence */
                    fiche = (FicheUniv) TraitementImportUtil.synchronizeObject(fiche, ficheReference, entete.getAction());

                    fiche.update();
                    meta = FicheUnivMgr.lireMeta(fiche);
                    meta.setMetaInTree(this.inTree);
                    meta.synchroniser(fiche, false);
                    FicheUnivMgr.enregistrerMeta(meta);
                    // liaisons vers d'autres objets : PluginFiche
                    PluginFicheHelper.synchroniserListeObjets(fiche, meta, lstObjets);
                }
            }

        } else if(entete.getAction() == Action.SUPPRIMER && countRs > 0) {
            FicheUnivMgr.supprimerFiche(fiche, true);
            this.resultatImport.listeElementTraite.get( nomObjet ).add(ResultatFicheUtil.mapResultatFiche( fiche )) ;
            this.resultatImport.nbElementSupprime++;
            // The other rows of the selection are deleted whatever their state (the 0003 row, deleted
            // above, comes back in it), but the deletion is counted once.
            while (fiche.nextItem()) {
                if (!"0003".equals(fiche.getEtatObjet())) {
                    FicheUnivMgr.supprimerFiche(fiche, true);
                }
            }
        }

        // Runs after each item, whatever the action.
        SOSJDBCProxy.cleanConnection( ctx.getConnection() );

    }
    @Override
    public void setLogger(Logger logger){
        this.logger = logger;
    }

}
