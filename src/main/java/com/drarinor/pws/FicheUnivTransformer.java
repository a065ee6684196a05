/*
 * Turns an XML export stream into FicheUnivImport objects. listeDOM2Fiche creates one fiche per
 * element named after its type, and lireFiche gathers its deletion date, mediatheque path,
 * resources with media and plugin objects. It then fills the fiche's simple properties last.
 * renseigner does every fill by reflection and conversion, while elements supplies the child
 * elements each step walks. Unknown types are logged and skipped; other failures propagate.
 */
package com.drarinor.pws;

import java.lang.reflect.Method;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import com.calrafen.extension.module.plugin.objetspartages.IPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheHelper;
import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.Ressource;
import com.drarinor.pws.om.FicheUnivImport;
import com.drarinor.pws.om.RessourceEtMediaAssocie;
import com.drarinor.utils.IntrospectionWrapper;
import com.drarinor.xml.TraitementImportHelper;
import com.jaldavex.jtf.database.OMContext;

/**
 * Lecture des fiches d'un export XML-RPC ({@link ExportFicheIntrospection}) : chaque élément de
 * LISTE_OBJETS est une fiche du type de son nom, dont chaque balise simple renseigne la propriété
 * de même nom (AB_CDEF : setAbCdef) ; les listes &lt;OBJETS&gt; donnent ses objets liés,
 * listeMediaRessources ses fichiers.
 */
public final class FicheUnivTransformer {

    private static final Logger LOG = LoggerFactory.getLogger(FicheUnivTransformer.class);

    /**
     * @param racine la racine du flux (ROOT, ou LISTE_OBJETS elle-même)
     * @param source la source du flux
     */
    public static Vector<FicheUnivImport> listeDOM2Fiche(final Node racine, final OMContext ctx, final String source) throws Exception {
        final Vector<FicheUnivImport> fiches = new Vector<>();
        // Under any other root, each element child is treated as a list of fiches.
        final List<Node> listes = "LISTE_OBJETS".equals(racine.getNodeName()) ? List.of(racine) : elements(racine);
        for (Node liste : listes) {
            for (Node noeudFiche : elements(liste)) {
                final FicheUniv fiche = ReferentielObjets.instancierFiche(noeudFiche.getNodeName());
                // An unknown tag name yields no fiche; the rest of the stream is still read.
                if (fiche == null) {
                    LOG.warn("Objet inconnu " + noeudFiche.getNodeName() + " dans le flux de la source " + source);
                    continue;
                }
                fiche.init();
                fiche.setCtx(ctx);
                fiches.add(lireFiche(fiche, noeudFiche));
            }
        }
        return fiches;
    }

    private static FicheUnivImport lireFiche(final FicheUniv fiche, final Node noeudFiche) throws Exception {
        final FicheUnivImport ficheImport = new FicheUnivImport(fiche);
        final List<String> classesObjets = new ArrayList<>();
        // Collects the object classes of the plugins active for this fiche class; their names
        // decide which list tags below are read as plugin objects.
        for (IPluginFiche plugin : PluginFicheHelper.getPlugins()) {
            if (plugin.isActive(fiche.getClass().getName()) && plugin.getObjets() != null) {
                classesObjets.addAll(plugin.getObjets());
            }
        }
        for (Node noeud : elements(noeudFiche)) {
            final String nom = noeud.getNodeName();
            if ("META_DATE_SUPPRESSION".equals(nom)) {
                ficheImport.setDateSuppression((Date) TraitementImportHelper.format(Date.class, noeud.getTextContent()));
            } else if ("listeMediathequePaths".equals(nom)) {
                // Each path overwrites the previous one, so with several children only the last is
                // kept.
                for (Node chemin : elements(noeud)) {
                    ficheImport.setMediathequeDistantePath(chemin.getTextContent());
                }
            } else if ("listeMediaRessources".equals(nom)) {
                for (Node noeudMedia : elements(noeud)) {
                    final Ressource ressource = new Ressource();
                    ressource.init();
                    final Media media = new Media();
                    media.init();
                    // The same node fills both the resource and the media, each taking only the
                    // tags that match one of its own setters.
                    renseigner(ressource, noeudMedia);
                    renseigner(media, noeudMedia);
                    ficheImport.getRessourcesEtMediasAssocies().add(new RessourceEtMediaAssocie(ressource, media));
                }
            } else if (!elements(noeud).isEmpty()) {
                for (String classe : classesObjets) {
                    // A list tag matches a class by its simple name in upper case plus S: for
                    // com.example.Lien the tag must be LIENS.
                    if ((classe.substring(classe.lastIndexOf('.') + 1).toUpperCase() + "S").equals(nom)) {
                        for (Node noeudObjet : elements(noeud)) {
                            // Each child gets a fresh instance from the no-argument constructor; a
                            // failure here aborts the whole read.
                            final ObjetPluginContenu objet = (ObjetPluginContenu) Class.forName(classe).getDeclaredConstructor().newInstance();
                            objet.init();
                            renseigner(objet, noeudObjet);
                            // The id is zeroed after filling, so any id carried in the stream is
                            // discarded.
                            objet.setIdObjet(0L);
                            ficheImport.getObjetsPluginContenu().add(objet);
                        }
                    }
                }
            }
        }
        // The fiche's simple tags are applied last; tags holding child elements, such as the lists
        // read above, are skipped by renseigner.
        renseigner(fiche, noeudFiche);
        return ficheImport;
    }

    /**
     * Renseigne les propriétés de l'objet par les balises simples du noeud ; une balise sans
     * propriété, ou d'un type que l'import ne lit pas, est ignorée.
     */
    private static void renseigner(final Object objet, final Node noeud) throws Exception {
        final IntrospectionWrapper wrapper = IntrospectionWrapper.getIntrospectionWrapper(objet.getClass());
        for (Node propriete : elements(noeud)) {
            final Method setter = wrapper.getSetter(ImportFicheIntrospection.formatNomTag(propriete.getNodeName()));
            // Only tags with no child elements and a matching setter are read; the setter's first
            // parameter type drives the text conversion, and a null result leaves the property
            // unchanged.
            if (setter != null && elements(propriete).isEmpty()) {
                final Object valeur = TraitementImportHelper.format(setter.getParameterTypes()[0], propriete.getTextContent());
                if (valeur != null) {
                    setter.invoke(objet, valeur);
                }
            }
        }
    }

    private static List<Node> elements(final Node noeud) {
        final List<Node> elements = new ArrayList<>();
        // Only element children are kept, in document order, so whitespace text and comments
        // between tags are ignored.
        for (Node fils = noeud.getFirstChild(); fils != null; fils = fils.getNextSibling()) {
            if (fils.getNodeType() == Node.ELEMENT_NODE) {
                elements.add(fils);
            }
        }
        return elements;
    }
}
