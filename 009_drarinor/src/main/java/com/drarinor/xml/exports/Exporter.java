/*
 * Builds a query to an export JSP, fetches that JSP over HTTP and delivers the response: streamed
 * to a servlet response, returned as a UTF-8 string, or written to a file by the extractor
 * configured for the export code. Each execute first sets the session, then calls
 * construireRequete to build the relative query, then getFluxResultantJsp to resolve it to an
 * absolute URL and open it. The session field is instance state that each execute may overwrite,
 * so an instance holds one caller's session at a time.
 */
package com.drarinor.xml.exports;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.jaldavex.jtf.webutils.ContextePage;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.calrafen.extension.ExtensionHelper;
import com.drarinor.utils.URLResolver;
import com.drarinor.xml.IImportExportManager;
import com.drarinor.xml.IXmlCstes;
import com.drarinor.xml.util.InfosExport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gere l'export de fichiers xml, csv, pdf
 */
public class Exporter implements IXmlCstes {
	private static Logger LOG = LoggerFactory.getLogger(Exporter.class);

	/**
	 * Read by getFluxResultantJsp to send a JSESSIONID cookie so the JSP runs in the caller's
	 * session; when null, no cookie is sent.
	 */
	private HttpSession session;

	/**
	 * Looked up by export code for the configured default parameters and for the extractor that
	 * writes the file.
	 */
	private final IImportExportManager exportManager;

	public Exporter(final IImportExportManager exportManager, final HttpSession session) {
		this.session = session;
		this.exportManager = exportManager;
	}

	public Exporter(final IImportExportManager exportManager) {
		this(exportManager, null);
	}

	/**
	 * Execution de l'export.
	 */
	@SuppressWarnings("unchecked")
	public void execute(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// The session is taken from the incoming request before the JSP is called, so the cookie
		// matches this caller.
		this.session = request.getSession();

		// Only the first value of each parameter is kept, because getParameter returns a single
		// value.
		final Map<String, String> mapParams = new HashMap<String, String>(request.getParameterMap().size());
		String nomParam;

		Enumeration<String> eParams = request.getParameterNames();
		while (eParams.hasMoreElements()) {
			nomParam = eParams.nextElement();
			mapParams.put(nomParam, request.getParameter(nomParam));
		}

		// With no export code, the default JSP is chosen and the request parameters serve as both
		// the keys and the values of the query.
		final InputStream flux = getFluxResultantJsp(null, construireRequete(null, null, null, false, mapParams));
		try {
			IOUtils.copyLarge(flux, response.getOutputStream());
		} finally {
			// The stream is closed even when copying to the response fails.
			flux.close();
		}
	}

	/**
	 * Execution de l'export.
	 */
	@SuppressWarnings("unchecked")
	public String execute(final Hashtable<String, String> mapParams) throws ErreurApplicative {

		try {
			final InputStream flux = getFluxResultantJsp(null, construireRequete(null, null, null, false, mapParams));
			try {
				return IOUtils.toString(flux, "UTF-8");
			} finally {
				flux.close();
			}
		} catch (final IOException e) {
			throw new ErreurApplicative(e.getMessage());
		}
	}

	public void execute(final InfoBean infoBean, final OMContext ctx, final File file) throws ErreurApplicative {
		execute(infoBean, ctx, null, file);
	}

	public void execute(final OMContext ctx, final Map<String, String> mapParams, final File file) throws ErreurApplicative {
		execute(null, ctx, mapParams, file);
	}

	/**
	 * Execution de l'export.
	 */
	@SuppressWarnings("unchecked")
	private void execute(final InfoBean infoBean, final OMContext ctx, final Map<String, String> mapParams, final File file) throws ErreurApplicative {
		// When an info bean is given, it supplies both the export code and the parameter values,
		// and mapParams is not read.
		final boolean infoBeanOk = infoBean != null;

		if (infoBeanOk) {
			this.session = infoBean.getSessionHttp();
		}

		String codeExport;
		if (infoBeanOk) {
			codeExport = infoBean.getString(CODE_EXPORT);
		} else {
			codeExport = mapParams.get(CODE_EXPORT);
		}

		// A null or empty code is rejected before any lookup.
		if (codeExport != null && !"".equals(codeExport)) {
			final InfosExport infosExport = exportManager.getInfosExport(codeExport);
			final Map<String, String> params = infosExport.getParametres();

			final String requete = construireRequete(codeExport, params, infoBean, infoBeanOk, mapParams);

			// Closing the opened stream is left to the extractor.
			exportManager.getExportManager(codeExport).getExtracteur().writeToFile(getFluxResultantJsp(ctx, requete), file);
		} else {
			throw new ErreurApplicative("Code de l'export " + CODE_EXPORT + " non transmis dans les parametres.");
		}

	}

