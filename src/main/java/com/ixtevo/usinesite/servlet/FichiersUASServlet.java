package com.ixtevo.usinesite.servlet;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.utils.FileReaderServlet;

/**
 * The files of the site templates (mapped at {@link WebAppUtil#getRelatifFichiersSitesPath()}):
 * the rest of the URL is the path of the file in the site templates folder
 * ({@link WebAppUtil#getAbsoluteFichiersSitesPath()}), e.g. /fichiers_sites/monSite/PROPRIETE/logo.png.
 * A path leading out of that folder, or to no file, answers 404.
 */
public class FichiersUASServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        final File fichier = getFichier(req);
        if (fichier == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        FileReaderServlet.envoyerFichier(fichier, getServletContext(), resp);
    }

    /**
     * Lets the container answer 304 to a browser whose copy is still the one of the folder.
     */
    @Override
    protected long getLastModified(final HttpServletRequest req) {
        try {
            final File fichier = getFichier(req);
            return fichier == null ? -1 : fichier.lastModified();
        } catch (IOException e) {
            return -1;
        }
    }

    private File getFichier(final HttpServletRequest req) throws IOException {
        return FileReaderServlet.getFichier(new File(WebAppUtil.getAbsoluteFichiersSitesPath()), req.getPathInfo());
    }
}
