/*
 * Converts the export XML into a semicolon-separated CSV file. A SAX parse with HandlerCSV
 * collects the items and four label lists: data, OT, FW and business. The header row is
 * OBJET;CODE;LANGUE; followed by all four label lists. Each item yields a data line, one line per
 * OT entry, one per FW map, and a METIER line. Sub-lines are shifted right past the earlier label
 * groups so each value sits under its own header column, and the whole file is built in memory
 * before one write.
 */
package com.drarinor.xml.extraction.impl;

import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.drarinor.xml.IXmlCstes;
import com.drarinor.xml.extraction.IExtractor;
import com.drarinor.xml.util.Entete;
import com.drarinor.xml.util.HandlerCSV;
import com.drarinor.xml.util.Item;
import com.drarinor.xml.util.ItemOT;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ExtracteurCSV implements IExtractor, IXmlCstes {

	private static Logger _log = LoggerFactory.getLogger(ExtracteurCSV.class);

	/**
	 * Each label is followed by ';', so an empty list gives "" and [a,b] gives "a;b;".
	 */
	private String initBuffer(final List<String> listeLibelles) {
		StringBuffer sbf = new StringBuffer();
		String libelle = null;
		Iterator<String> it = listeLibelles.iterator();
		while (it.hasNext()) {
			libelle = it.next();
			sbf.append(libelle + ";");
		}
		return sbf.toString();
	}

	/**
	 * The group order here must match the offsets computed in writeToFile, or the values shift
	 * under the wrong headers.
	 */
	private StringBuilder initBuffer(final List<String> listeLibellesFiche, final List<String> lstLibelleOT, final List<String> lsLibelleFW,
			final List<String> lstLibelleMetier) {
		StringBuilder sb = new StringBuilder();

		sb.append("OBJET;CODE;LANGUE;");

		sb.append(initBuffer(listeLibellesFiche));
		sb.append(initBuffer(lstLibelleOT));
		sb.append(initBuffer(lsLibelleFW));
		sb.append(initBuffer(lstLibelleMetier));

		sb.append("\n");
		return sb;
	}

	/**
	 * An empty value map gives an empty buffer, so no line is emitted. Otherwise the line is
	 * entete, then decalage empty cells, then one cell per label, with a missing value written as
	 * an empty cell. Example: entete "E;", decalage 2, labels [X,Y] and values {Y=1} give
	 * "E;;;;1;\n".
	 */
	private StringBuffer getLine(final String entete, final Map<String, String> valeurs, final List<String> libelles, final int decalage) {
		StringBuffer sbf = new StringBuffer();
		if (valeurs.size() > 0) {
			sbf.append(entete);

			for (int i = 0; i < decalage; i++) {
				sbf.append(";");
			}
			String val = null;
			for (final String string : libelles) {
				val = valeurs.get(string);
				if (val == null) {
					val = "";
				}
				sbf.append(convertirVal(val) + ";");
			}
			sbf.append("\n");
		}
		return sbf;
	}

	private String convertirVal(final String val) {
		String res = val;
		// A cell containing a newline, ';' or '"' is wrapped in double quotes, with its own
		// double quotes doubled, so it stays in one column.
		if (res.indexOf("\n") != -1 || res.indexOf(";") != -1 || res.indexOf("\"") != -1) {
			res = "\"" + val.replace("\"", "\"\"") + "\"";
		}
		return res;
	}

	@Override
	public void writeToFile(final InputStream input, final File file) throws ErreurApplicative {
		HandlerCSV handlerCSV = new HandlerCSV();
		List<Item> lstItems = null;
		List<String> lstLibellesDonnees = null;
		List<String> lstLibelleOT = null;
		List<String> lstLibelleFW = null;
		List<String> lstLibelleMetier = null;
		String messErr;

		try {
			// The Xerces SAX parser is requested by class name.
			XMLReader rdr = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// pas de resolution des entites externes
			rdr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			rdr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			rdr.setContentHandler(handlerCSV);
			// The stream is decoded explicitly as UTF-8 rather than left to the parser's own
			// detection.
			java.io.InputStreamReader isr = new java.io.InputStreamReader(input, "utf-8");
			rdr.parse(new InputSource(isr));
			lstItems = handlerCSV.getListeItems();
			lstLibellesDonnees = handlerCSV.getLstLibellesDonnees();
			lstLibelleOT = handlerCSV.getLstLibellesOT();
			lstLibelleFW = handlerCSV.getLstLibellesFW();
			lstLibelleMetier = handlerCSV.getLstLibellesMetier();

			StringBuilder sb = initBuffer(lstLibellesDonnees, lstLibelleOT, lstLibelleFW, lstLibelleMetier);

			Item item = null;
			Entete entete = null;
			// Offsets accumulate group widths. Example: 3 data, 2 OT and 4 FW labels give
			// decalageOT 3, decalageFW 5 and decalageMetier 9.
			int decalageOT = lstLibellesDonnees.size();
			int decalageFW = decalageOT + lstLibelleOT.size();
			int decalageMetier = decalageFW + lstLibelleFW.size();

			String chaineEntete = null;
			for (final Object element : lstItems) {
				item = (Item) element;
				entete = item.getEntete();
				chaineEntete = entete.getObjet() + ";" + entete.getCode() + ";" + entete.getLangue() + ";";

				sb.append(getLine(chaineEntete, item.getValeursDonnees(), lstLibellesDonnees, 0));

				Iterator<ItemOT> it = item.getValeursOT().iterator();
				while (it.hasNext()) {
					ItemOT itemOT = it.next();
					// OT lines mark their type column as object#itemName, keeping the item's code
					// and language.
					chaineEntete = entete.getObjet() + "#" + itemOT.getNomItem() + ";" + entete.getCode() + ";" + entete.getLangue() + ";";
					sb.append(getLine(chaineEntete, itemOT.getDonnees(), lstLibelleOT, decalageOT));
				}

				Iterator<Map<String, String>> it1 = item.getValeursFW().iterator();
				while (it1.hasNext()) {
					chaineEntete = entete.getObjet() + "#" + "FICHIERGW" + ";" + entete.getCode() + ";" + entete.getLangue() + ";";
					sb.append(getLine(chaineEntete, it1.next(), lstLibelleFW, decalageFW));
				}

				// The METIER line is always built, but getLine drops it when the item has no
				// business values.
				chaineEntete = entete.getObjet() + "#" + "METIER" + ";" + entete.getCode() + ";" + entete.getLangue() + ";";
				sb.append(getLine(chaineEntete, item.getValeursMetier(), lstLibelleMetier, decalageMetier));
			}
			// The file is written with the platform default encoding, since no charset is passed.
			FileUtils.writeStringToFile(file, sb.toString());
		} catch (SAXException e) {
			messErr = "Erreur SAX lors de la conversion en csv";
			_log.error(messErr, e);
			throw new ErreurApplicative(messErr);
		} catch (java.io.IOException e) {
			messErr = "Erreur \u00e0 l'ouverture du flux \u00e0 interpr\u00e9ter en csv";
			_log.error(messErr, e);
			throw new ErreurApplicative(messErr);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				_log.error("Echec fermeture flux", e);
			}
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
		// The name comes from the current time in milliseconds, so two calls in the same
		// millisecond give the same name.
		return "export_" + System.currentTimeMillis() + ".csv";
	}

	@Override
	public String getContentType() {
		return "application/csv";
	}

}
