package com.jaldavex.jtf.core;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.lang3.StringUtils;

import com.jaldavex.jtf.upload.UploadedFile;

/**
 * Collects what the user entered into the {@link InfoBean} of the procedure: every request
 * parameter under its name, the files of a multipart form as {@link UploadedFile} under their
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
            infoBean.set(parametre.getKey(), valeurs.length == 1 ? valeurs[0] : String.join(";", valeurs));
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
