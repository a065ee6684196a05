/*
 * Holds the link between a user code, a role code and a collaborative space id, with no logic
 * beyond its accessors.
 */
package com.drarinor.collaboratif.bean;

import com.drarinor.objetspartages.bean.AbstractPersistenceBean;

/**
 * A row of USER_ROLES_COLLABORATIF: the role a user holds in one collaborative space.
 */
public class UserRolesCollaboratifBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = -6977045021416530562L;

    /**
     * Boxed, so an unset id stays null rather than 0.
     */
    protected Long idCollaboratif;
    protected String codeUser;
    protected String codeRole;

    public Long getIdCollaboratif() {
        return idCollaboratif;
    }

    public void setIdCollaboratif(final Long idCollaboratif) {
        this.idCollaboratif = idCollaboratif;
    }

    public String getCodeUser() {
        return codeUser;
    }

    public void setCodeUser(final String codeUser) {
        this.codeUser = codeUser;
    }

    public String getCodeRole() {
        return codeRole;
    }

    public void setCodeRole(final String codeRole) {
        this.codeRole = codeRole;
    }
}
