/*
 * Turns one newsletter model into stored Mailing records, then calls envoiNewsletter with the run
 * id, the label and the recipient count. The constructor sets a per-run id. That id names the log
 * file and is written on every Mailing created in perform. perform collects the attached files and
 * selects recipient users by code. It then builds either one grouped mailing per format (public
 * flag "0") or one mailing per user. createMailing fetches each body over HTTP from a render URL
 * built from the model. perform dereferences modele, so it needs the constructor that takes a
 * model.
 */
package com.ixtevo.newsletter.util;

import com.ixtevo.newsletter.om.Modelemail;
import com.drarinor.batch.LogReportThread;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.Site;
import com.drarinor.objetspartages.om.Mailing;
import com.drarinor.objetspartages.om.Ressource;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang3.StringUtils;

/**
 * ModeleMailThread
 *
 * class de traitment pour l'envoi des newsletter
 * 
 */
public class ModeleMailThread extends LogReportThread {
    
    /**
     * Message key read through NewsletterUtil.getMessage to describe this job in the log report.
     */
    public static final String PROP_DESCRIPTION_LOG_REPORT = "NEWSLETTER.DESCRIPTION_LOG_REPORT";
    
    public static final String MAILING = "mailing";
    
    /**
     * Model being sent; perform and createMailing read its subject, recipients, format, rubrique,
     * reply-to codes and purge date.
     */
    private Modelemail modele ;
    
    /**
     * Run identifier shared by the log file name, every Mailing created and the final send call;
     * it stays empty with the no-argument constructor.
     */
    private String id_newsletter = "";
    
    public ModeleMailThread() {
        super();
    }
    
    /**
     * Constructeur
     * @param p_modele
     */
    public ModeleMailThread(Modelemail p_modele) {
        super();
        this.modele = p_modele;
        // Adding the current time in milliseconds keeps two runs of the same model apart, e.g.
        // model id 12 gives "12_" followed by the millisecond count.
        this.id_newsletter = modele.getIdModelemail() + "_" + System.currentTimeMillis();
        
    }
    
    @Override
    public String getLogFileName() {
        // With the id above this gives "mailing_12_..." so each run writes to its own log file.
        return "mailing_" + id_newsletter;
    }

