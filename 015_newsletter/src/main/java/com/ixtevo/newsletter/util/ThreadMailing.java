/*
 * Sends one newsletter's mails from the MAILING table as a batch log-report thread, then mails a
 * summary to the sender. perform() first reloads a serialized list of recipients handled by an
 * earlier interrupted run, probes up to two pending rows to tell grouped rows (several bracketed
 * addresses in one field) from personalised rows (one address per row), then re-selects pending
 * rows until none remain, sending each and updating its state. A static timestamp refreshed after
 * every recipient lets estActif tell whether any instance is still sending. On a blocking failure
 * in grouped mode, handled recipients are written to a ".users" file beside the logs so a rerun
 * skips them.
 */
package com.ixtevo.newsletter.util;

import com.jaldavex.jtf.database.SOSJDBCProxy;
import com.jaldavex.jtf.email.JSBMailbox;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.batch.LogReportThread;
import com.drarinor.objetspartages.om.Mailing;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.URLResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.mail.SendFailedException;

import org.apache.commons.lang3.StringUtils;

public class ThreadMailing extends LogReportThread {
    /**
     * Static, so shared by every instance; refreshed after each recipient in perform and read by
     * estActif. Starting at 0 makes estActif false until a send loop has run.
     */
    private static long          lastUpdate = 0;
    private String               id_newsletter;
    private String               libelle_newsletter;
    private int                  nbMailsTotal;
    /**
     * Set at the start of sending and decremented on each successful send; exposed through
     * getNbMailsRestants.
     */
    private int                  nbMailsRestants;
    /**
     * Keyed by failed address, valued by the exception message (empty when it has none); a
     * repeated address overwrites its entry. In grouped mode the keys are also written to the
     * resume file, so those addresses are skipped on a rerun.
     */
    private Hashtable<String, String> liste_mails_erreur;

    public ThreadMailing() {
    	id_newsletter = "";
        libelle_newsletter = "";
        nbMailsTotal = 0;
        nbMailsRestants = 0;
        liste_mails_erreur = new Hashtable<String, String>();
    }

    /**
     * A zero recipient count here makes perform compute the total itself from the pending rows.
     */
    public ThreadMailing(GestionnaireMailing.Newsletter newsletter) {
        id_newsletter = newsletter.getId();
        libelle_newsletter = newsletter.getLibelle();
        nbMailsTotal = newsletter.getNbDestinataires();
        nbMailsRestants = 0;
        liste_mails_erreur = new Hashtable<String, String>();
    }

    /**
     * True only while the last update is at most 10,000 ms old: with lastUpdate at 50,000 ms, a
     * call at 60,000 returns true and one at 60,001 returns false.
     */
    public static boolean estActif() {
        boolean res = true;
        if (System.currentTimeMillis() > lastUpdate + (10 * 1000)) {
            res = false;
        }

        return res;
    }

