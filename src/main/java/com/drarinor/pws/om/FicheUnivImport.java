package com.drarinor.pws.om;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.om.FicheUniv;

/**
 * Une fiche reçue d'une source de synchronisation, avec ses objets liés, ses fichiers et sa date
 * de suppression prévue.
 */
public class FicheUnivImport {

    private final FicheUniv ficheUniv;

    private final List<ObjetPluginContenu> objetsPluginContenu = new ArrayList<>();

    private final List<RessourceEtMediaAssocie> ressourcesEtMediasAssocies = new ArrayList<>();

    private String mediathequeDistantePath = "";

    /** Comme dans les métadonnées, la date 0 signifie : pas de suppression prévue. */
    private Date dateSuppression = new Date(0);

    public FicheUnivImport(final FicheUniv ficheUniv) {
        this.ficheUniv = ficheUniv;
    }

    public FicheUniv getFicheUniv() {
        return ficheUniv;
    }

    public List<ObjetPluginContenu> getObjetsPluginContenu() {
        return objetsPluginContenu;
    }

    public List<RessourceEtMediaAssocie> getRessourcesEtMediasAssocies() {
        return ressourcesEtMediasAssocies;
    }

    /**
     * @return l'adresse de la médiathèque sur la source
     */
    public String getMediathequeDistantePath() {
        return mediathequeDistantePath;
    }

    public void setMediathequeDistantePath(final String mediathequeDistantePath) {
        this.mediathequeDistantePath = mediathequeDistantePath;
    }

    public Date getDateSuppression() {
        return dateSuppression;
    }

    public void setDateSuppression(final Date dateSuppression) {
        this.dateSuppression = dateSuppression;
    }
}
