package com.jaldavex.jtf.core;

import com.jaldavex.jtf.session.SousSession;
import com.calrafen.core.config.PropertyHelper;
import com.drarinor.utils.ContexteUtil;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe de gestion Mère d'une procedure Elle crée les implementation des sous
 * bean (OrdreBean) et référence donc la session utilisateur (SousSession) Elle
 * pilote également les classes maitre internes (ControleurNavigation) Elle
 * permet (sans objet fils externe) de gérer nativement (pas de programmation de
 * la part du développeur) les écrans de saisie simple, successions de
 * validation et écrans physiques.
 */

public class ProcedureBean {

    private static final Logger LOG = LoggerFactory.getLogger(ProcedureBean.class);

    // Gestion des etats
    private final InfoBean infoBean = new InfoBean();
    // Controleur de navigation
    private ControleurNavigation cna;
    // référence à la requete
    private ParserRequete parser;
    // Reference à la session partenaire
    private SousSession sessionPartenaire = null;

    /**
     * Created in initialiser. getInfoBean and the flow methods rely on initialiser having run.
     */
    private ProcessusManager gp; // Gestionnaire de table processus

    // Nom de la page par défaut (fin de procedure nom mal pris en compte)
    public static final String CSTE_NOM_PAGE_DEFAUT = "adminsite/accueil";

    // Description de la procédure
    private String nom;

    private String extension;

    // Module de prise en compte des evenements
    private ModuleExit moduleExit;
    // Variables en cas de sous PU
    private boolean estUneSousPU = false; // Mis à vrai si PU créée par une autre PU
    private ProcedureBean PUMere = null; // Reference à la mere
    // Reference à la PUbean active
    private ProcedureBean sousPU = null;

    // -------------------------- Mise en place du fonctionnement
    // evenementiel et sequentiel ---------------//
    /**
     * Fonctionnement de la PU sequentielle Le CI se referme après chaque
     * evenement utilisateur (clic)
     */
    public static final int MODE_SEQUENTIEL = 0;

    /**
     * Fonctionnement de la PU evenementielle Le CI dialogue en permanence avec
     * la PU (via js)
     */
    public static final int MODE_EVENEMENTIEL = 1;

    // Affectation du mode d'enchainement
    private int modeEnchainement = MODE_SEQUENTIEL;

    // Processus restaurable par le cookie
    private boolean restaurable = Boolean.FALSE;

    // Memorisation de la page courante
    private boolean memorisationCI = Boolean.FALSE;

    /**
     * Constructeur de la PUBean.
     *
     * @param ss Sous session utilisateur
     * @param _nom nom du processus
     */
    public ProcedureBean(SousSession ss, String _nom, String extension) {
        setSessionPartenaire(ss);
        setNom(_nom);
        // A null extension becomes empty, so property lookups always get a non-null extension.
        setExtension(StringUtils.defaultString(extension));
    }

    /**
     * Gestion interne de l'abandon de la procedure
     *
     * @return boolean
     */
    private boolean abandon() {
        String action = getInfoBean().getActionUtilisateur();
        // Only the exact action ABANDON takes the abort path.
        return ("ABANDON".equals(action));
    }

    /**
     * Appelé quand abandon : recherche page de fin procedure.
     *
     * @return descriptif de la page de fin
     */
    private DescriptifPageRetour traiterAbandonProcedure() {
        // The procedure is removed from the session before the end page is chosen. A sub-PU is
        // never removed here.
        gp.traiterAbandonProcedure();
        dereferencerPU();
        InfoBean infoBean = getInfoBean();
        String nomConteneur = ProcessusHelper.getEcranConteneur(infoBean.getNomExtension(), infoBean.getNomProcessus(), infoBean.getEcranLogique());
        if (StringUtils.isNotBlank(nomConteneur)) {
            infoBean.setEcranConteneur(nomConteneur);
        }
        // End page fallback: processus.<nom>.page_fin for this extension, then processus.page_fin,
        // then CSTE_NOM_PAGE_DEFAUT. Only null falls through, so an empty value is used as is.
        String pageFin = PropertyHelper.getProperty(extension, "processus." + nom + ".page_fin");
        if (pageFin == null) {
            pageFin = PropertyHelper.getProperty("", "processus.page_fin");
            if (pageFin == null) {
                pageFin = CSTE_NOM_PAGE_DEFAUT;
            }
        }
        return DescriptifPageRetour.descriptifPourJSP(pageFin);
    }

