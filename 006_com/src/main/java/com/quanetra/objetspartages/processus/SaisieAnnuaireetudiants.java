/*
 * Copies a student directory record between the InfoBean and an Annuaireetudiants object so one
 * form can search, show and save it. traiterAction builds a fresh record for each request and
 * passes it to the inherited traiterActionParDefaut. The two prepare methods fill bean keys,
 * including label lists fetched through Libelle.getListe. The diploma-type list is reshaped
 * differently for the search screen and the edit screen. traiterPRINCIPAL reinits or reloads the
 * record, copies the submitted keys back on ENREGISTRER, and lets ControleurUniv.traiterPRINCIPAL
 * choose the next screen. The record field is shared state, so traiterAction must run before the
 * other methods.
 */
package com.quanetra.objetspartages.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.quanetra.objetspartages.om.Annuaireetudiants;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.processus.ControleurUniv;
import com.drarinor.objetspartages.processus.SaisieFiche;

import java.sql.Date;
import java.util.Hashtable;

public class SaisieAnnuaireetudiants extends SaisieFiche {
    /**
     * Replaced by each traiterAction call. The other methods read it without a null check.
     */
    private Annuaireetudiants annuaireetudiants = null;

    public SaisieAnnuaireetudiants (InfoBean infoBean) {
        super (infoBean);
    }

    public boolean traiterAction () throws Exception {
        // Written before traiterActionParDefaut, so the key is already in the bean during that
        // call.
        infoBean.set ("CODE_OBJET", "0007");
        annuaireetudiants = new Annuaireetudiants ();
        annuaireetudiants.setCtx (this);
        annuaireetudiants.init ();
        traiterActionParDefaut (annuaireetudiants);
        infoBean.set ("NOM_ONGLET", "annuaireetudiants");
        // True only when traiterPRINCIPAL has set etat to 2 after an empty screen name.
        return (etat == 2);
    }

    protected void preparerRECHERCHE () throws Exception {
        ecranLogique = "RECHERCHE";
        infoBean.set ("LISTE_LANGUES", LangueUtil.getListeLangues (getLocale ()));
		infoBean.set ("LISTE_DISCIPLINES", Libelle.getListe ("55", getLocale ()));
		// The diploma-type list is a Hashtable, and the loop below rewrites it in place before it
		// goes into the bean.
		Hashtable<String, String> hdiplome = Libelle.getListe ("20", getLocale ());
		// on regroupe les systèmes 
		for (int i=1; hdiplome.get ("#" + i + "0000#") != null; i++) {
			// i counts 1, 2 and up while the key #i0000# exists, and stops at the first gap. For
			// example, #10000# mapped to X becomes 10000 mapped to #GROUPE#X plus 19999 mapped to
			// #/GROUPE#, and #10000# is removed. Each such entry becomes a pair of opening and
			// closing marker entries.
			hdiplome.put (i + "0000", "#GROUPE#" + hdiplome.get ("#" + i + "0000#"));
			hdiplome.put (i + "9999", "#/GROUPE#");
			hdiplome.remove ("#" + i + "0000#");
		}
		infoBean.set ("LISTE_TYPE_DIPLOMES", hdiplome);
		// Like every list on the search screen, these use the session locale, not a record
		// language.
		infoBean.set ("LISTE_COMPETENCES_DIPLOMES", Libelle.getListe ("51", getLocale ()));
		infoBean.set ("LISTE_SECTEURS_ACTIVITESS", Libelle.getListe ("65", getLocale ()));
    }

