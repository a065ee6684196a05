/*
 * Renders the export stream into a PDF file through PDFManipulateur and supplies the PDF download
 * headers.
 */
package com.drarinor.xml.extraction.impl;

import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.drarinor.xhtml.pdf.PDFManipulateur;
import com.drarinor.xml.extraction.IExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ExtracteurPDF implements IExtractor {

	@Override
	public void writeToFile(final InputStream input, final File file) throws ErreurApplicative {
		// The input is closed whatever the outcome, as the other extractors do.
		try (final InputStream in = input; final FileOutputStream os = new FileOutputStream(file)) {

			PDFManipulateur.createPDF(in, os);
			// Closing here is harmless, because the later automatic close has no further effect on
			// an already closed FileOutputStream.
			os.close();
		} catch (final Exception e) {
			// Any failure, whether from I/O or rendering, is rewrapped with only its message.
			throw new ErreurApplicative(e.getMessage());
		}
	}

	@Override
	public String getDisposition() {
		String disposition = ExtensionUtil.getProperty("xml.disposition.pdf");
		if (disposition == null) {
			// Fallback used when the property is not set.
			disposition = "attachment; filename=";
		}
		return disposition;
	}

	@Override
	public String getFileName() {
		return "export_" + System.currentTimeMillis() + ".pdf";
	}

	@Override
	public String getContentType() {
		return "application/pdf";
	}

}