    /**
     * Forçage de l'abandon PU.
     */
    public final void arreterProcedure() {
        dereferencerPU();
    }

    /**
     * Appel de création de PU
     *
     * @param nom
     * @param extension
     * @return
     * @throws Exception
     */
    public ProcedureBean creerSousPU(String nom, String extension) throws Exception {
        // Replaces any current sub-PU. Through initialiser(this) the child shares this idBean
        // instead of registering itself in the session.
        sousPU = new ProcedureBean(getSession(), nom, extension);
        sousPU.initialiser(this);
        return sousPU;
    }

    private void dereferencerPU() {
        // Only the root procedure is registered in the session. Sub-PUs are reachable only through
        // their parent's sousPU.
        if (!estUneSousPU) {
            getSession().retirerProcedureBean(idBean());
        }
    }

    /**
     * Retourne le descripteur à afficher par le controleur.
     *
     * @return descriptif de flux
     */
    protected final DescriptifPageRetour descriptifFluxRetour() {
        DescriptifPageRetour desc;
        if (abandon()) {
            LOG.debug("Abandon par l'utilisateur");
            desc = traiterAbandonProcedure();
        } else {
            desc = descriptifFluxProcessus();
        }
        return desc;
    }

    /**
     * Systeme générique de gestion des flux PU Possibilité de l'intercepter en
     * sous PU ou en script Alimentation du parser et du controleur de
     * navigation
     *
     * @param req requête HTTP
     * @return descriptif de flux retour
     */
    public final DescriptifPageRetour descriptifFluxRetour(HttpServletRequest req) {
        DescriptifPageRetour d = null;
        // Without a sub-PU the request is parsed here. With one, the whole request is forwarded
        // down the chain.
        if (sousPU == null) {
            // La PU n'a pas de sous PU
            // Considère qu'elle a le possibilité d'avoir à interagir avec son
            // processus Java. On demande donc au parser de recueillir les premieres données
            getParserRequete().recueillirDonneesSaisies(req);

            if (moduleExit != null) {
                d = moduleExit.apresCollecte(this); // Si le module y touche ...
            }

            // Checked again because apresCollecte may have created a sub-PU through creerSousPU.
            // The child then produces the flow.
            if (sousPU != null) {
                // On passe la main à la sous PU le cas arrive
                d = sousPU.descriptifFluxRetour(); // Flux demandé
            } else if (d == null) {
                // Retour du flux prévu
                d = descriptifFluxRetour(); // Flux demandé
            }

        } else {
            // La PU a donc déclenché une sous PU : l'actionpage doit lui être
            // redirigée
            d = sousPU.descriptifFluxRetour(req); // Retour sous PU
            // Null means the sub-PU finished. The module gets apresSousPU with the child's
            // InfoBean, the child is dropped, and the current physical screen is the default.
            if (d == null) {
                // La sous PU a rendu la main, si pas de descriptif, c'est à faire ici
                if (moduleExit != null) {
                    d = moduleExit.apresSousPU(this, sousPU.getInfoBean());
                }

                // La sous PU a rendu la main, on la dereference
                sousPU = null;
                if (d == null) {
                    d = DescriptifPageRetour.descriptifPourJSP(getInfoBean().getEcranPhysique());
                }
            }
        }
        return d;
    }

    /**
     *
     * @param nomProcessus
     * @param nomExtension
     */
    public void empilerProcessus(String nomProcessus, String nomExtension) {
        gp.creerProcessus(nomProcessus, nomExtension, getModuleExit(), 0);
    }