    protected void preparerPRINCIPAL () throws Exception {
        ecranLogique = "PRINCIPAL";
        // toString throws NullPointerException if the id is null, so init or retrieve must have
        // set it.
        infoBean.set ("ID_ANNUAIREETUDIANTS", annuaireetudiants.getIdAnnuaireetudiants ().toString ());
        infoBean.set ("CIVILITE", annuaireetudiants.getCivilite ());
        infoBean.set ("NOM", annuaireetudiants.getNom ());
        infoBean.set ("PRENOM", annuaireetudiants.getPrenom ());
		infoBean.set ("DATE_NAISSANCE", annuaireetudiants.getDateNaissance ());
        infoBean.set ("CODE_RATTACHEMENT_AUTRES", annuaireetudiants.getCodeRattachementAutres ());
        infoBean.set ("LIBELLE_CODE_RATTACHEMENT_AUTRES", annuaireetudiants.getLibelleCodeRattachementAutres ());
        infoBean.set ("CODE_FORMATION", annuaireetudiants.getCodeFormation ());
        infoBean.set ("LIBELLE_CODE_FORMATION", annuaireetudiants.getLibelleCodeFormation ());
        infoBean.set ("PROMOTION", annuaireetudiants.getPromotion ());
        infoBean.set ("ADRESSE_MAIL", annuaireetudiants.getAdresseMail ());
        infoBean.set ("CONTACT", annuaireetudiants.getContact ());
        infoBean.set ("LISTE_ROUGE", annuaireetudiants.getListeRouge ());        
        infoBean.set ("DISCIPLINE", annuaireetudiants.getDiscipline ());
        infoBean.set ("LIBELLE_DISCIPLINE", annuaireetudiants.getLibelleDiscipline ());        
        // Here the lists use the record's language, so labels match the record being edited rather
        // than the session.
        infoBean.set ("LISTE_DISCIPLINES", Libelle.getListe ("55", LangueUtil.getLocale (annuaireetudiants.getLangue ())));
        infoBean.set ("NIVEAU_DIPLOME", annuaireetudiants.getNiveauDiplome ());
        infoBean.set ("TYPE_DIPLOME", annuaireetudiants.getTypeDiplome ());
		// The edit screen gets the same diploma list but handles it differently from the search
		// screen.
		Hashtable<String, String> hdiplome = Libelle.getListe ("20", LangueUtil.getLocale (annuaireetudiants.getLangue ()));
		// on retire les systèmes
		for (int i=1; hdiplome.get ("#" + i + "0000#") != null; i++) {
			// Only drops the #i0000# entries and adds no group markers, which leaves a flat list.
			// The same stop-at-first-gap rule applies. With #10000#, #20000# and #40000# present,
			// i runs 1 and 2, stops at 3, and #40000# stays in the list.
			hdiplome.remove ("#" + i + "0000#");
		}
		infoBean.set ("LISTE_TYPE_DIPLOMES", hdiplome);
        infoBean.set ("CV", annuaireetudiants.getCv ());
        infoBean.set ("COMPETENCES_DIPLOME", annuaireetudiants.getCompetencesDiplome ());      
		infoBean.set ("LIBELLE_COMPETENCES_DIPLOME", annuaireetudiants.getLibelleCompetencesDiplome());        
        infoBean.set ("LISTE_COMPETENCES_DIPLOMES", Libelle.getListe ("51", LangueUtil.getLocale (annuaireetudiants.getLangue ())));
        infoBean.set ("COMPETENCES_GENERALES", annuaireetudiants.getCompetencesGenerales ());
        infoBean.set ("COMPETENCES_INFORMATIQUES", annuaireetudiants.getCompetencesInformatiques ());
        infoBean.set ("LANGUES_PARLEES", annuaireetudiants.getLanguesParlees ());
        infoBean.set ("OBJECTIF_PROFESSIONNEL", annuaireetudiants.getObjectifProfessionnel ());
		infoBean.set ("SECTEURS_ACTIVITES", annuaireetudiants.getSecteursActivites());
		infoBean.set ("LIBELLE_SECTEURS_ACTIVITES", annuaireetudiants.getLibelleSecteursActivites());        
		infoBean.set ("LISTE_SECTEURS_ACTIVITESS", Libelle.getListe ("65", LangueUtil.getLocale (annuaireetudiants.getLangue ())));
        infoBean.set ("EXPERIENCES_PROFESSIONNELLES", annuaireetudiants.getExperiencesProfessionnelles ());        
        // Stored as a string, and traiterPRINCIPAL parses it back with new Long. A null photo
        // throws NullPointerException here.
        infoBean.set ("PHOTO", annuaireetudiants.getPhoto ().toString ());
        infoBean.set ("ADRESSE_SITE_PERSO", annuaireetudiants.getAdresseSitePerso ());
        infoBean.set ("CENTRES_INTERETS", annuaireetudiants.getCentresInterets ());
        infoBean.set ("COMPLEMENTS", annuaireetudiants.getComplements ());
        infoBean.set ("DATE_SUPPRESSION", annuaireetudiants.getDateSuppression ());
        // pour placer le dossier dans un rubrique / structure donnee
        infoBean.set ("CODE_RUBRIQUE", annuaireetudiants.getCodeRubrique ());
        // The rubric and structure labels are looked up from the record each time, not kept from
        // the previous request.
        infoBean.set ("LIBELLE_CODE_RUBRIQUE", annuaireetudiants.getInfosRubrique ().getLibelleAffichable ());
        infoBean.set ("CODE_RATTACHEMENT", annuaireetudiants.getCodeRattachement ());
        infoBean.set ("LIBELLE_CODE_RATTACHEMENT", annuaireetudiants.getInfosStructure ().getLibelleAffichable ());
        infoBean.set ("LIBELLE_AFFICHABLE", annuaireetudiants.getLibelleSansFallback ());
        // SOUS_ONGLET is forced only when SAISIE_FRONT is absent. Otherwise the sub-tab already in
        // the bean, for example from ONGLET, is kept.
        if (infoBean.get ("SAISIE_FRONT") == null) infoBean.set ("SOUS_ONGLET", "PRINCIPAL");
        ControleurUniv.preparerPRINCIPAL (infoBean, annuaireetudiants, this);
    }

