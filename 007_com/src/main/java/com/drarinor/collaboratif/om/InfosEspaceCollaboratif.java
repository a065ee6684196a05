/*
 * Holds a read-only set of values describing one space: a numeric id, text codes and labels, group
 * and role strings, a language, an active flag and a collection of strings for services. There are
 * no setters, so values come in only through the full constructor. The no-argument constructor
 * leaves every string empty, the id at 0, the flag false and the collection null.
 */
package com.drarinor.collaboratif.om;

import java.util.Collection;

public class InfosEspaceCollaboratif {

    /**
     * Defaults apply only to the no-argument constructor; the full constructor overwrites each
     * field, including with null if a caller passes it.
     */
    private long id = 0;
    private String code = "";
    private String intitule = "";
    private String groupesMembres = "";
    private String groupesConsultation = "";
    private String groupesInscription = "";
    private String inscriptionFront = "";
    private String rolesMembre = "";
    private String description = "";
    private String codeTheme = "";
    private String codeRubrique = "";
    private String langue = "";
    private boolean actif;
    /**
     * Left null rather than empty by default, so callers of getServicesList must handle null.
     */
    private Collection<String> servicesList = null;

    public InfosEspaceCollaboratif() {
    }

    /**
     * The parameter order differs from the field order: theme comes before description, and
     * codeRubrique and langue come after it.
     */
    public InfosEspaceCollaboratif(
            final long id, final String code, final String intitule,
            final String groupesMembres, final String groupesConsultation,
            final String groupesInscription, final String inscriptionFront,
            final String rolesMembre, final String theme, final String description,
            final String codeRubrique, final String langue, final boolean actif,
            final Collection<String> servicesList) {
        this.id = id;
        this.code = code;
        this.intitule = intitule;
        this.groupesMembres = groupesMembres;
        this.groupesConsultation = groupesConsultation;
        this.groupesInscription = groupesInscription;
        this.inscriptionFront = inscriptionFront;
        this.rolesMembre = rolesMembre;
        // The parameter named theme is stored as codeTheme and read back through getCodeTheme.
        this.codeTheme = theme;
        this.description = description;
        this.servicesList = servicesList;
        this.codeRubrique = codeRubrique;
        this.langue = langue;
        this.actif = actif;
    }

    public long getId() { return id; }

    public String getCode() { return code; }

    public String getCodeRubrique() { return codeRubrique; }

    public String getLangue() { return langue; }

    public String getDescription() { return description; }

    public String getGroupesMembres() { return groupesMembres; }

    public String getIntitule() { return intitule; }

    public String getRolesMembre() { return rolesMembre; }

    /**
     * Returns the same collection reference the constructor received, so changes made through it
     * are visible in this object.
     */
    public Collection<String> getServicesList() { return servicesList; }

    public String getCodeTheme() {
        return codeTheme;
    }

    public String getGroupesConsultation() { return groupesConsultation; }

    public String getGroupesInscription() {
        return groupesInscription;
    }

    public String getInscriptionFront() {
        return inscriptionFront;
    }

    public boolean isActif() {
        return actif;
    }
}