    /**
     * Collecteur général pour les processus.
     *
     * @return Objet ObjetBean
     */
    public final InfoBean getInfoBean() {
        // The manager's current InfoBean takes precedence. The procedure's own one is used when
        // there is none.
        InfoBean ret = gp.getInfoBean();
        if (ret == null) {
            ret = infoBean;
        }
        return ret;
    }

    /**
     * Collecteur des informations de la procédure.
     *
     * @return informations sur la procédure
     */
    protected final InfoBean getInfoProcedureBean() {
        return infoBean;
    }

    /**
     * Collecte du controleur de navigation.
     *
     * @return controleur de l'objet
     */
    protected final ControleurNavigation getControleurNavigation() {
        return cna;
    }

    /**
     * Retourne le mode d'enchainement
     *
     * @return mode d'enchainement
     */
    protected int getModeEnchainement() {
        return modeEnchainement;
    }

    /**
     * Collecte du module exit Utilisé par la classe générique
     *
     * @return module d'exit
     */
    public ModuleExit getModuleExit() {
        return moduleExit;
    }

    /**
     * Collecte du nom du processus.
     *
     * @return nom du processus ou procédure
     */
    public String getNom() {
        return nom;
    }

    /**
     * Collecte de la requête parsée.
     *
     * @return Chaine de requete parsée
     */
    public ParserRequete getParserRequete() {
        return parser;
    }

    /**
     * Retourne la session partenaire liée à l'objet.
     *
     * @return session partenaire
     */
    protected final SousSession getSession() {
        return sessionPartenaire;
    }

    /**
     * PU Active.
     *
     * @return Renvoi la PU active
     */
    public ProcedureBean getSousPUActive() {
        // passe la main à la supposée sous PU
        if (sousPU != null) {
            // Recurses to the deepest sub-PU, the one handling requests.
            return sousPU.getSousPUActive();
        }
        return this;
    }

    /**
     * Génére un idbean.
     *
     * @return Chaine : idbean
     */
    public final String idBean() {
        String idBean;
        if (!estUneSousPU) {
            // Sub-PUs report their root's id, so a whole chain shares one BEANPU value and one
            // session entry.
            idBean = Integer.toHexString(this.hashCode());
        } else {
            idBean = PUMere.idBean();
        }
        return idBean;
    }

    /**
     * Initialisations PU
     *
     * @throws Exception
     */
    protected void initialiser() throws Exception {
        initialiser(null);
    }

    /**
     * Initialisations PU de bonne sous PU.
     *
     * @param _PUMere PUBean
     * @throws Exception
     */
    protected void initialiser(ProcedureBean _PUMere) throws Exception {
        // PUMere and estUneSousPU must be set before referencerPU and idBean. Otherwise a sub-PU
        // would register itself under its own id.
        if (_PUMere != null) {
            PUMere = _PUMere;
            estUneSousPU = true;
        }
        referencerPU();
        setControleurNavigation(new ControleurNavigation(this));

        setParserRequete(new ParserRequete(this));

        infoBean.setBEANPU(idBean());
        // These flags are on only when the property is exactly "1".
        restaurable = "1".equals(PropertyHelper.getProperty(extension, "processus." + nom + ".restaurable"));

        // Memorisation page courante
        memorisationCI = "1".equals(PropertyHelper.getProperty(extension, "processus." + nom + ".memorisation"));

        // Memorisation du modeEnchainement
        setModeEnchainement(MODE_SEQUENTIEL);
        String mode = PropertyHelper.getProperty(extension, "processus." + nom + ".modeEnchainement");
        // Any value other than EVENEMENTIEL keeps the sequential mode.
        if ("EVENEMENTIEL".equals(mode)) {
            setModeEnchainement(MODE_EVENEMENTIEL);
        }
        infoBean.setModeEnchainement(getModeEnchainement());

        infoBean.setNomProcessus(getNom());
        infoBean.setNomExtension(getExtension());

        // gp and moduleExit must exist before empilerProcessus, which calls gp with
        // getModuleExit().
        gp = new ProcessusManager(this);
        moduleExit = new DefaultExitModule();
        empilerProcessus(nom, extension);

    }

