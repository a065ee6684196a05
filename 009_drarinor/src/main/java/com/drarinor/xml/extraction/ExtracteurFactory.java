/*
 * Maps a serialisation type name to a new extractor: PDF, XML and CSV each get a fresh instance,
 * while RTF and any other value, null included, are logged and rejected with ErreurApplicative.
 */
package com.drarinor.xml.extraction;

import com.jaldavex.jtf.exception.ErreurApplicative;
import com.drarinor.xml.extraction.impl.ExtracteurCSV;
import com.drarinor.xml.extraction.impl.ExtracteurPDF;
import com.drarinor.xml.extraction.impl.ExtracteurXML;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Permet de récuperer une instance d'extractuer selon le type
 */
public class ExtracteurFactory {
	private static final Logger LOG = LoggerFactory.getLogger(ExtracteurFactory.class);

	public static IExtractor newInstance(final String typeSerialisation) throws ErreurApplicative {
		IExtractor extracteur = null;
		String messErr;
		// The match is exact and case-sensitive, so "pdf" is rejected. Calling equals on the
		// literal keeps a null type from throwing.
		if ("PDF".equals(typeSerialisation)) {
			extracteur = new ExtracteurPDF();
		} else if ("XML".equals(typeSerialisation)) {
			extracteur = new ExtracteurXML();
		} else if ("CSV".equals(typeSerialisation)) {
			extracteur = new ExtracteurCSV();
		} else if ("RTF".equals(typeSerialisation)) {
			messErr = "Le portail ne supporte pas ce type d'extraction: '" + typeSerialisation + "'.";
			LOG.error(messErr);
			throw new ErreurApplicative(messErr);
		} else {
			messErr = "Le portail ne supporte pas ce type d'extraction: '" + typeSerialisation + "'.";
			LOG.error(messErr);
			throw new ErreurApplicative(messErr);
		}
		return extracteur;
	}
}
