/*
 * Copies the export stream byte for byte into the target file, with no parsing or re-encoding, and
 * supplies the XML download headers.
 */
package com.drarinor.xml.extraction.impl;

import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.drarinor.xml.extraction.IExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class ExtracteurXML implements IExtractor {

	@Override
	public void writeToFile(final InputStream input, final File file) throws ErreurApplicative {

		try {
			// Commons IO creates missing parent directories, overwrites the file and closes the
			// input stream.
			FileUtils.copyInputStreamToFile(input, file);
		} catch (final IOException e) {
			throw new ErreurApplicative(e.getMessage());
		}
	}

	@Override
	public String getDisposition() {
		String disposition = ExtensionUtil.getProperty("xml.disposition.xml");
		if (disposition == null) {
			// Fallback used when the property is not set.
			disposition = "attachment; filename=";
		}
		return disposition;
	}

	@Override
	public String getFileName() {
		return "export_" + System.currentTimeMillis() + ".xml";
	}

	@Override
	public String getContentType() {
		return "application/xml";
	}

}
