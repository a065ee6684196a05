package com.drarinor.xhtml.pdf;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import com.calrafen.core.config.PropertyHelper;
import com.calrafen.pdf.PDFFilter;
import com.drarinor.utils.URLResolver;

/**
 * Conversion en PDF d'un document (X)HTML.
 */
public final class PDFManipulateur {

    /**
     * Écrit en PDF le document lu (UTF-8) ; ses images et feuilles de style sont cherchées depuis
     * l'adresse du site.
     */
    public static void createPDF(final InputStream input, final OutputStream os) throws Exception {
        PDFFilter.convertir(IOUtils.toString(input, StandardCharsets.UTF_8), PropertyHelper.getCoreProperty(URLResolver.PROP_URL_SITE), os);
    }
}