	/**
	 * Appel la jsp concernee, et retourne le flux resultant.
	 */
	public InputStream getFluxResultantJsp(OMContext ctx, final String requete) throws ErreurApplicative {
		String messErr = null;

		boolean contexteCree = false;
		// A temporary page context is created only for URL resolution and released straight after,
		// so it is never used for the connection itself.
		if (ctx == null) {
			contexteCree = true;
			ctx = new ContextePage("");
		}

		final String sUrl = URLResolver.getAbsoluteUrl(requete, ctx);

		if (contexteCree) {
			((ContextePage) ctx).release();
		}

		try {
			final URL url = new URL(sUrl);
			final URLConnection urlConnection = url.openConnection();
			if (session != null) {
				urlConnection.setRequestProperty("Cookie", "JSESSIONID=" + session.getId());
			}
			// The caller owns the returned stream and must close it.
			final InputStream is = urlConnection.getInputStream();

			return is;
		} catch (final MalformedURLException e) {
			messErr = "L'url d'acc\u00e8s aux exports param\u00e9tr\u00e9s n'est pas correcte: " + requete;
			LOG.error(messErr, e);
			throw new ErreurApplicative(messErr);
		} catch (final IOException e) {
			messErr = "Erreur \u00e0 la lecture de la jsp sp\u00e9cifique de l'export param\u00e9tr\u00e9";
			LOG.error(messErr, e);
			throw new ErreurApplicative(messErr);
		}
	}

	/**
	 * Ignores ctx and delegates to the private builder.
	 */
	@Deprecated
	public String construireRequete(OMContext ctx, final String codeExport, final Map<String, String> params, final InfoBean infoBean, final boolean infoBeanOk,
			final Map<String, String> mapParams) {
		return construireRequete(codeExport, params, infoBean, infoBeanOk, mapParams);
	}

	private String construireRequete(final String codeExport, final Map<String, String> params, final InfoBean infoBean, final boolean infoBeanOk,
			final Map<String, String> mapParams) {
		String requete;
		String val, cle;

		// The three codes are matched case-sensitively; any other code, or null, uses the default
		// JSP property.
		String jspExport = "importsexports.jspexportfiche";

		if ("EXPORT_LIBELLES".equals(codeExport)) {
			jspExport = "importsexports.jspexportlibelle";
		} else if ("EXPORT_BO".equals(codeExport)) {
			jspExport = "importsexports.jspexportbo";
		} else if ("EXPORT_FO".equals(codeExport)) {
			jspExport = "importsexports.jspexportfo";
		}

		// The trailing '?' tells insererDansRequete that no parameter has been added yet.
		requete = ExtensionHelper.getTemplateExtension(ExtensionUtil.getExtension().getId(), ExtensionUtil.getProperty(jspExport), true) + "?";
		// When given, codeExport is uppercased only in the URL, after the
		// case-sensitive JSP choice above.
		if (codeExport != null) {
			requete = insererDansRequete(requete, CODE_EXPORT, codeExport.toUpperCase());
		}
		// The keys of defauts decide which parameters appear: the export configuration when
		// present, otherwise the caller's map.
		final Map<String, String> defauts = params != null ? params : mapParams;

		// The raw REQUETE string is appended after '&' without encoding.
		if (infoBeanOk && infoBean.getString("REQUETE") != null) {
			requete += "&" + infoBean.getString("REQUETE");
		}

		for (final Object element : defauts.keySet()) {
			cle = (String) element;
			if (cle != null) {
				// A non-empty caller value wins. A missing (null) value falls back to the default
				// unless the default is empty. An empty caller value drops the key. Example: with
				// defaults {TRI=nom}, a caller without TRI gives TRI=nom, and TRI="" leaves TRI
				// out.
				if (infoBeanOk) {
					val = infoBean.getString(cle);
				} else {
					val = mapParams.get(cle);
				}

				if (val != null && !"".equals(val)) {
					requete = insererDansRequete(requete, cle, val);
				} else if (val == null && !"".equals(defauts.get(cle))) {
					requete = insererDansRequete(requete, cle, defauts.get(cle));
				}

			}
		}
		return requete;

	}

	protected String insererDansRequete(String requete, final String cle, final String val) {
		// An '&' goes before each pair unless the query still ends in '?'. Example: "x.jsp?" plus
		// (A, "b c") gives "x.jsp?A=b+c", then (C, d) gives "x.jsp?A=b+c&C=d".
		if (requete.charAt(requete.length() - 1) != '?') {
			requete += "&";
		}
		requete += encoderParametre(cle) + "=" + encoderParametre(val);
		return requete;
	}

	/**
	 * Uses form encoding, so a space becomes '+'. A null input returns null.
	 */
	private static String encoderParametre(final String valeur) {
		if (valeur == null) {
			return null;
		}
		try {
			return URLEncoder.encode(valeur, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

}