    /**
     * Lancement effectif du thread
     */
    public void perform() {
    	// Gets one line per failed recipient from addErrorMessage and is appended to the report
    	// only when nbErreurs is above zero.
    	String texteAnomalies = "";
    	
    	// Connection dediee
        ContexteUniv ctxEnvoi = new ContexteUniv("");
        // Released in the outer finally, so every exit path, including a failed report, frees this
        // context.
        ctxEnvoi.setConnectionLongue(true);

        int nbErreurs = 0;
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String log = "";

        // Regarder si il y a un fichier des destinataires existant
        String sFileUsers = WebAppUtil.getLogsPath() + File.separator + getLogFileName() + ".users";

        try {
	        String objetMailing = "";
	        ArrayList<String[]> sentUsers = new ArrayList<String[]>();
	        ArrayList<String[]> oldSentUsers = new ArrayList<String[]>();
	        ArrayList<String> oldSentMails = new ArrayList<String>();
	        // The resume file is named after getLogFileName, e.g. "mailing_42.users". Only the
	        // address (first element) of each stored pair is kept for lookups, and the file is
	        // deleted after a successful load; on a read error it is logged and left in place.
	        if (new File(sFileUsers).exists()) {
	        	try (FileInputStream fileContents = new FileInputStream(sFileUsers);
	        		ObjectInputStream ois = new ObjectInputStream( fileContents)) {
	        		oldSentUsers = (ArrayList<String[]>)ois.readObject();
	        		for (String[] user : oldSentUsers){
	        			oldSentMails.add(user[0]); 
	        		}
	        		ois.close();
		        	fileContents.close();
	        		logger.info("Chargement de la liste des destinataires traités");
	        		new File(sFileUsers).delete();
	        	} catch(Exception e) {
	        		logger.error("Erreur de chargement de la liste des destinataires traités", e);
	        	}
	        }
	        
	        boolean isPersonnalise = false;
	        Mailing mailing = new Mailing();
	         
	        logger.info("[ThreadMailing " + df.format(new Date(System.currentTimeMillis())) + "] Début envoi newsletter ID : " + id_newsletter);
	        try {
	            JSBMailbox mailbox = new JSBMailbox(false);
	
	            // Détection du contenu de la liste (personnalisé ou non)
	            mailing.setCtx(ctxEnvoi);
	            mailing.init();
	            // Reads at most two pending (ETAT empty) rows. A "[" in the email marks a grouped
	            // row such as "[a@x][b@y]", and when no total was given the "[" counts of both
	            // rows are summed, e.g. 3 + 2 = 5. The first row without "[" switches to
	            // personalised mode, where the total becomes the count of all pending rows.
	            mailing.select(" WHERE T1.ID_NEWSLETTER='" + id_newsletter + "' AND T1.ETAT='' LIMIT 2");
	            while (mailing.nextItem()) {
	            	if (StringUtils.contains(mailing.getEmail(), "[")){
	            		if (nbMailsTotal == 0) {
	
	            			nbMailsTotal += StringUtils.countMatches(mailing.getEmail(), "[");
	            			mailing.nextItem();
	            			nbMailsTotal += StringUtils.countMatches(mailing.getEmail(), "[");
	            		}
	            	} else {
	            		isPersonnalise = true;
	            		if (nbMailsTotal == 0) {
	                    	// Compter le nombre de mails
	            			nbMailsTotal = mailing.selectCount(" WHERE T1.ID_NEWSLETTER='" + id_newsletter + "' AND T1.ETAT='' ");
	            		}
	            		break;
	            	}
	            }
	            
	            if (isPersonnalise) {
	                nbMailsRestants = nbMailsTotal;
	            } else {
	            	// Only grouped mode subtracts addresses already handled: a total of 5 with 2
	            	// in the resume file leaves 3.
	            	nbMailsRestants = nbMailsTotal - oldSentMails.size();
	            }
	           
	            boolean isInitialise = false;
	
	            // Page size for personalised selects, and in grouped mode the number of sends
	            // between two pauses within a row.
	            int nbPagination = 100;
	            
	            // Reused for every send as [address, user name]; sentUsers stores a fresh copy
	            // because this array is overwritten.
	            String[] user = new String[2];
				String[] tabFichiers = null;
				String[] tabNomFichiers = null;
	            String fichiers = "";
	            String nomFichiers = "";
	            
	            // Defaults to 100 ms; the "mail.sleep" property overrides it, an unparsable value
	            // keeps the default, and zero or less disables the pauses.
	            long sleep = 100;
				if (NewsletterUtil.getProperty("mail.sleep") != null) {
					try {
						sleep = Long.parseLong(NewsletterUtil.getProperty("mail.sleep"));
					} catch (Exception e) {
						// En cas d'erreur on reste sur la valeur par defaut
					}
				}
				logger.info("Temporisation entre chaque envoi : " + sleep + "ms");
				
	            // Repeats until no row has ETAT empty, which needs every processed row moved out
	            // of that state: grouped rows go to UNSENT before sending and SENT after,
	            // personalised rows to SENT on success or UNSENT through addErrorMessage. Grouped
	            // mode reads two rows per page.
	            while (mailing.select(" WHERE T1.ID_NEWSLETTER='" + id_newsletter
	                    + "' AND T1.ETAT='' LIMIT " + (isPersonnalise ? nbPagination : "2")) > 0) {
	
	            	while (mailing.nextItem()) {
		                // on récupére le libellé de la newsletter
		                if (libelle_newsletter.length() == 0) {
		                    // When no label was given, the subject of the first row read becomes
		                    // the label.
		                    libelle_newsletter = mailing.getObjet();
		                }
		
		                String adresseDest = mailing.getEmail();
		                List<String> adressesDestinataires = new ArrayList<String>();;
		                // Marking the grouped row UNSENT first takes it out of the pending set;
		                // the outer catch puts it back to empty state so a rerun picks it up
		                // again.
		                if (!isPersonnalise){
		                	//On passe l'état du mail en courts d'envoi
		                	mailing.setEtat("UNSENT");
		            		mailing.updatePostEnvoi();
	
		                	// "[a@x][b@y]" becomes "a@x]b@y]", and splitting on "]" yields "a@x"
		                	// and "b@y"; split drops the trailing empty string.
		                	adresseDest = adresseDest.replaceAll("\\[", "");
		                	adressesDestinataires.addAll(Arrays.asList(adresseDest.split("]")));
		            	} else {
			                adressesDestinataires.add(adresseDest);
		            	}
		                
		                // Reset for each row, so the pause count never carries over from one row
		                // to the next.
		                int bouclePause = nbPagination;
		                
		                for (String destinataire : adressesDestinataires) {
		                	// Snapshot used after the try to know whether this recipient raised a
		                	// counted error.
		                	int nbErreursAvant = nbErreurs;
		                	try {
		                		// Addresses from the resume file are neither sent, counted nor
		                		// added to sentUsers.
		                		if (! oldSentMails.contains(destinataire)){
		                            user[0] = destinataire;
		                            user[1] = mailing.getNomUtilisateur();
		                            
		                            // Subject and attachments are read once per row, since
		                            // isInitialise goes back to false after each row. A list with
		                            // ";" is split, a single name becomes a one-element array, and
		                            // an empty field leaves the arrays as they were.
		                            if (!isInitialise) {
		                                objetMailing = mailing.getObjet();
		                                fichiers = mailing.getFichier();
		                                if (fichiers.indexOf(";") != -1) tabFichiers = fichiers.split(";");
		                                else if (!fichiers.equals("")) {
		                                    tabFichiers = new String[1];
		                                    tabFichiers[0] = fichiers;
		                                }
		                                nomFichiers = mailing.getNomFichier();
		                                if (nomFichiers.indexOf(";") != -1) tabNomFichiers = nomFichiers.split(";");
		                                else if (!nomFichiers.equals("")) {
		                                    tabNomFichiers = new String[1];
		                                    tabNomFichiers[0] = nomFichiers;
		                                }
		                                isInitialise = true;
		                            }
	
		                            // Type "0" is logged as html, any other value as text.
		                            logger.debug("envoi mail au format " + (mailing.getTypeMime().equals("0") ? "html" : "texte") + " à <" + destinataire + ">");
	
		                            // The send uses the current row's subject and body;
		                            // objetMailing is kept only for the report.
		                            mailbox.sendMsgWithAttachedFiles(mailing.getReplyTo(), user,  mailing.getObjet(), mailing.getMessage(), mailing.getTypeMime(), tabFichiers, tabNomFichiers);
	
		                            bouclePause--;
		                            
		                            sentUsers.add(new String[] { user[0], user[1] });
	
		                            logger.info("mail envoyé au format " + (mailing.getTypeMime().equals("0") ? "html" : "texte") + " à <" + destinataire + "> ");
		                            nbMailsRestants--;
		                        }
		                    } catch (Exception e) {
		                        // Continuer le traitement si la SendFailedException ne concerne que des adresses invalides
		                        if (! (e instanceof SendFailedException)){
		                            // Erreur survenue : log
		                            texteAnomalies = addErrorMessage(e, mailing, texteAnomalies, destinataire, isPersonnalise);
		
		                            nbErreurs++;
		                        } else {
		                            // A SendFailedException naming invalid or valid-but-unsent
		                            // addresses is logged and counted like any other exception,
		                            // and sending goes on; any other SendFailedException is
		                            // rethrown and ends the mailing through the outer catch.
		                            boolean hasInvalidAddresses = ((SendFailedException)e).getInvalidAddresses() != null && ((SendFailedException)e).getInvalidAddresses().length>0;
		                            boolean hasValidUnsentAddresses = ((SendFailedException)e).getValidUnsentAddresses() != null && ((SendFailedException)e).getValidUnsentAddresses().length>0;
		                            if (hasInvalidAddresses || hasValidUnsentAddresses){
		                                //On ne stop pas le traitement si cette erreur est limité à l'adresse pour laquelle on a trouvé l'erreur
		                                // Erreur survenue : log
		                                texteAnomalies = addErrorMessage(e, mailing, texteAnomalies, destinataire, isPersonnalise);
		
		                                nbErreurs++;
		                            } else {
		                                //On remonte l'exception si il y a une autre erreur
		                                throw e;
		                            }
		                        }
		                    }
	
		                    // Mettre à jour le statut du mail
		                    if (isPersonnalise){
		                        // A personalised row becomes SENT only if this recipient raised no
		                        // error; a failed row was already saved as UNSENT by
		                        // addErrorMessage.
		                        if (nbErreurs == nbErreursAvant) {
		                        mailing.setEtat("SENT");
	
		                        // Mettre à jour l'état de MAILING
		                        mailing.updatePostEnvoi();
		                        }
		                    } else {
		                        // In grouped mode the thread pauses after every 100 sends within a
		                        // row.
		                        if (bouclePause == 0) { 
		                        	if (sleep > 0) {
		                        		Thread.sleep(sleep);
		                        	}
		                        	
		                        	bouclePause = nbPagination;
		                        }
		                    }
		                    // MAJ de la date de derniere mise a jour
		                    lastUpdate = System.currentTimeMillis();
	
		                }
		                
		                // The grouped row becomes SENT once all its addresses are tried, even if
		                // some failed; those are listed in liste_mails_erreur.
		                if (!isPersonnalise){
		                	mailing.setEtat("SENT");
		                	//Mettre à jour l'état de MAILING
		                	mailing.updatePostEnvoi();
		                }
		                isInitialise = false;
		            }
	
	            	// Personalised mode pauses once per page of up to 100 rows.
	            	if (isPersonnalise) {
	            	    if (sleep > 0) {
	                        Thread.sleep(sleep);
	                    }
		            }
	                // Cleans the connection after each page.
	                SOSJDBCProxy.cleanConnection(ctxEnvoi.getConnection());
	            }
	
	            logger.debug("fin normale thread");
	            log = "Le mailing s'est terminé normalement.";
	            logger.info(log);
	        } catch (Exception e) {
	            logger.error("Arrêt du mailing", e);
	            log = "Le mailing ne s'est pas terminé normalement.";
	            log += "\n\nUne erreur bloquante est survenue : " + e.getMessage();
	            if (e instanceof SendFailedException) {
	                log += "\nSi le problème relève du serveur SMTP, relancez l'envoi après y avoir remédié.";
	                log += "\nSi le problème relève d'une adresse refusée par le serveur SMTP, supprimez l'enregistrement dans la table MAILING puis relancer l'envoi.";
	            } else {
	                log += "\nRelancez l'envoi après avoir remédié au problème.";
	            }
	
	            // Only grouped mode needs this: the current row goes back to empty state, and
	            // handled addresses are saved, because personalised rows already hold their own
	            // state in the table.
	            if (!isPersonnalise) {
	            	try {
			        	mailing.setEtat("");
			        	mailing.updatePostEnvoi();
	            	} catch(Exception ex) {
	            		logger.error("Erreur de sauvegarde de l'état du mailing");
	            	}
	            	
	            	//Sauvegarde dans un fichier des destinataires traités
	            	try {
	            		// Merges earlier handled recipients, this run's sends and failed addresses
	            		// (with an empty name), so the next run skips all of them, failures
	            		// included.
	            		ArrayList<String[]> allSentUsers = new ArrayList<String[]>();
	            		allSentUsers.addAll(oldSentUsers);
	            		allSentUsers.addAll(sentUsers);
	            		if (liste_mails_erreur.size() > 0) {
				        	for(String mail : liste_mails_erreur.keySet()) {
					        	allSentUsers.add(new String[] {mail, ""});
				        	}
			    		}
	            		
	            		try (FileOutputStream fos  = new FileOutputStream(sFileUsers);
	        			ObjectOutputStream oos = new ObjectOutputStream(fos)) {
	        			oos.writeObject(allSentUsers);
	        			oos.flush();
	        			oos.close();
	        			fos.flush();
	        			fos.close();
	            		}
	
	        			logger.info("Sauvegarde des destinataires traités");
	            	} catch(Exception ex) {
	            		logger.error("Erreur de sauvegarde des utilisateurs traités");
	            	}
	            }
	        }
	
	        // Envoi du compte-rendu à l'expéditeur du mailing
	        try {
	            logger.info("Envoi du compte rendu par mail");
	            // A resume is reported when the loaded file held at least one entry.
	            boolean reprise = (oldSentUsers.size() > 0);
	            String sujet = "[Mailing] Compte-rendu " + (reprise ? "reprise " : "") + "envoi newsletter : " + objetMailing;
	            logger.info("Sujet : " + sujet);
	
	            String to = null;
	            String rapport = log;
	            log = "Nombre de mail total : " + nbMailsTotal;
	            logger.info(log);
	            rapport += "\n\n" + log;
	
	            if (reprise) {
	                // Remaining is the total minus the recipients loaded from the resume file,
	                // e.g. 5 - 2 = 3.
	                log = "Nombre de mail restant à traiter : " + (nbMailsTotal - oldSentUsers.size());
	                logger.info(log);
	                rapport += "\n\n" + log;
	            }
	
	            // Counts only this run's successful sends.
	            log = "Nombre de mail envoyé : " + sentUsers.size();
	            logger.info(log);
	            rapport += "\n" + log;
	
	            if (nbErreurs > 0) {
	                log = "Nombre d'erreurs survenues : " + nbErreurs;
	                logger.info(log);
	                rapport += "\n" + log + texteAnomalies;
	            }
	
	            rapport += "\n\nObjet du mail : " + objetMailing;
	        	// Keeps the part of the id before the first underscore, e.g. "12_3" gives "12"; an
	        	// id without one is used as is.
	        	String idModeleMail = id_newsletter;
	        	if (idModeleMail.indexOf("_") != -1) {
	        		idModeleMail = idModeleMail.substring(0, idModeleMail.indexOf("_"));
	        	}
	        	String urlNewsletter = URLResolver.getAbsoluteUrl("/servlet/com.jaldavex.jtf.core.SG?PROC=RENDER_MODELE_MAIL&ACTION=NEWSLETTER&EXT=newsletter&MODE=APERCU&ID_MODELE_MAIL=" + idModeleMail + "&FORMAT_ENVOI=" + mailing.getTypeMime(), ctxEnvoi);
	            rapport += "\n\nContenu du mail : " + urlNewsletter;
	
	            log = "Liste des destinataires ayant reçu le mail :";
	            rapport += "\n\n" + log;
	            // The user name is put before the address only when it is not blank.
	            for (String[] user : sentUsers) {
	                log = "";
	                if (user[1].trim().length() > 0) {
	                    log = user[1] + " ";
	                }
	                log += "<" + user[0] + ">";
	
	                rapport += "\n" + log;
	            }
	
	            rapport += "\n\nCordialement.\n";
	
	            JSBMailbox mailbox = new JSBMailbox(false);
	            // The report goes to the mailing's reply-to address, or else to the core property
	            // mail.webmaster.
	            if (mailing.getReplyTo() != null && mailing.getReplyTo().length() > 0) {
	                to = mailing.getReplyTo();
	            } else {
	                to = PropertyHelper.getCoreProperty("mail.webmaster");
	            }
	
	            mailbox.sendSystemMsg(to, sujet, rapport);
	            logger.info("Fin envoi compte rendu");
	        } catch (Exception e) {
	            // A report failure is only logged and does not change the mailing outcome.
	            logger.error("Erreur dans l'envoi du compte rendu par mail", e);
	        }
	        
        } finally {
        	ctxEnvoi.release();
        }
    }

