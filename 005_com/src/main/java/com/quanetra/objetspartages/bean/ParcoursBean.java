/*
 * Holds one record with an id, a label, a type, a listeUeup String, a formation code, an integer
 * increment and idMeta, each nullable and stored or returned as given. It is serializable with a
 * fixed id and, like CoursBean, does no validation or derivation.
 */
package com.quanetra.objetspartages.bean;

import java.io.Serializable;

public class ParcoursBean implements Serializable {
	private static final long	serialVersionUID	= 3541575470067750439L;
	
	private Long				idParcours;
	private String				libelle;
	private String				type;
	private String				listeUeup;
	private String				codeFormation;
	/**
	 * Boxed Integer, so it stays null until set, and unboxing it in caller arithmetic would then
	 * throw NullPointerException.
	 */
	private Integer				increment;
	private Long				idMeta;
	
	public ParcoursBean() {
		idParcours = null;
		libelle = null;
		type = null;
		listeUeup = null;
		codeFormation = null;
		increment = null;
		idMeta = null;
	}
	
	public void setIdParcours(final Long idParcours) {
		this.idParcours = idParcours;
	}
	
	public void setLibelle(final String libelle) {
		this.libelle = libelle;
	}
	
	public void setType(final String type) {
		this.type = type;
	}
	
	public void setListeUeup(final String listeUeup) {
		this.listeUeup = listeUeup;
	}
	
	public void setCodeFormation(final String codeFormation) {
		this.codeFormation = codeFormation;
	}

	public void setIncrement(final Integer increment) {
		this.increment = increment;
	}
	
	/**
	 * Takes a parameter named idFicheParent and stores it as idMeta without any check, null
	 * included.
	 */
	public void setIdMeta(final Long idFicheParent) {
		this.idMeta = idFicheParent;
	}
	
	public Long getIdParcours() {
		return idParcours;
	}
	
	public String getLibelle() {
		return libelle;
	}
	
	public String getType() {
		return type;
	}
	
	public String getListeUeup() {
		return listeUeup;
	}
	
	public String getCodeFormation() {
		return codeFormation;
	}
	
	public Integer getIncrement() {
		return increment;
	}
	
	public Long getIdMeta() {
		return idMeta;
	}
}
