package com.jaldavex.jtf.core;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.DateUtil;
import com.jaldavex.jtf.upload.UploadedFile;

/**
 * Collects what the user entered into the {@link InfoBean} of the procedure: every request
 * parameter under its name (a date for a field that held one), the files of a multipart form as {@link UploadedFile} under their
 * field's name, and the ACTION as the user's action.
 */
public class ParserRequete {

    private final ProcedureBean procedure;

    public ParserRequete(final ProcedureBean procedure) {
        this.procedure = procedure;
    }

    public void recueillirDonneesSaisies(final HttpServletRequest req) {
        final InfoBean infoBean = procedure.getInfoBean();
        infoBean.effacerMessages();
        infoBean.setSessionHttp(req.getSession());
        for (Map.Entry<String, String[]> parametre : req.getParameterMap().entrySet()) {
            final String[] valeurs = parametre.getValue();
            final String valeur = valeurs.length == 1 ? valeurs[0] : String.join(";", valeurs);
            // a field that the screen got as a date comes back as one (dd/MM/yyyy)
            infoBean.set(parametre.getKey(), infoBean.get(parametre.getKey()) instanceof Date ? DateUtil.parseDate(valeur) : valeur);
        }
        if (StringUtils.startsWithIgnoreCase(req.getContentType(), "multipart/")) {
            try {
                for (Part part : req.getParts()) {
                    if (part.getSubmittedFileName() != null) {
                        infoBean.set(part.getName(), new UploadedFile(part));
                    }
                }
            } catch (IOException | ServletException e) {
                infoBean.addMessageErreur("Fichier non reçu : " + e.getMessage());
            }
        }
        infoBean.setActionUtilisateur(req.getParameter("ACTION"));
    }
}