    protected void traiterPRINCIPAL () throws Exception {

        // A CREATION request starts from a blank record. Any other state reloads by the id sent
        // back in the form, and new Long throws NumberFormatException on an empty or non-numeric
        // id.
        if (infoBean.getEtatObjet ().equals ("CREATION")) {
            annuaireetudiants.init ();
        } else {
            annuaireetudiants.setIdAnnuaireetudiants (new Long (infoBean.getString ("ID_ANNUAIREETUDIANTS")));
            annuaireetudiants.retrieve ();
        }

        // ONGLET only changes the sub-tab and does not touch the record. Other actions except
        // ENREGISTRER reach ControleurUniv with the record as loaded.
        if (action.equals ("ONGLET")) {
            infoBean.set ("SOUS_ONGLET", infoBean.getString ("SOUS_ONGLET_DEMANDE"));
        } else if (action.equals ("ENREGISTRER")) {
        	// Runs before the setters, so any field that both write ends up with the submitted
        	// bean value.
        	alimenteDonneesCreation (annuaireetudiants, true);
            annuaireetudiants.setCivilite ((String) infoBean.get ("CIVILITE"));
            annuaireetudiants.setNom ((String) infoBean.get ("NOM"));
            annuaireetudiants.setPrenom ((String) infoBean.get ("PRENOM"));
	        // The cast requires a java.sql.Date or null under this key. A different type throws
	        // ClassCastException.
	        annuaireetudiants.setDateNaissance ((Date)infoBean.get ("DATE_NAISSANCE"));
            annuaireetudiants.setCodeRattachementAutres ((String) infoBean.get ("CODE_RATTACHEMENT_AUTRES"));
            annuaireetudiants.setCodeFormation ((String) infoBean.get ("CODE_FORMATION"));
            annuaireetudiants.setPromotion ((String) infoBean.get ("PROMOTION"));
            annuaireetudiants.setAdresseMail ((String) infoBean.get ("ADRESSE_MAIL"));
            annuaireetudiants.setContact ((String) infoBean.get ("CONTACT"));
            annuaireetudiants.setListeRouge ((String) infoBean.get ("LISTE_ROUGE"));            
            annuaireetudiants.setDiscipline ((String) infoBean.get ("DISCIPLINE"));
            annuaireetudiants.setNiveauDiplome ((String) infoBean.get ("NIVEAU_DIPLOME"));
            annuaireetudiants.setTypeDiplome ((String) infoBean.get ("TYPE_DIPLOME"));
            annuaireetudiants.setCv ((String) infoBean.get ("CV"));
            annuaireetudiants.setCompetencesDiplome ((String) infoBean.get ("COMPETENCES_DIPLOME"));
            annuaireetudiants.setCompetencesGenerales ((String) infoBean.get ("COMPETENCES_GENERALES"));
            annuaireetudiants.setCompetencesInformatiques ((String) infoBean.get ("COMPETENCES_INFORMATIQUES"));
            annuaireetudiants.setLanguesParlees ((String) infoBean.get ("LANGUES_PARLEES"));
            annuaireetudiants.setObjectifProfessionnel ((String) infoBean.get ("OBJECTIF_PROFESSIONNEL"));
            annuaireetudiants.setSecteursActivites ((String) infoBean.get ("SECTEURS_ACTIVITES"));
            annuaireetudiants.setExperiencesProfessionnelles ((String) infoBean.get ("EXPERIENCES_PROFESSIONNELLES"));
            // Unlike the other fields, PHOTO is read as a string and parsed. An empty or
            // non-numeric value throws NumberFormatException and ends the save before the
            // remaining setters run.
            annuaireetudiants.setPhoto (new Long (infoBean.getString ("PHOTO")));
            annuaireetudiants.setAdresseSitePerso ((String) infoBean.get ("ADRESSE_SITE_PERSO"));
            annuaireetudiants.setCentresInterets ((String) infoBean.get ("CENTRES_INTERETS"));
            annuaireetudiants.setComplements ((String) infoBean.get ("COMPLEMENTS"));
            // Same cast rule as DATE_NAISSANCE: the key must hold a java.sql.Date or null.
            annuaireetudiants.setDateSuppression ((Date)infoBean.get ("DATE_SUPPRESSION"));
            // pour placer le dossier dans un rubrique / structure donnee
            annuaireetudiants.setCodeRattachement (infoBean.getString ("CODE_RATTACHEMENT"));
            annuaireetudiants.setCodeRubrique (infoBean.getString ("CODE_RUBRIQUE"));
        }
        // An empty screen name sets etat to 2, so traiterAction returns true. Any other name
        // becomes the screen to show next.
        ecranLogique = ControleurUniv.traiterPRINCIPAL (infoBean, annuaireetudiants, this);
        if (ecranLogique.length () == 0) etat = 2;
    }
}
