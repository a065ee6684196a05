/*
 * doGet takes one of two paths. A numeric ID_FICHIER looks up the row through FichiergwDB, checks
 * the user against the space, resolves the stored path under the resource root and sets a download
 * name. Any other request resolves the path info under the media folder. Both paths share one
 * not-found check and send the file through FileReaderServlet.envoyerFichier.
 */
package com.drarinor.collaboratif.utils;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.collaboratif.om.Espacecollaboratif;
import com.drarinor.collaboratif.om.InfosEspaceCollaboratif;
import com.drarinor.collaboratif.sgbd.FichiergwDB;
import com.drarinor.objetspartages.util.RessourceUtil;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FileReaderServlet;

/**
 * Sends the files of the site: a media at /medias/&lt;path&gt; (a file of the media folder,
 * &lt;data.path&gt;/medias), and a collaborative file at
 * /servlet/com.drarinor.collaboratif.utils.LectureFichiergw?ID_FICHIER=&lt;id&gt; (the FICHIERGW
 * row, its file under {@link RessourceUtil#getAbsolutePath()}), under the name it was sent with, to a
 * member or visitor of the collaborative space that its CODE_PARENT names.
 */
public class LectureFichiergw extends HttpServlet {

    public static final String PARAM_ID_FICHIER = "ID_FICHIER";

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        final String idFichier = req.getParameter(PARAM_ID_FICHIER);
        File fichier;
        // Only a non-empty string of digits takes the collaborative path; anything else, including
        // a missing parameter, is served as a media path.
        if (StringUtils.isNumeric(idFichier) && !idFichier.isEmpty()) {
            final ContexteUniv ctx = ContexteUtil.getContexteUniv();
            final FichiergwDB fichierJoint = new FichiergwDB();
            fichierJoint.setCtx(ctx);
            fichierJoint.setIdFichiergw(Long.valueOf(idFichier));
            try {
                fichierJoint.retrieve();
            } catch (Exception e) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            final InfosEspaceCollaboratif espace = Espacecollaboratif.renvoyerItemEspace(fichierJoint.getCodeParent());
            // A user who is neither a member nor a visitor of the space gets 403 before any file
            // is resolved.
            if (!Espacecollaboratif.estMembreEspace(ctx, espace) && !Espacecollaboratif.estVisiteurEspace(ctx, espace)) {
                resp.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
            // A null result skips the header and falls to the shared 404 below.
            fichier = FileReaderServlet.getFichier(new File(RessourceUtil.getAbsolutePath()), fichierJoint.getPathFichierJoint());
            if (fichier != null) {
                // The name the file was sent with is used, or the file's own name when that is
                // empty; double quotes are removed so the value stays one quoted string: a"b.pdf
                // gives ab.pdf.
                resp.setHeader("Content-Disposition", "inline; filename=\""
                        + StringUtils.defaultIfEmpty(fichierJoint.getNomFichierJoint(), fichier.getName()).replace("\"", "") + "\"");
            }
        } else {
            // The path info, without its leading slash, is resolved under the media folder.
            fichier = FileReaderServlet.getFichier(new File(PropertyHelper.getCoreProperty("data.path"), "medias"),
                    StringUtils.removeStart(req.getPathInfo(), "/"));
        }
        // One 404 serves both paths when no file was resolved.
        if (fichier == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        FileReaderServlet.envoyerFichier(fichier, getServletContext(), resp);
    }
}
