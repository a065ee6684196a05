package com.drarinor.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.webapp.WebAppUtil;

/**
 * Reads a file of the upload folder of the application ({@link WebAppUtil#getUploadDefaultPath()})
 * for a connected user: the parameter FICHIER gives its path in that folder. A path leading out of
 * the folder, or to no file, answers 404; an anonymous user gets 403.
 * <p>
 * Also lends the other servlets that send files of a folder the way to do it safely
 * ({@link #getFichier(File, String)}, {@link #envoyerFichier(File, ServletContext, HttpServletResponse)}).
 */
public class FileReaderServlet extends HttpServlet {

    /** The path of the file, from the upload folder. */
    public static final String PARAM_FICHIER = "FICHIER";

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        if (StringUtils.isEmpty(ContexteUtil.getContexteUniv().getCode())) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        final File fichier = getFichier(new File(WebAppUtil.getUploadDefaultPath()), req.getParameter(PARAM_FICHIER));
        if (fichier == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        envoyerFichier(fichier, getServletContext(), resp);
    }

    /**
     * The file of that path inside the folder; null when the path is empty, leads out of the folder
     * (by "..", an absolute path or a link) or names no readable file.
     */
    public static File getFichier(final File repertoire, final String chemin) throws IOException {
        if (StringUtils.isEmpty(chemin)) {
            return null;
        }
        final File racine = repertoire.getCanonicalFile();
        final File fichier = new File(racine, chemin).getCanonicalFile();
        if (!fichier.toPath().startsWith(racine.toPath()) || !fichier.isFile() || !fichier.canRead()) {
            return null;
        }
        return fichier;
    }

    /**
     * Sends the file as the response: its content, with the type the container knows for its name
     * (else binary), its length and date.
     */
    public static void envoyerFichier(final File fichier, final ServletContext context, final HttpServletResponse resp)
            throws IOException {
        final String type = context.getMimeType(fichier.getName());
        resp.setContentType(type != null ? type : "application/octet-stream");
        resp.setContentLengthLong(fichier.length());
        resp.setDateHeader("Last-Modified", fichier.lastModified());
        Files.copy(fichier.toPath(), resp.getOutputStream());
    }
}