	/**
     * Ajout d'un message d'erreur au rapport d'envoi
     * @param e
     * @param mailing
     * @param texteAnomalies
     * @param sDestinataire
     * @param isPersonnalise
     * @return message d'erreur
     * @throws Exception
     */
    private String addErrorMessage(
    		Exception e, 
    		Mailing mailing,
    		String texteAnomalies,
    		String sDestinataire,
    		boolean isPersonnalise) throws Exception{
    	// Returns texteAnomalies with one line added for this recipient and records the address in
    	// liste_mails_erreur. In personalised mode the current row is saved as UNSENT with the
    	// message, and its email is used as the address; an exception from that update escapes to
    	// perform's outer catch and stops the mailing.
    	logger.error("mail non envoyé à " + sDestinataire, e);

        String message = "";
    	if (e.getMessage() != null){
    		message = e.getMessage();
    	}

        if (isPersonnalise){
    		sDestinataire = mailing.getEmail();
        	mailing.setEtat("UNSENT");
        	mailing.setErrorMessage(message);

            //Sauvegarde des emails non envoyés dans la table MAILING
        	mailing.update();
    	} 
        texteAnomalies += "\n - mail non envoyé à <" + sDestinataire + "> : " + e.toString();
        //met à jour la liste des emails en erreurs
        liste_mails_erreur.put(sDestinataire, message);

        return texteAnomalies;
	}

	public String getIdNewsletter() {
        return id_newsletter;
    }

    public String getLibelleNewsletter() {
        return libelle_newsletter;
    }

    public Hashtable<String, String> getListeMailsErreur() {
        // Returns the live table, so callers see errors as they are added.
        return liste_mails_erreur;
    }

    public int getNbMailsRestants() {
        return nbMailsRestants;
    }

    public int getNbMailsTotal() {
        return nbMailsTotal;
    }

	@Override
	public String getLogFileName() {
		// Also names the resume file of handled recipients.
		return "mailing_"+id_newsletter;
	}

	@Override
	public String getLogDescription() {
		return NewsletterUtil.getMessage("NEWSLETTER.DESCRIPTION_LOG_REPORT");
	}

}
