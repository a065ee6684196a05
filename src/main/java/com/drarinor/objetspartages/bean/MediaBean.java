package com.drarinor.objetspartages.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Un média (table MEDIA) : une photo ou un fichier de la médiathèque, ou un média distant
 * désigné par son URL.
 */
public class MediaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idMedia = null;

    private String titre = null;

    private String legende = null;

    private String typeRessource = null;

    private String typeMedia = null;

    private String url = null;

    private String urlVignette = null;

    private String source = null;

    private String format = null;

    private Integer poids = null;

    private String isMutualise = null;

    private Date dateCreation = null;

    public Long getIdMedia() {
        return idMedia;
    }

    public void setIdMedia(final Long idMedia) {
        this.idMedia = idMedia;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(final String titre) {
        this.titre = titre;
    }

    public String getLegende() {
        return legende;
    }

    public void setLegende(final String legende) {
        this.legende = legende;
    }

    /**
     * @return le type de média : "photo", "fichier"...
     */
    public String getTypeRessource() {
        return typeRessource;
    }

    public void setTypeRessource(final String typeRessource) {
        this.typeRessource = typeRessource;
    }

    /**
     * @return le type de photo ou de fichier dans son type de média (ex. "0103" bandeau)
     */
    public String getTypeMedia() {
        return typeMedia;
    }

    public void setTypeMedia(final String typeMedia) {
        this.typeMedia = typeMedia;
    }

    /**
     * @return le chemin du fichier dans la médiathèque, ou une URL absolue pour un média distant
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * @return le chemin de la vignette dans la médiathèque ; vide sans vignette
     */
    public String getUrlVignette() {
        return urlVignette;
    }

    public void setUrlVignette(final String urlVignette) {
        this.urlVignette = urlVignette;
    }

    /**
     * @return le nom du fichier déposé
     */
    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    /**
     * @return le format du fichier
     */
    public String getFormat() {
        return format;
    }

    public void setFormat(final String format) {
        this.format = format;
    }

    /**
     * @return le poids du fichier, en kilo-octets
     */
    public Integer getPoids() {
        return poids;
    }

    public void setPoids(final Integer poids) {
        this.poids = poids;
    }

    /**
     * @return "1" pour un média partagé de la médiathèque, "0" pour un média propre à un contenu
     */
    public String getIsMutualise() {
        return isMutualise;
    }

    public void setIsMutualise(final String isMutualise) {
        this.isMutualise = isMutualise;
    }

    public Date getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(final Date dateCreation) {
        this.dateCreation = dateCreation;
    }
}
