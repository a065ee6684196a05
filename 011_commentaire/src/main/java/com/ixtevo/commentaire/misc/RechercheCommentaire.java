package com.ixtevo.commentaire.misc;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.OMContext;
import com.drarinor.objetspartages.om.AbstractRechercheExterne;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.util.CritereRecherche;
import com.drarinor.objetspartages.util.CritereRechercheUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class RechercheCommentaire extends AbstractRechercheExterne {

        private static final Logger LOG = LoggerFactory.getLogger(RechercheCommentaire.class);

        /**
		 * Traitements préparatoires à la recherche externe
		 * @param infoBean
		 * @param ctx
		 * @return
		 * @throws Exception
		 */
		public boolean preparerRECHERCHE(InfoBean infoBean, OMContext ctx) throws Exception {
			boolean rechercheEffectuee = false;
			// defaultString turns a missing OBJET into "", so the comparison cannot throw.
			// Upper-casing lets "commentaire" match too.
			String objet = StringUtils.defaultString(infoBean.getString("OBJET"), "").toUpperCase();		
			if (objet.equals("COMMENTAIRE")) {
				rechercheEffectuee = true;
			}
			return rechercheEffectuee;
		}

		/**
		 * Recherche externe des fiches type COMMENTAIRE
		 */
		public boolean traiterRECHERCHE(InfoBean infoBean, OMContext ctx) throws Exception {
			boolean rechercheEffectuee = false;
			String objet = infoBean.getString("OBJET");		
			// Precondition: OBJET is set. Here it is read without a default, so a null value
			// throws NullPointerException.
			if (objet.equalsIgnoreCase("COMMENTAIRE")) {
			// Constitution de la liste des criteres de la requete
				List<CritereRecherche> criteres = new ArrayList<>();
				criteres.add(new CritereRecherche("OBJET",objet,""));
				// addIgnoreNull drops the criteria the helpers return as null, so empty form
				// fields add nothing.
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "TITRE"));
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereDate(infoBean, "DATE_COMMENTAIRE"));
				String idMeta = infoBean.getString("ID_META");
				// isNumeric accepts digits only, so Long.valueOf sees no sign or decimal point. A
				// digit string beyond the Long range still throws NumberFormatException.
				if(StringUtils.isNotBlank(idMeta) && StringUtils.isNumeric(idMeta)){
					String libelleIdMeta = "";
					// Récupération du libellé de la metatag
					Metatag metatag = new Metatag();
					metatag.setCtx(ctx);
					metatag.setIdMetatag(Long.valueOf(idMeta));
	                try {
	                    metatag.retrieve();
	                    libelleIdMeta = metatag.getMetaLibelleFiche();
	                } catch (Exception e) {
	                	LOG.error("impossible de récuperer la fiche d'idmeta "+idMeta, e);
	                } finally {
	                	// Runs in finally, so both ID_META criteria are added even when retrieval
	                	// fails; the label is then "".
	                	criteres.add(new CritereRecherche("ID_META",idMeta,libelleIdMeta));
	                    criteres.add(new CritereRecherche("LIBELLE_ID_META",libelleIdMeta));
	                }
				}
				rechercheEffectuee = true;
				// Default criteria are appended after the specific ones, just before the list is
				// stored in CRITERE_REQUETE.
				criteres.addAll(getCritereDefaut(infoBean));
				infoBean.set("CRITERE_REQUETE",criteres);
				// Si la recherche est demandée à partir de l'ancien front-office, il faut 
				// supprimer certaines informations du Bean pour récupérer un affichage cohérent
				gestionAncienFront(infoBean, criteres);
			}
			return rechercheEffectuee;
		}	

	/**
	 * Renvoi la liste des criteres de requete pour l'affichage des resultats de la recherche
	 * @param objet 
	 * @param listeIncluse 
	 * @return
	 */
	public List<String> getCriteresRequete(final String objet, final boolean listeIncluse) {
		// Always returns a new empty list, never null.
		return new ArrayList<>();
	}
}
