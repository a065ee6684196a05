/*
 * Adapts a news record to the ObjetMail contract: both methods cast the given FicheUniv to
 * Actualite and return its responsableEvenement as the label and its emailResponsableEvenement as
 * the address, so any other FicheUniv type fails with ClassCastException.
 */
package com.calrafen.objetpartages.oi;

import com.calrafen.cms.objetspartages.oi.ObjetMail;
import com.drarinor.objetspartages.om.Actualite;
import com.drarinor.objetspartages.om.FicheUniv;

public class ResponsableEvenementActualiteMail implements ObjetMail
{

	public String getLibelle(FicheUniv ficheUniv)
	{	return ((Actualite) ficheUniv).getResponsableEvenement();	}

	public String getAdresse(FicheUniv ficheUniv) 
	{	return ((Actualite) ficheUniv).getEmailResponsableEvenement();	}

}