    /**
     * Reference l'objet.
     *
     */
    private void referencerPU() {
        if (!estUneSousPU) {
            // Si autre PU, on s'ajoute à la liste
            getSession().ajouterProcedureBean(this);
        }
    }

    /**
     * Initialise le controleur de navigation.
     *
     * @param _cna controleur de navigation
     */
    private void setControleurNavigation(ControleurNavigation _cna) {
        cna = _cna;
    }

    /**
     * Mode de fonctionnement de la PU.
     *
     * @param newModeEnchainement
     */
    private void setModeEnchainement(int newModeEnchainement) {
        this.modeEnchainement = newModeEnchainement;
    }

    /**
     * Change le nom de la procedure.
     *
     * @param newNom nom
     */
    private void setNom(String newNom) {
        nom = newNom;
    }

    /**
     * Parser de la requete.
     *
     * @param newValue ParserRequete
     */
    private void setParserRequete(ParserRequete newValue) {
        this.parser = newValue;
    }

    /**
     * Sous session partenaire.
     *
     * @param ss
     */
    private void setSessionPartenaire(SousSession ss) {
        sessionPartenaire = ss;
    }

    /**
     * Descripteur de flux normal.
     *
     * @return descripteur de flux
     */
    private DescriptifPageRetour descriptifFluxProcessus() {
        boolean finProcessus = false;
        // The action runs only when no error message is pending. Otherwise only the navigation
        // flow is consulted.
        if (StringUtils.isEmpty(getInfoBean().getMessageErreur())) {
            finProcessus = gp.traiterAction();
        }
        DescriptifPageRetour desc = getControleurNavigation().getProchainFlux();
        if (!finProcessus) {
            if (desc == null) {
                // Not finished and no flow yet: the step repeats until the navigation controller
                // yields one.
                desc = descriptifFluxProcessus();
            } else if (desc.getTypeDeFlux() == DescriptifPageRetour.TypeFlux.URL) {
                LOG.debug(">>> fin procédure par redirection");
                // A URL redirect ends the procedure, so it leaves the session.
                dereferencerPU();
            }
        } else {
            if (gp.existeUnProcessus()) {
                // Il reste un processus empilé
                if (desc == null) {
                    // Another processus is still stacked, so the flow restarts from it, abandon
                    // check included.
                    desc = descriptifFluxRetour();
                }
            } else {
                // dereferencement du bean si fin de processus
                LOG.debug(">>> fin procédure");
                // Nothing left on the stack: the procedure is released even when a page is
                // returned.
                dereferencerPU();
            }
        }
        return desc;
    }

    public Locale getLocale() {
        // Read from the current request context on each call, not stored in the bean.
        return ContexteUtil.getContexteUniv().getLocale();
    }

    /**
     * Collecte du processus.
     *
     * @return ProcessusBean processus en cours
     */
    protected final AbstractProcessusBean getProcessus() {
        return gp.getProcessus();
    }

    protected final ProcessusManager getProcessusManager() {
        return gp;
    }

    /**
     * retourne l'état restaurable de la procedure.
     *
     * @return boolean si restaurable
     */
    public boolean isRestaurable() {
        return restaurable;
    }

    /**
     * Modoifie le statut restaurable du processus : il est restaurable ou pas
     * (NB : pas d'impact si la procedure n'est pas restaurable sur linterface) .
     *
     * @param newRestaurable boolean
     */
    public void setRestaurable(boolean newRestaurable) {
        this.restaurable = newRestaurable;
    }

    /**
     * Retourne l'état de memorisation de la procedure.
     *
     * @return memorisationCI
     */
    public boolean getMemorisationCI() {
        return memorisationCI;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
