package com.drarinor.datagrid.utils;

import static com.jaldavex.jtf.core.ProcessusHelper.URL_SG;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.EscapeString;
import com.jaldavex.jtf.core.ProcessusManager;

/**
 * What the lines of a datagrid of fiches link to.
 */
public final class DatagridUtils {

    /** The prefix of the entry processus of a fiche type: SAISIE_ and the name of the type. */
    public static final String PREFIXE_PROCESSUS_SAISIE = "SAISIE_";

    /**
     * The URL of an action (MODIFIER, SUPPRIMER...) of the entry processus of a fiche: its type's
     * processus SAISIE_&lt;NOM OBJET&gt; in the type's extension, on the fiche of that id
     * (ID_FICHE). The URL has parameters, so more can be added with "&amp;".
     *
     * @param codeObjet the code of the fiche type, e.g. "0010"
     * @return the URL, from the site's root; empty for an unknown type or one without that processus
     */
    public static String getUrlActionFiche(final String codeObjet, final Long idFiche, final String action) {
        final Objetpartage objet = ReferentielObjets.getObjetByCode(codeObjet);
        final String processus = objet == null ? null : PREFIXE_PROCESSUS_SAISIE + StringUtils.upperCase(objet.getNomObjet());
        if (objet == null || StringUtils.isEmpty(ProcessusManager.getClasseProcessus(processus, objet.getIdExtension()))) {
            return StringUtils.EMPTY;
        }
        return URL_SG + "?EXT=" + EscapeString.escapeURL(objet.getIdExtension())
                + "&PROC=" + EscapeString.escapeURL(processus)
                + "&ACTION=" + EscapeString.escapeURL(action)
                + "&ID_FICHE=" + idFiche;
    }
}
