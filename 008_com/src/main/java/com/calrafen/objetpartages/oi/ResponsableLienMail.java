/*
 * Exposes the responsible person of a link record as a mail recipient, with the responsible's name
 * as label and their email as address.
 */
package com.calrafen.objetpartages.oi;

import com.calrafen.cms.objetspartages.oi.ObjetMail;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Lien;

public class ResponsableLienMail implements ObjetMail {

    public String getLibelle(FicheUniv fiche) {

        return ((Lien)fiche).getNomresponsable();
    }

    public String getAdresse(FicheUniv fiche) {

        return ((Lien)fiche).getEmailresponsable();
    }

}
