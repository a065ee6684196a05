/*
 * Copies an alumni directory record between the InfoBean and an Annuaireanciensetudiants object so
 * one form can show it and save it. traiterAction builds a fresh record on each call and passes it
 * to the inherited traiterActionParDefaut. preparerRECHERCHE fills the bean for the search screen
 * and preparerPRINCIPAL fills it for the main screen. traiterPRINCIPAL reloads or reinits the
 * record, copies the submitted keys back on ENREGISTRER, and lets ControleurUniv.traiterPRINCIPAL
 * choose the next screen. The record field is shared by all these methods, so traiterAction must
 * run first.
 */
package com.quanetra.objetspartages.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.quanetra.objetspartages.om.Annuaireanciensetudiants;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.processus.ControleurUniv;
import com.drarinor.objetspartages.processus.SaisieFiche;

import java.sql.Date;

public class SaisieAnnuaireanciensetudiants extends SaisieFiche {
    /**
     * Replaced by each traiterAction call. The prepare and process methods read it without a null
     * check, so they assume traiterAction already ran in the same request.
     */
    private Annuaireanciensetudiants annuaireanciensetudiants = null;

    public SaisieAnnuaireanciensetudiants (InfoBean infoBean) {
        super (infoBean);
    }

    public boolean traiterAction () throws Exception {
        // Written before traiterActionParDefaut, so the key is already in the bean for the whole
        // of that call.
        infoBean.set ("CODE_OBJET", "0013");
        annuaireanciensetudiants = new Annuaireanciensetudiants ();
        annuaireanciensetudiants.setCtx (this);
        // init sets the starting values. traiterPRINCIPAL later calls init again or overwrites
        // them with retrieve.
        annuaireanciensetudiants.init ();
        traiterActionParDefaut (annuaireanciensetudiants);
        infoBean.set ("NOM_ONGLET", "annuaireanciensetudiants");
        // True only when etat is 2. traiterPRINCIPAL sets that value when
        // ControleurUniv.traiterPRINCIPAL returns an empty screen name.
        return (etat == 2);
    }

    protected void preparerRECHERCHE () throws Exception {
        ecranLogique = "RECHERCHE";
        infoBean.set ("LISTE_LANGUES", LangueUtil.getListeLangues (getLocale ()));
		// Uses the same double-S key as preparerPRINCIPAL. The search screen lists labels in the
		// session locale.
		infoBean.set ("LISTE_SECTEURS_ACTIVITESS", Libelle.getListe ("65", getLocale ()));		
    }

    protected void preparerPRINCIPAL () throws Exception {
        ecranLogique = "PRINCIPAL";
        // toString throws NullPointerException if the id is null, so init or retrieve must have
        // given the record an id.
        infoBean.set ("ID_ANNUAIREANCIENSETUDIANTS", annuaireanciensetudiants.getIdAnnuaireanciensetudiants ().toString ());
        infoBean.set ("CIVILITE", annuaireanciensetudiants.getCivilite ());
        infoBean.set ("NOM", annuaireanciensetudiants.getNom ());
        infoBean.set ("PRENOM", annuaireanciensetudiants.getPrenom ());
		infoBean.set ("DATE_NAISSANCE", annuaireanciensetudiants.getDateNaissance ());
        infoBean.set ("CODE_RATTACHEMENT_AUTRES", annuaireanciensetudiants.getCodeRattachementAutres ());
        infoBean.set ("LIBELLE_CODE_RATTACHEMENT_AUTRES", annuaireanciensetudiants.getLibelleCodeRattachementAutres());        
        infoBean.set ("DIPLOMES_OBTENUS", annuaireanciensetudiants.getDiplomesObtenus ());                        
		infoBean.set ("LIBELLE_DIPLOMES_OBTENUS", annuaireanciensetudiants.getLibelleDiplomesObtenus ());		
        infoBean.set ("ANNEE_DIPLOME", annuaireanciensetudiants.getAnneeDiplome ());
        infoBean.set ("FONCTION_ACTUELLE", annuaireanciensetudiants.getFonctionActuelle ());
        infoBean.set ("ADRESSE_MAIL", annuaireanciensetudiants.getAdresseMail ());
        infoBean.set ("CONTACT", annuaireanciensetudiants.getContact ());
        infoBean.set ("LISTE_ROUGE", annuaireanciensetudiants.getListeRouge ());
        infoBean.set ("CV", annuaireanciensetudiants.getCv ());
		infoBean.set ("SECTEURS_ACTIVITES", annuaireanciensetudiants.getSecteursActivites());
		// Labels follow the record's own language, not the session locale. A record in another
		// language therefore lists its sectors in that language.
		infoBean.set ("LISTE_SECTEURS_ACTIVITESS", Libelle.getListe ("65", LangueUtil.getLocale (annuaireanciensetudiants.getLangue ())));
		infoBean.set ("LIBELLE_SECTEURS_ACTIVITES", annuaireanciensetudiants.getLibelleSecteursActivites());
        infoBean.set ("ADRESSE_SITE_PERSO", annuaireanciensetudiants.getAdresseSitePerso ());
        infoBean.set ("COMPLEMENTS", annuaireanciensetudiants.getComplements ());
        infoBean.set ("CODE_RUBRIQUE", annuaireanciensetudiants.getCodeRubrique ());
        // The display labels for the rubric and the structure are looked up from the record, not
        // read back from the bean.
        infoBean.set ("LIBELLE_CODE_RUBRIQUE", annuaireanciensetudiants.getInfosRubrique ().getLibelleAffichable ());
        infoBean.set ("CODE_RATTACHEMENT", annuaireanciensetudiants.getCodeRattachement ());
        infoBean.set ("LIBELLE_CODE_RATTACHEMENT", annuaireanciensetudiants.getInfosStructure ().getLibelleAffichable ());
        infoBean.set ("LIBELLE_AFFICHABLE", annuaireanciensetudiants.getLibelleSansFallback ());
        // SOUS_ONGLET is forced only when SAISIE_FRONT is absent. Otherwise the bean keeps its
        // current value, such as one set by an ONGLET action.
        if (infoBean.get ("SAISIE_FRONT") == null) infoBean.set ("SOUS_ONGLET", "PRINCIPAL");
        ControleurUniv.preparerPRINCIPAL (infoBean, annuaireanciensetudiants, this);
    }