    @Override
    public String getLogDescription() {
        return NewsletterUtil.getMessage(PROP_DESCRIPTION_LOG_REPORT);
    }

    
    /**
     * Traitement de la diffusion de la newsletter
     */
    @Override
    public void perform() {
    	// Context shared by every Utilisateur and Mailing of this run; the finally block releases
    	// it whatever happens.
    	ContexteUniv ctx = new ContexteUniv("");
    	// pour les injections en mailing, on travaille en connection longue
		ctx.setConnectionLongue(true);
    	
        @SuppressWarnings("unused")
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String libelle_newletter = modele.getObjet();
        
        // The three counters are only logged at the end, and nbDestinataires is also passed to the
        // send call.
        int nbDestinataires = 0;
        int nbErreursEmail = 0;
        int nbErreursCreationMailing = 0;
        
        try {
        	logger.info("Enregistrement du mailing newsletter ID : " + id_newsletter + " Libelle : " + libelle_newletter);
            
        	// Recherche le nomde fichier lié à la newsletter
            String the_fichier	= "";
            String the_titrefichier	= "";
            // Resources attached to this model; their absolute paths and display names become two
            // ";"-separated lists copied onto every mailing.
            Vector<Ressource> vFichiers = Ressource.getListeFichier(modele.getIdModelemail() + ",TYPE=NEWSLETTER");
            for (Iterator<Ressource> itFichiers = vFichiers.iterator(); itFichiers.hasNext();) {
                Ressource f = itFichiers.next();
                String ext	 = "";
                String extNomFichier	 = f.getSource().toLowerCase();
                int index;
                // The loop has an empty body and leaves index on the last dot of the lowercased
                // source name, e.g. "rapport.final.pdf" ends with index 13 and ext "pdf"; with no
                // dot, index stays -1 and ext stays empty.
                for (index = -1; (extNomFichier.indexOf(".", index+1) != -1); index = extNomFichier.indexOf(".", index+1)) {
                }
                if (index!=-1) {
                	ext = extNomFichier.substring(index+1);
                }
                // The path list gets one entry per resource, with ";" between entries, even when
                // the absolute path is empty.
                if (!the_fichier.equals("")) {
                	the_fichier += ";";
		                }
                the_fichier += f.getPathAbsolu();
                // Titles are added only for resources with a non-empty absolute path; the title
                // falls back to the lowercased source name, then to "fichier." plus the extension.
                if (!f.getPathAbsolu().equals("")) {
                	if (!the_titrefichier.equals("")) {
                		the_titrefichier += ";";
			                }
                    if (!f.getTitre().equals("")) {
                    	the_titrefichier += (f.getTitre() + "." + ext);
                        } 
                    else if (!f.getSource().equals("")) {
                    	the_titrefichier += extNomFichier ;
                        } 
                    else {
                    	the_titrefichier += ("fichier." + ext);
			                }
		                }
		            }

            // recherche de la liste des utilisateurs à partir de la liste des destinataires
            Utilisateur utilisateur = new Utilisateur();
            utilisateur.setCtx(ctx);
            utilisateur.init();
            ArrayList<String> listeDestinataires = modele.getDestinatairesFinaux();
            if (!listeDestinataires.isEmpty() ) {
            	// One IN query on CODE fetches every final recipient at once; with an empty list
            	// or no match nothing is created, but the send call below still runs with zero
            	// recipients.
            	ClauseWhere whereCodeInDestinataire = new ClauseWhere(ConditionHelper.in("CODE",listeDestinataires));
            	int count = utilisateur.select(whereCodeInDestinataire.formaterSQL());
	            if (count > 0) {
	            	// Public flag "0" takes the grouped path; any other value sends one mailing
	            	// per user.
	            	if ("0".equals(modele.getPublicInterne())) {
                    	// Pour le public externe, on envoie un mailing unique à la liste des destinataires
                        StringBuffer listeEmailHTML	= new StringBuffer();
                        StringBuffer listeEmailTexte	= new StringBuffer();
		                while (utilisateur.nextItem()) {
		                	// The grouped path only checks for an "@"; the stricter
		                	// isValidEmailAddress runs only on the per-user path.
		                	if (utilisateur.getAdresseMail().indexOf("@") != -1) {
		                		// le destinataire accepte les mails au format HTML si
		                		// - son format est "0" ( format HTML )
		                		// - son format n'est pas positionné et le format de la newsletter est HTML ( format "0" )
       		                    if (utilisateur.getFormatEnvoi().equals("1") || (utilisateur.getFormatEnvoi().equals("") && modele.getFormatEnvoi().equals("1"))) {
       		                    	listeEmailTexte.append("[").append(utilisateur.getAdresseMail()).append("]") ;
       		                    } 
       		                    else {
       		                    	listeEmailHTML.append("[").append(utilisateur.getAdresseMail()).append("]") ;
       		                    }
       		                    nbDestinataires++;
	                            }
		                    }
				            // on enregistre un mailing HTML et un mailing TEXTE ( si nécessaire)
		                if (listeEmailHTML.length() > 0) {
		                	// Empty names and code, with majEmail false, keep per-recipient data
		                	// out of a body that the whole list shares.
		                	Mailing mailing = createMailing(ctx, id_newsletter, the_fichier, the_titrefichier,
		                			"0", "", "", listeEmailHTML.toString(), "", modele.getType(), false);
		                	mailing.add();
			                }
		                if (listeEmailTexte.length() > 0) {
		                	Mailing mailing = createMailing(ctx, id_newsletter, the_fichier, the_titrefichier,
		                			"1", "", "", listeEmailTexte.toString(), "", modele.getType(), false);
		                	mailing.add();
			                }
				     	Modelemail.setLastInjection(System.currentTimeMillis());
		                }
	            	else {
                    	// Pour le public interne, on envoie autant de mailing que de destinataires
		            	while (utilisateur.nextItem()) {
		                    // The per-user catch lets one failed fetch or insert be counted and
		                    // skipped without stopping the rest of the list.
		                    try {
		                        String sAdresseEmail = utilisateur.getAdresseMail();
		                        if (isValidEmailAddress(sAdresseEmail)) {
		                        	// majEmail true puts this user's address into the render URL,
		                        	// so each body is fetched on its own.
		                        	Mailing mailing = createMailing(ctx, id_newsletter, the_fichier, the_titrefichier,
		                        			utilisateur.getFormatEnvoi(), utilisateur.getNom(), utilisateur.getPrenom(),
		                        			utilisateur.getAdresseMail(), utilisateur.getCode(), modele.getType(), true);
		                        	mailing.add();
		                        	Modelemail.setLastInjection(System.currentTimeMillis());
		                        	nbDestinataires++;
		                        }
		                        else {
		                        	logger.info("Adresse mail invalide pour l'utilisateur identifiant : "+  utilisateur.getCode() +"  mail : "+ utilisateur.getAdresseMail() );
		                        	nbErreursEmail++;
		                        }
		                    }
		                    catch(Exception e) {
		            			logger.info("Erreur sur la generation du mailing pour l'utilisateur identifiant : " + utilisateur.getCode()+", le traitement continue", e.getCause());
		                    	nbErreursCreationMailing++;
		                    }
		                    logger.debug("Injection mail "+utilisateur.getNom()+ " "+ utilisateur.getPrenom());
		                }
			     }
		        }
	        } 
            // Nombre d'erreurs log
            logger.info("Adresse(s) mail erronée(s) : " + nbErreursEmail);
            logger.info("Erreur(s) creation mailing : " + nbErreursCreationMailing);
            logger.info("Enregistrement(s) crée(s) : " + nbDestinataires);
            
            // envoi de la newsletter
            GestionnaireMailing.getInstance().envoiNewsletter(ctx, id_newsletter, libelle_newletter, nbDestinataires);
            
        } catch (Exception e) {
        	logger.error("Erreur sur l'envoi du mailing : le traitement a été annulé", e);
        } finally {
			ctx.release();
		}
    }
    
