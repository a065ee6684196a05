/*
 * Keeps a single process-wide queue of newsletters waiting to be sent and drains it on one
 * background thread. That thread runs a ThreadMailing for each newsletter and waits for it to
 * finish before starting the next. envoiNewsletter queues a newsletter and calls initEnvois,
 * which, when no dispatch is in progress, also queues other newsletters that still have unsent
 * rows, sets bEnvoi and starts the dispatcher. resteAEnvoyer clears bEnvoi and the current-send
 * fields once the queue is empty, so the next call starts a new dispatcher.
 */
package com.ixtevo.newsletter.util;

import com.jaldavex.jtf.database.OMContext;
import com.drarinor.objetspartages.om.Mailing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GestionnaireMailing {

	private static final Logger LOG = LoggerFactory.getLogger(GestionnaireMailing.class);	
	
	private static GestionnaireMailing _instance;	
	private Newsletter _newsletterEnCours;
	private ThreadMailing _threadEnvoiEncours;	
	/**
	 * True while a dispatcher thread is running. It is checked and set under the manager lock, so
	 * only one dispatcher is started.
	 */
	private boolean bEnvoi;	
	private final Liste _listeNewsletter = new Liste();
	
	public class Newsletter {
		private String idNewletter = "";
		private String libelleNewletter = "";
		private int nbDestinataires = 0;
		
		public Newsletter(String id,String libelle,int nb) {
			idNewletter = id;
			libelleNewletter = libelle;
			nbDestinataires = nb;
		}
		
		/**
		 * Equality compares ids only, which is how the queue avoids holding the same newsletter
		 * twice.
		 */
		@Override
		public boolean equals(Object o) {
			if (getId().equals(((Newsletter)o).getId())) return true;
			else return false;
		}
		
		public String getId() {
			return idNewletter;
		}
		
		public String getLibelle() {
			return libelleNewletter;
		}
		
		public int getNbDestinataires() {
			return nbDestinataires;
		}
	}
	
	/**
	 * Each method locks the list itself, since the dispatcher thread and callers use it
	 * concurrently. getCollection hands out a copy.
	 */
	protected class Liste {
		private final LinkedList<Newsletter> liste = new LinkedList<Newsletter>();

		public synchronized void addLast(Newsletter news) {
			liste.addLast(news);
		}

		public synchronized void addFirst(Newsletter news) {
			liste.addFirst(news);
		}

		public synchronized boolean contains(Newsletter news) {
			return liste.contains(news);
		}

		public synchronized int size() {
			return liste.size();
		}

		public synchronized Newsletter removeFirst() {
			return liste.removeFirst();
		}
		
		public synchronized Collection<Newsletter> getCollection() {
			return new ArrayList<Newsletter>(liste);
		}
	}
	
	public static synchronized GestionnaireMailing getInstance() {
		if (_instance==null) {
			_instance= new GestionnaireMailing();
		}
		return _instance;
	}
	
	private GestionnaireMailing() {
		bEnvoi = false;
	}
	
	public synchronized void initEnvois(OMContext ctx,String idNewsletter) throws Exception {
		if (!bEnvoi) {
			Mailing mailing = new Mailing();
			mailing.setCtx(ctx);
			mailing.init();
			String requete = "WHERE ";
			// The given newsletter is excluded because envoiNewsletter has already queued it. An
			// empty id adds no exclusion, so every newsletter with unsent rows is picked up.
			if (idNewsletter.length()>0) {
				requete+=" T1.ID_NEWSLETTER!='" +  echapperSql(idNewsletter) + "' AND ";
			}
			requete +=  " T1.ETAT='' ORDER BY ID_MAILING DESC";
			
			mailing.selectDistinctParNewsletter(requete);
			// Each newsletter found is pushed to the front with a recipient count of 0, so rows
			// read later end up ahead of earlier ones.
			while (mailing.nextItem()){
				Newsletter news = new Newsletter(mailing.getIdNewsletter(), mailing.getObjet(), 0);
				if (!_listeNewsletter.contains(news)) _listeNewsletter.addFirst(news);
			}
			
			bEnvoi = true;
			lanceEnvois();
		}
	}
	
	/**
	 * Resetting here, under the same lock as initEnvois, lets a later call start a fresh
	 * dispatcher once the queue is empty.
	 */
	private synchronized boolean resteAEnvoyer() {
		if (_listeNewsletter.size() > 0) return true;
		bEnvoi = false;
		_newsletterEnCours = null;
		_threadEnvoiEncours = null;
		return false;
	}
	
	private static String echapperSql(String valeur) {
		return StringUtils.replace(StringUtils.replace(valeur, "\\", "\\\\"), "'", "''");
	}
	
	public void envoiNewsletter(OMContext ctx,String idNewsletter,String libelleNewletter,int nbDestinataires) throws Exception {
		Newsletter news = new Newsletter(idNewsletter,libelleNewletter,nbDestinataires);
		if (idNewsletter.length()>0) { 
			if (!_listeNewsletter.contains(news)) _listeNewsletter.addLast(news);
		}
		initEnvois(ctx,idNewsletter);
	}
	
	protected void lanceEnvois() {
		Thread threadEnvoi = new Thread() {
			@Override
			public void run() {
				try {
					if (resteAEnvoyer()) {
						// Newsletters are sent one after another, because join blocks until the
						// current ThreadMailing ends.
						while (resteAEnvoyer()) {
							_newsletterEnCours = _listeNewsletter.removeFirst();
							_threadEnvoiEncours = new ThreadMailing(_newsletterEnCours);
							Thread threadMail = new Thread(_threadEnvoiEncours);
							threadMail.start();
							Date dateDeb = new Date();
							LOG.info("%%%% Début de l'envoi de la newsletter \""
									+ _newsletterEnCours.getLibelle() + "\" ("
									+ _newsletterEnCours.getId() + ") à "
									+ dateDeb);
							threadMail.join();
							Date dateFin = new Date();
							LOG.info("%%%% Fin de l'envoi de la newsletter \""
									+ _newsletterEnCours.getLibelle() + "\" ("
									+ _newsletterEnCours.getId() + ") en "
									+ (dateFin.getTime() - dateDeb.getTime())
									/ 1000 + "s");
						}
					}
				} catch (Exception e) {
					LOG.error("erreur dans le thread d'envoi d'email",e );
				}
			}
		};
		threadEnvoi.start();
	}
	
	public Collection<Newsletter> getListeNewsletterEnAttente() {
		return _listeNewsletter.getCollection();
	}
	
	public ThreadMailing getThreadEnvoiEncours() {
		return _threadEnvoiEncours;
	}
	
	public Newsletter getNewsletterEnCours() {
		return _newsletterEnCours;
	}
}
