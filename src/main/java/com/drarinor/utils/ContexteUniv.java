package com.drarinor.utils;

import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.collaboratif.om.InfosEspaceCollaboratif;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Groupedsi;
import com.drarinor.objetspartages.om.Groupeutilisateur;
import com.jaldavex.jtf.session.SessionUtilisateur;
import com.jaldavex.jtf.webutils.ContextePage;

/**
 * The context of a request of the site (see {@link ContexteUtil}): its data context, the HTTP
 * request and response, the connected user and what the pages being built need.
 */
public class ContexteUniv extends ContextePage {

    private HttpServletRequest requeteHTTP;

    private HttpServletResponse reponseHTTP;

    private JspWriter jspWriter;

    private String code = "";

    private boolean calculListeResultatsFront;

    private String profilDsi = "";

    /** Les groupes de l'utilisateur, lus pour le code {@link #codeGroupesDsi}. */
    private TreeSet<String> groupesDsi;

    private String codeGroupesDsi;

    /** La fiche que montre la page ; null hors d'une page de fiche. */
    private FicheUniv ficheCourante;

    /** L'espace collaboratif de la page ; null hors d'un espace. */
    private InfosEspaceCollaboratif infosEspace;

    public ContexteUniv(final String nomPage) {
        super(nomPage);
    }

    public HttpServletRequest getRequeteHTTP() {
        return requeteHTTP;
    }

    public void setRequeteHTTP(final HttpServletRequest requeteHTTP) {
        this.requeteHTTP = requeteHTTP;
    }

    public HttpServletResponse getReponseHTTP() {
        return reponseHTTP;
    }

    public void setReponseHTTP(final HttpServletResponse reponseHTTP) {
        this.reponseHTTP = reponseHTTP;
    }

    /**
     * The writer of the JSP being built; null outside a page.
     */
    public JspWriter getJspWriter() {
        return jspWriter;
    }

    public void setJspWriter(final JspWriter jspWriter) {
        this.jspWriter = jspWriter;
    }

    /**
     * The code of the connected user; empty for an anonymous one.
     */
    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    /**
     * True when the page is a preview (request parameter APERCU=1).
     */
    public boolean isApercu() {
        return requeteHTTP != null && "1".equals(requeteHTTP.getParameter("APERCU"));
    }

    public void setCalculListeResultatsFront(final boolean calculListeResultatsFront) {
        this.calculListeResultatsFront = calculListeResultatsFront;
    }

    /**
     * The authorisations of the connected user (the session's "AUTORISATIONS"); null for an
     * anonymous one or outside a request.
     */
    public AutorisationBean getAutorisation() {
        final HttpSession session = requeteHTTP == null ? null : requeteHTTP.getSession(false);
        final SessionUtilisateur sessionUtilisateur = session == null ? null
                : (SessionUtilisateur) session.getAttribute(SessionUtilisateur.ATTRIBUT_SESSION);
        return sessionUtilisateur == null ? null : (AutorisationBean) sessionUtilisateur.getInfos().get("AUTORISATIONS");
    }

    /**
     * The groups the user (of {@link #getCode()}) belongs to directly; empty for an anonymous one.
     */
    public TreeSet<String> getGroupesDsi() {
        if (groupesDsi == null || !StringUtils.equals(codeGroupesDsi, code)) {
            try {
                groupesDsi = StringUtils.isEmpty(code) ? new TreeSet<>() : new TreeSet<>(Groupeutilisateur.getVecteurGroupes(code));
            } catch (Exception e) {
                throw new IllegalStateException("Groupes de l'utilisateur " + code + " illisibles", e);
            }
            codeGroupesDsi = code;
        }
        return groupesDsi;
    }

    /**
     * The user's groups and all their ascendants.
     */
    public TreeSet<String> getGroupesDsiAvecAscendants() {
        try {
            return Groupedsi.getGroupesAvecAscendants(this, getGroupesDsi());
        } catch (Exception e) {
            throw new IllegalStateException("Groupes de l'utilisateur " + code + " illisibles", e);
        }
    }

    /**
     * The profile the user acts with.
     */
    public void setProfilDsi(final String profilDsi) {
        this.profilDsi = StringUtils.defaultString(profilDsi);
    }

    public FicheUniv getFicheCourante() {
        return ficheCourante;
    }

    public void setFicheCourante(final FicheUniv ficheCourante) {
        this.ficheCourante = ficheCourante;
    }

    public InfosEspaceCollaboratif getInfosEspace() {
        return infosEspace;
    }

    public void setInfosEspace(final InfosEspaceCollaboratif infosEspace) {
        this.infosEspace = infosEspace;
    }
}