    /**
     * Methode de population du mailing qui sera traité par le mailer
     * 
     * @param ctx
     * @param id_newsletter
     * @param the_fichier
     * @param the_titrefichier
     * @param formatEnvoiUtilisateur
     * @param nom_utilisateur
     * @param prenom_utilisateur
     * @param email
     * @param code_utilisateur
     * @param type
     * @param majEmail
     * @return le mailing
     */
    private Mailing createMailing(ContexteUniv ctx,
    		String id_newsletter, String the_fichier, String the_titrefichier,
    		String formatEnvoiUtilisateur, String nom_utilisateur, String prenom_utilisateur,
    		String email, String code_utilisateur, String type, boolean majEmail) throws UnsupportedEncodingException, MalformedURLException, IOException {
    	// On construit le mail appelé pour générer la newsletter
    	Mailing mailing = new Mailing();
    	mailing.setCtx(ctx);
    	mailing.init();
		// An empty user format falls back to the model format; the resulting MIME type sets
		// FORMAT_ENVOI and decides how the body is post-processed.
		if (formatEnvoiUtilisateur.equals("")) {
			mailing.setTypeMime(modele.getFormatEnvoi());  
		} else {
			mailing.setTypeMime(formatEnvoiUtilisateur);
		}
    	// The address goes URL-encoded into the render request only for per-user mailings; grouped
    	// mailings send an empty EMAIL parameter.
    	String szAdresseEmail = majEmail ? email : "";
    	String szNewsletter = "/servlet/com.jaldavex.jtf.core.SG?PROC=RENDER_MODELE_MAIL&ACTION=NEWSLETTER&EXT=newsletter&MODE=ENVOI&ID_MODELE_MAIL="+ modele.getIdModelemail()
    			+ "&FORMAT_ENVOI="+ mailing.getTypeMime() + "&EMAIL="+ URLEncoder.encode(szAdresseEmail, "UTF-8")
    			+ "&ID_NEWSLETTER="+ id_newsletter
    			+ "&CODE_UTILISATEUR="+ code_utilisateur
    			+ "&CODE_RUBRIQUE=" + modele.getCodeRubrique();
    	// The 7-character "ESPACE#" prefix is cut off and the rest is sent as ESPACE, e.g.
    	// "ESPACE#abc" adds "&ESPACE=abc".
    	if (modele.getDiffusionPublicVise().startsWith("ESPACE#")){
    		szNewsletter += ("&ESPACE=" + URLEncoder.encode(modele.getDiffusionPublicVise().substring(7),"UTF-8"));
    	}
    	String szURLNewsletterSsl = "";
		// The URL is first resolved against the site of the model's rubrique, using the SSL
		// variant when that site's SSL mode is positive; with no rubrique, no site or an empty
		// result, the context-only resolution below is used.
		if (modele.getCodeRubrique().length() > 0)
		{
			InfosSite serveur = Site.determinerSiteRubrique(modele.getCodeRubrique()); 
			if (serveur != null)
			{
				if (serveur.getSslMode() > 0)
				{
	        		szURLNewsletterSsl = URLResolver.getAbsoluteUrl (szNewsletter, true, serveur);
				}
				else
				{
					szURLNewsletterSsl = URLResolver.getAbsoluteUrl (szNewsletter, ctx, serveur);
	        	}
			}        			
		}
		if (StringUtils.isEmpty(szURLNewsletterSsl))
		{
			szURLNewsletterSsl = URLResolver.getAbsoluteUrl (szNewsletter, ctx);
		}		 
		URL urlNewsletter = new URL(szURLNewsletterSsl);
		
		// Makes one HTTP request per call, so the per-user path makes one request per valid user.
		InputStream urlStream = urlNewsletter.openStream();
        StringBuffer stringBuffer = new StringBuffer();
		try {
			// Lines are appended with no separator and decoded with the platform default charset,
			// so the page's own line breaks are lost.
			BufferedReader in = new BufferedReader(new InputStreamReader(urlStream));
	        String line = "";
	        while ((line = in.readLine()) != null) {
	        	stringBuffer.append(line);
			}
		} finally {
			urlStream.close();
		}
		String corpsMail = stringBuffer.toString();
        if (mailing.getTypeMime().equals("1")) {
    		// In text format the only line breaks restored are the "<br />" tags, which become
    		// newlines.
    		corpsMail = corpsMail.replaceAll("<br />","\n") ;
        }
        else {
        	// les styles css de la newsletter sont inlinés dans le html
        	corpsMail = NewsletterCSSUtil.externalCssToInlineStyles(corpsMail);
        }
		
	    mailing.setMessage(corpsMail);
	    
	    // Reply-to is the model's responsible codes when set, otherwise the "mail.from" property.
	    if (modele.getCodeResponsables() != null && modele.getCodeResponsables().length() > 0) {
		    mailing.setReplyTo(modele.getCodeResponsables());
		} else {
		    mailing.setReplyTo(NewsletterUtil.getProperty("mail.from"));   
		}
		
	    // For grouped mailings both names are empty, so the label is a single space.
	    String libelle_utilisateur = nom_utilisateur + " " + prenom_utilisateur;
	    
	    // For grouped mailings this is the bracketed address list, not a single address.
	    mailing.setEmail(email);
	    mailing.setNomUtilisateur(libelle_utilisateur);
	    mailing.setCodeUtilisateur(code_utilisateur);
	    mailing.setObjet(modele.getObjet());
	    mailing.setFichier(the_fichier);
	    mailing.setNomFichier(the_titrefichier);
	    mailing.setIdNewsletter(id_newsletter);
	    mailing.setType(type);
	    mailing.setDatePurge(modele.getDatePurge());
	    
		return mailing;
	}
	
