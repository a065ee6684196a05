package com.drarinor.utils;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.webapp.WebAppUtil;

/**
 * Reads an image inserted by the toolbox (the rich text editor) into a content: the parameter
 * FICHIER gives its path in the folder "toolbox" of the upload folder. Only images are read; any
 * other file, or a path leading out of the folder, answers 404.
 */
public class LectureImageToolbox extends HttpServlet {

    /** The folder of the toolbox images, in the upload folder. */
    public static final String REPERTOIRE_TOOLBOX = "toolbox";

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        final File fichier = FileReaderServlet.getFichier(getRepertoire(), req.getParameter(FileReaderServlet.PARAM_FICHIER));
        if (fichier == null || !StringUtils.startsWith(getServletContext().getMimeType(fichier.getName()), "image/")) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        FileReaderServlet.envoyerFichier(fichier, getServletContext(), resp);
    }

    public static File getRepertoire() {
        return new File(WebAppUtil.getUploadDefaultPath(), REPERTOIRE_TOOLBOX);
    }
}
