/*
 * Sends one newsletter's queued MAILING rows, one message per row, then emails a summary report to
 * the webmaster address. The run method pages through rows with an empty state, sends each with
 * the attachments, and then marks it SENT, marks it UNSENT through addErrorMessage, or deletes it.
 * A rejection that lists no addresses aborts the whole run. Counters and the error map are exposed
 * through getters, and the static lastUpdate timestamp, touched after each row, lets estActif tell
 * whether any instance handled a row in the last ten seconds.
 */
package com.ixtevo.newsletter.util;

import com.jaldavex.jtf.email.JSBMailbox;
import com.drarinor.objetspartages.om.Mailing;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.URLResolver;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.AddressException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.EmailException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailThread implements Runnable {

	private static final Logger LOG = LoggerFactory.getLogger(EmailThread.class);
	/**
	 * Shared by every instance and stays 0 until the first row is handled, so estActif is false
	 * before any send.
	 */
	private static long lastUpdate = 0;
	private String id_newsletter = "";
	private String libelle_newsletter = "";
	private int nbMailsTotal= 0;
	private int nbMailsRestants= 0;
	/**
	 * Keyed by recipient address, so a second failure for the same address replaces the earlier
	 * message.
	 */
	private final Hashtable<String,String> liste_mails_erreur = new Hashtable<String,String>();
	
	/**
	 * A total of 0 makes run count the pending rows itself.
	 */
	public EmailThread(String _idNewsletter,String _libelleNewsletter,int _nbMailsTotal){
		id_newsletter = _idNewsletter;
		libelle_newsletter = _libelleNewsletter;
		nbMailsTotal = _nbMailsTotal;
	}
	
	public EmailThread(GestionnaireMailing.Newsletter newsletter) {
		id_newsletter = newsletter.getId();
		libelle_newsletter = newsletter.getLibelle();
		nbMailsTotal = newsletter.getNbDestinataires();
	}

	
	public static boolean estActif() {
		boolean res= true;
		// Example: with lastUpdate at 50000, a call at 60001 gives false, while a call at 60000
		// still gives true.
		if (System.currentTimeMillis() > lastUpdate + 10000) res= false;
		return res;
	}
	@Override
	public void run() {
		String[] user = null;
		String texteAnomalies = "";
		ContexteUniv ctxEnvoi= new ContexteUniv("");
		String objetMailing = "";
		ArrayList<String[]> arrayUtilisateur= new ArrayList<String[]>();
		String idModeleMail ="";
		Mailing mailing = new Mailing();
		boolean init = true;

		try
		{					
			mailing.setCtx(ctxEnvoi);
			mailing.init();
			LOG.debug("Lancement thread email");
			// Counts this newsletter's rows whose state is still empty and uses that count as the
			// total when the caller gave none.
			if (nbMailsTotal==0){
				nbMailsTotal= mailing.selectCount(" WHERE T1.ID_NEWSLETTER='" +echapperSql(id_newsletter) + "' AND T1.ETAT='' ");	
			}
			nbMailsRestants= nbMailsTotal;
			user = new String[2];
			String[] tabFichiers = null;
			String[] tabNomFichiers = null;
			String fichiers = "";
			String nomFichiers = "";
			long sleep = 100;
			// Each pass reads up to 100 rows still in the empty state. Handled rows are updated or
			// deleted, so the next pass reads the following ones, and the loop ends when none are
			// left.
			while (mailing.select(" WHERE T1.ID_NEWSLETTER='" +echapperSql(id_newsletter) + "' AND T1.ETAT='' LIMIT 0,100")>0) {
				
				while (mailing.nextItem()){
					// The pause is reread for every row, so it can be changed during a send. A
					// value that fails to parse keeps the previous one, which starts at 100 ms,
					// and 0 or less disables the pause.
					if (NewsletterUtil.getProperty("mail.sleep")!=null) {
						try{ 
						sleep = Long.parseLong(NewsletterUtil.getProperty("mail.sleep"));
						} catch(Exception e) {
							
						}
					}
					if (sleep >0){
						Thread.sleep(sleep);
					}
					if (libelle_newsletter.length()==0) libelle_newsletter = mailing.getObjet();
					try{
						user[0] = mailing.getEmail();
						user[1] = mailing.getNomUtilisateur();
						// Subject and attachments come from the first row only and are reused for
						// all later rows. An empty file field leaves the arrays null, and
						// "a.pdf;b.pdf" gives two entries.
						if (init){
							objetMailing = mailing.getObjet();
							fichiers = mailing.getFichier();
							if (fichiers.indexOf(";")!=-1){
								tabFichiers = fichiers.split(";");
							} else if (!fichiers.equals("")){
								tabFichiers = new String[1];
								tabFichiers[0] = fichiers;
							}
							nomFichiers = mailing.getNomFichier();
							if (nomFichiers.indexOf(";")!=-1){
								tabNomFichiers = nomFichiers.split(";");
							} else if (!nomFichiers.equals("")){
								tabNomFichiers = new String[1];
								tabNomFichiers[0] = nomFichiers;
							}
						}
						LOG.debug("send mail to " + mailing.getEmail());	
						JSBMailbox mailbox = new JSBMailbox(false);
						mailbox.sendMsgWithAttachedFiles(mailing.getReplyTo(),user, mailing.getObjet(), mailing.getMessage(),mailing.getTypeMime(),
								tabFichiers,tabNomFichiers);
						// Reached only when the send returned normally. A copy of user is stored
						// because the array is overwritten for the next row.
						nbMailsRestants--;
						arrayUtilisateur.add(new String[] {user[0],user[1]});
						mailing.setEtat("SENT");
						mailing.updatePostEnvoi();
						LOG.debug("sent");
					} catch (AddressException e) {
						LOG.debug("unsent");
						texteAnomalies = addErrorMessage(e,mailing,texteAnomalies);
					} catch(SendFailedException e) {
						LOG.debug("unsent");
						// When addresses were rejected, the row is deleted and the send goes on.
						// Otherwise the exception reaches the outer SMTP handler and stops the
						// mailing.
						boolean hasInvalidAddresses= e.getInvalidAddresses()!=null && e.getInvalidAddresses().length > 0;
						boolean hasValidUnsentAddresses= e.getValidUnsentAddresses()!=null && e.getValidUnsentAddresses().length > 0;
						if (hasInvalidAddresses || hasValidUnsentAddresses){
							String invalidEmails= ArrayUtils.toString(ArrayUtils.addAll(e.getInvalidAddresses(), e.getValidUnsentAddresses()));
								texteAnomalies += "\n ERREUR NON BLOQUANTE (le mail n'est pas envoyé à "+invalidEmails+") : " + e.toString() ;
								mailing.delete();
						}
						else {
							LOG.error("Erreur renvoyée par le SMTP",e);
							// Rethrown past the catch clauses below and out of the batch loop,
							// which stops the mailing.
							throw e;
						}
					} catch(MessagingException e) {
						LOG.debug("unsent");
						texteAnomalies = addErrorMessage(e,mailing,texteAnomalies);
					} catch(EmailException e) {
						LOG.debug("unsent");
						texteAnomalies = addErrorMessage(e,mailing, texteAnomalies); 
					} catch(Exception e) {
						LOG.debug("unsent");
						texteAnomalies = addErrorMessage(e,mailing,texteAnomalies);
					}
					// Updated after every row, failed or not, which keeps estActif true while the
					// loop runs.
					lastUpdate = System.currentTimeMillis();
					if (init){
						init = false;
					}
				}
				
			}
			LOG.debug("fin normale thread");
		}catch(SendFailedException e){
			LOG.debug("stop mailing");
			LOG.error("Erreur renvoyée par le SMTP",e);
			texteAnomalies += "\n ERREUR  BLOQUANTE (arrêt du mailing) "+e.getMessage() ;
			texteAnomalies += "\n  - Si le problème relève du serveur SMTP ,  relancez l'envoi après y avoir remédié. "; 
			texteAnomalies += "\n  - Si le problème relève d'une adresse refusée par le serveur SMTP, supprimer l'enregistrement dans la table MAILING puis relancer l'envoi";	
		} catch (Exception e){
			LOG.debug("stop mailing");
			LOG.error("arret du mailing", e);
			texteAnomalies += "\n ERREUR BLOQUANTE (arrêt du mailing) :"+e.getMessage() ;
			texteAnomalies += "\n Relancez le l'envoi après avoir remédié au problème. "; 
		} 

		// The report is sent even after a blocking error, and a failure here is only logged.
		try {
			JSBMailbox mailbox = new JSBMailbox(false);
			String sujet = "[ENVOI MAILING] Compte-rendu";
			String to = NewsletterUtil.getProperty("mail.webmaster");
			String rapport = "";
			if (texteAnomalies.length() == 0) {
				rapport += "Le mailing s'est bien déroulé.";
			} else {
				rapport += "Des anomalies sont apparues : " + texteAnomalies;
			}
			// Example: a total of 250 with 3 remaining reports 247 sent.
			rapport += "\n\nNombre de mails envoyés : " + (nbMailsTotal- nbMailsRestants);
			rapport += "\n\nObjet du mail : " + objetMailing;
			String urlNewsletter = "";
			idModeleMail = id_newsletter;
			// The preview link uses the part of the id before the first underscore, so "12_3"
			// gives model 12.
			if (idModeleMail.indexOf("_")!=-1){
				idModeleMail = idModeleMail.substring(0,idModeleMail.indexOf("_"));
			}
			urlNewsletter = URLResolver.getAbsoluteUrl("/servlet/com.jaldavex.jtf.core.SG?PROC=RENDER_MODELE_MAIL&"+
					"ACTION=NEWSLETTER&EXT=newsletter&MODE=APERCU&ID_MODELE_MAIL="+idModeleMail+"&FORMAT_ENVOI="+mailing.getTypeMime(),ctxEnvoi);
			rapport += "\n\nContenu du mail : " + urlNewsletter;
			rapport += "\n\nListe des destinataires : ";
			for (int i=0; i<arrayUtilisateur.size();i++){
				user = arrayUtilisateur.get(i);
				rapport += "\n"+user[1]+"["+user[0]+"]";
			}
			rapport += "\n\nCordialement.\n" ;
			mailbox.sendSystemMsg(to, "[ENVOI MAILING] Compte-rendu", rapport);
			
		} catch (Exception e) {
			LOG.error("impossible d'envoyer le rapport", e);
		}
		ctxEnvoi.release();
		
	}
	
	/**
	 * Doubles backslashes and then single quotes, so O'Brien becomes O''Brien before the value
	 * goes inside a quoted SQL literal.
	 */
	private static String echapperSql(String valeur) {
		return StringUtils.replace(StringUtils.replace(valeur, "\\", "\\\\"), "'", "''");
	}
	
	/**
	 * Marks the current row UNSENT with the exception message, records it in the error map and
	 * persists it. A failure in update propagates and ends the run as a blocking error.
	 */
	private String addErrorMessage(Exception e, Mailing mailing, String texteAnomalies) throws Exception {
		LOG.error("probleme non connu",e);
		texteAnomalies += "\n ERREUR NON BLOQUANTE (le mail n'est pas envoyé à "+mailing.getEmail()+") : " + e.toString() ;
		mailing.setEtat("UNSENT");
		mailing.setErrorMessage(e.getMessage());
		liste_mails_erreur.put(mailing.getEmail(),mailing.getErrorMessage());
		mailing.update();
		return texteAnomalies;
	}
	
	public String getIdNewsletter() {
		return id_newsletter;
	}
	
	public String getLibelleNewsletter() {
		return libelle_newsletter;
	}
	
	public Hashtable<String,String> getListeMailsErreur() {
		return liste_mails_erreur;
	}
	
	
	public int getNbMailsRestants() {
		return nbMailsRestants;
	}
	
	public int getNbMailsTotal() {
		return nbMailsTotal;
	}
}