    /**
     * Method check validité d'une adresse email.
     * @param aEmailAddress
     * @return true si format valide du mail
     */
    public static boolean isValidEmailAddress(String aEmailAddress){
        // null is rejected before any parsing.
        if (aEmailAddress == null) return false;
        boolean result = true;
        try {
          @SuppressWarnings("unused")
		InternetAddress emailAddr = new InternetAddress(aEmailAddress);
          // A parsed address must also pass the shape check below before it counts as valid.
          if ( !hasNameAndDomain(aEmailAddress) ) {
            result = false;
          }
        }
        catch (AddressException ex){
          result = false;
        }
        return result;
      }
    /**
     * Method check de la validité d'un adresse email.
     * @param aEmailAddress
     * @return true si ok
     */
    private static boolean hasNameAndDomain(String aEmailAddress){
        String[] tokens = aEmailAddress.split("@");
        return
          tokens.length == 2 &&
          textHasContent(tokens[0]) &&
          textHasContent(tokens[1]) &&
          tokens[1].contains(".") &&
          !aEmailAddress.contains(";") &&!aEmailAddress.contains(" ");
      }
    /**
     * Method 
     * @param aText
     * @return true si ok
     */
    public static boolean textHasContent(String aText){
        // Blank strings such as "  " count as empty once trimmed.
        return ( (aText != null) && (aText.trim().length() > 0) );
      }
    
}
