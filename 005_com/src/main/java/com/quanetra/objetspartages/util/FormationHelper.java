package com.quanetra.objetspartages.util;

import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.om.Formation;
import com.drarinor.objetspartages.om.Libelle;

import java.util.Hashtable;

/**
 * Lookup helpers for formation records and for lists of diploma types.
 */
public class FormationHelper {

	/** 
	 * Renvoi une fiche formation à partir de son code et langue 
	 * @param code
	 * @param langue
	 * @return Formation
	 * @throws Exception
	 */
	public static Formation getFicheFormation(OMContext ctx, String code, String langue) throws Exception {
		// Returns null when code is null or empty. Otherwise it returns a Formation, moved to its
		// first row only when a match was found.
		Formation fiche = null;
		if (code != null && code.length() > 0) {
			if (langue == null || langue.length() == 0) {
				langue = "0";
			}
			fiche = new Formation();
			fiche.init();
			fiche.setCtx(ctx);
			// Three lookups are tried in order, and the first non-zero count wins: the given
			// language with state "0003", then the given language with an empty state, then an
			// empty language with state "0003".
			int count = fiche.selectCodeLangueEtat(code, langue, "0003");
			if (count == 0) {
				count = fiche.selectCodeLangueEtat(code, langue, "");
			}
			if (count == 0) {
				count = fiche.selectCodeLangueEtat(code, "", "0003");
			}
			if (count > 0) {
				fiche.nextItem();
			}
		}
		return fiche;
	}

	/**
	 * Renvoi la liste des types de diplomes triée par groupe
	 * @param _ctx
	 * @return Hashtable <String, String>
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
    public static Hashtable<String, String> getListeTypesDiplomesTries(OMContext _ctx) throws Exception {
		Hashtable<String, String> hdiplome = Libelle.getListe("20", _ctx.getLocale());
		int i = 1;
		// Each header "#i0000#" is replaced by an opening marker at "i0000" and a closing marker
		// at "i9999". For i=1 these are keys "10000" and "19999". The loop stops at the first
		// missing i, so groups must be numbered from 1 without gaps.
		while (hdiplome.get("#" + i + "0000#") != null) {
			hdiplome.put(i + "0000", "#GROUPE#" + hdiplome.get("#" + i + "0000#"));
			hdiplome.put(i + "9999", "#/GROUPE#");
			hdiplome.remove("#" + i + "0000#");
			i++;
		}
		return hdiplome;
	}

	/**
	 * Renvoi une liste de formations code/libelle 
	 * @param _ctx
	 * @param _etat
	 * @param _langue
	 * @return Hashtable <String, String>
	 * @throws Exception
	 */
	public static Hashtable<String, String> getListeFormations(OMContext _ctx, String _etat, String _langue)
			throws Exception {
		// filtre sur l'état de la formation
		Hashtable<String, String> res = new Hashtable<String, String>();
		// A null state gives an empty table, while an empty string is passed on to the query.
		if (_etat == null) {
			return res;
		}

		String langue = _langue;
		if (langue == null || langue.length() == 0)
			langue = "0";

		Formation formation = new Formation();
		formation.init();
		formation.setCtx(_ctx);
		int count = formation.selectCodeLangueEtat("", langue, _etat);
		if (count > 0) {
			while (formation.nextItem()) {
				// If a code is repeated, the last row read wins.
				res.put(formation.getCode(), formation.getLibelleAffichable());
			}
		}

		return res;
	}
}
