/*
 * Keeps a FIFO of sites waiting to be indexed, with a map from site id to state; push, pop and
 * finIndexation move a site from waiting to running to finished, and getEtats exposes that map
 * read-only.
 */
package com.jaldavex.jtf.textsearch.sitesdistants;

import com.drarinor.objetspartages.om.Site;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 *
 * Liste Fifo de sites à indexer
 *
 */

class  QueueSiteAIndexer implements EtatsSitesIndexation {

	private final LinkedList<Site> llSites = new LinkedList<Site>();
	private final Map<Long,String> mapSites = new Hashtable<Long,String>(); // {idSite,état)

	synchronized void push( final Site site ) {
		final Long lgIdSite = site.getIdSite();
		final String szEtat = mapSites.get(lgIdSite);
		if( szEtat != null ) {
			// Compared by reference, which works because the map only holds the interface
			// constants; a finished site is queued again, while a waiting or running one is
			// ignored.
			if( szEtat == ETAT_TERMINE ) {
				// reindexation
				mapSites.remove(lgIdSite);
			} else { // en attente ou déjà en cours
				return;
			}
		}
		llSites.addLast( site.clone());
		mapSites.put(lgIdSite, ETAT_ATTENTE );
	}

	 synchronized Site pop() {
		 if( llSites.size() > 0 ) {
			 Site site = llSites.removeFirst();
			 final Long lgIdSite = site.getIdSite();
			 mapSites.remove(site);
			 mapSites.put(lgIdSite, ETAT_INDEXATION_EN_COURS );
			 return site;
		 }
		 return null;
	 }

	 synchronized void finIndexation( final Site site ) {
		 final Long lgIdSite = site.getIdSite();
		 // Only a site still tracked in the map is marked finished.
		 if( mapSites.get(lgIdSite) != null ){
			 mapSites.remove(lgIdSite);
			 mapSites.put(lgIdSite, ETAT_TERMINE );
		 }
	 }

	// retourne une collection immuable
	 Map<Long,String> getEtats() {
		 // Read-only view: callers see later state changes but cannot change the map.
		 return Collections.unmodifiableMap(mapSites);
	 }

}