    protected void traiterPRINCIPAL () throws Exception {

        // A CREATION request starts from a blank record. Any other state reloads the record by the
        // id the form sent back. new Long throws NumberFormatException if that id is empty or not
        // numeric.
        if (infoBean.getEtatObjet ().equals ("CREATION")) {
            annuaireanciensetudiants.init ();
        } else {
            annuaireanciensetudiants.setIdAnnuaireanciensetudiants (new Long (infoBean.getString ("ID_ANNUAIREANCIENSETUDIANTS")));
            annuaireanciensetudiants.retrieve ();
        }
        // ONGLET only switches the sub-tab and leaves the loaded record unchanged. Any action
        // other than ONGLET or ENREGISTRER goes straight to ControleurUniv with the record as
        // loaded.
        if (action.equals ("ONGLET")) {
            infoBean.set ("SOUS_ONGLET", infoBean.getString ("SOUS_ONGLET_DEMANDE"));
        } else if (action.equals ("ENREGISTRER")) {
        	// Runs before the field setters, so the setters below win for any field that both
        	// write.
        	alimenteDonneesCreation (annuaireanciensetudiants, true);
            annuaireanciensetudiants.setCivilite ((String) infoBean.get ("CIVILITE"));
            annuaireanciensetudiants.setNom ((String) infoBean.get ("NOM"));
            annuaireanciensetudiants.setPrenom ((String) infoBean.get ("PRENOM"));
	        // The cast assumes the bean holds a java.sql.Date or null here. Any other type throws
	        // ClassCastException.
	        annuaireanciensetudiants.setDateNaissance ((Date)infoBean.get ("DATE_NAISSANCE"));
            annuaireanciensetudiants.setCodeRattachementAutres ((String) infoBean.get ("CODE_RATTACHEMENT_AUTRES"));      
            annuaireanciensetudiants.setDiplomesObtenus ((String) infoBean.get ("DIPLOMES_OBTENUS"));                        
            annuaireanciensetudiants.setAnneeDiplome ((String) infoBean.get ("ANNEE_DIPLOME"));
            annuaireanciensetudiants.setFonctionActuelle ((String) infoBean.get ("FONCTION_ACTUELLE"));
            annuaireanciensetudiants.setAdresseMail ((String) infoBean.get ("ADRESSE_MAIL"));
            annuaireanciensetudiants.setContact ((String) infoBean.get ("CONTACT"));
            annuaireanciensetudiants.setListeRouge ((String) infoBean.get ("LISTE_ROUGE"));
            annuaireanciensetudiants.setCv ((String) infoBean.get ("CV"));
			annuaireanciensetudiants.setSecteursActivites ((String) infoBean.get ("SECTEURS_ACTIVITES"));
            annuaireanciensetudiants.setAdresseSitePerso ((String) infoBean.get ("ADRESSE_SITE_PERSO"));
            annuaireanciensetudiants.setComplements ((String) infoBean.get ("COMPLEMENTS"));
            annuaireanciensetudiants.setCodeRattachement (infoBean.getString ("CODE_RATTACHEMENT"));
            annuaireanciensetudiants.setCodeRubrique (infoBean.getString ("CODE_RUBRIQUE"));
        }
        // An empty screen name sets etat to 2, which makes traiterAction return true.
        ecranLogique = ControleurUniv.traiterPRINCIPAL (infoBean, annuaireanciensetudiants, this);
        if (ecranLogique.length () == 0) etat = 2;
    }
}
