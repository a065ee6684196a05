package com.calrafen.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

/**
 * The page as PDF (filter of the content and rubrique servlets): when the request asks for it
 * (parameter PDF=1), the HTML page the servlet writes is kept back and sent converted to PDF.
 * A page that ends otherwise (an error, a redirection) or that is not HTML goes out as it is.
 */
public class PDFFilter implements Filter {

    /** The request parameter asking for the page as PDF (value 1). */
    public static final String PARAM_PDF = "PDF";

    @Override
    public void init(final FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        if (!"1".equals(request.getParameter(PARAM_PDF))) {
            chain.doFilter(request, response);
            return;
        }
        final HttpServletRequest requete = (HttpServletRequest) request;
        final HttpServletResponse reponse = (HttpServletResponse) response;
        final ReponseCapturee capture = new ReponseCapturee(reponse);
        chain.doFilter(request, capture);
        envoyerPDF(capture, requete.getRequestURL().toString(), StringUtils.substringAfterLast(requete.getRequestURI(), "/"), reponse);
    }

    /**
     * Sends the page kept by the capture: as PDF when it is an HTML page, else as it is. Nothing
     * is sent when the page ended by an error or a redirection (already sent).
     */
    static void envoyerPDF(final ReponseCapturee capture, final String urlPage, final String nomPage,
            final HttpServletResponse reponse) throws IOException {
        if (capture.isTerminee()) {
            return;
        }
        final byte[] contenu = capture.getContenu();
        if (!StringUtils.contains(capture.getContentType(), "html")) {
            reponse.getOutputStream().write(contenu);
            return;
        }
        final String html = new String(contenu, Charset.forName(capture.getCharacterEncoding()));
        final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        convertir(html, urlPage, pdf);
        reponse.setContentType("application/pdf");
        reponse.setHeader("Content-Disposition", "inline; filename=\""
                + StringUtils.defaultIfEmpty(StringUtils.substringBeforeLast(nomPage, "."), "page") + ".pdf\"");
        reponse.setContentLength(pdf.size());
        pdf.writeTo(reponse.getOutputStream());
    }

    /**
     * Converts an HTML page to PDF. The page is read by an HTML parser (it need not be XHTML);
     * its images and style sheets are found from the URL of the page.
     */
    public static void convertir(final String html, final String urlPage, final OutputStream os) throws IOException {
        final org.w3c.dom.Document document = new W3CDom().fromJsoup(Jsoup.parse(html, urlPage));
        final PdfRendererBuilder builder = new PdfRendererBuilder();
        builder.useFastMode();
        builder.withW3cDocument(document, urlPage);
        builder.toStream(os);
        builder.run();
    }

    @Override
    public void destroy() {
    }

    /**
     * A response whose body is kept in memory instead of being sent; errors and redirections go
     * through to the real response.
     */
    static class ReponseCapturee extends HttpServletResponseWrapper {

        private final ByteArrayOutputStream contenu = new ByteArrayOutputStream();

        private ServletOutputStream outputStream;

        private PrintWriter writer;

        private boolean terminee;

        ReponseCapturee(final HttpServletResponse response) {
            super(response);
        }

        /**
         * The body written so far.
         */
        byte[] getContenu() {
            if (writer != null) {
                writer.flush();
            }
            return contenu.toByteArray();
        }

        /**
         * True when the page ended by an error or a redirection, sent to the real response.
         */
        boolean isTerminee() {
            return terminee;
        }

        @Override
        public ServletOutputStream getOutputStream() {
            if (writer != null) {
                throw new IllegalStateException("getWriter() a déjà été appelé");
            }
            if (outputStream == null) {
                outputStream = new ServletOutputStream() {

                    @Override
                    public void write(final int b) {
                        contenu.write(b);
                    }

                    @Override
                    public void write(final byte[] b, final int off, final int len) {
                        contenu.write(b, off, len);
                    }

                    @Override
                    public boolean isReady() {
                        return true;
                    }

                    @Override
                    public void setWriteListener(final WriteListener writeListener) {
                    }
                };
            }
            return outputStream;
        }

        @Override
        public PrintWriter getWriter() {
            if (outputStream != null) {
                throw new IllegalStateException("getOutputStream() a déjà été appelé");
            }
            if (writer == null) {
                writer = new PrintWriter(new OutputStreamWriter(contenu, Charset.forName(getCharacterEncoding())));
            }
            return writer;
        }

        @Override
        public void sendError(final int sc) throws IOException {
            terminee = true;
            super.sendError(sc);
        }

        @Override
        public void sendError(final int sc, final String msg) throws IOException {
            terminee = true;
            super.sendError(sc, msg);
        }

        @Override
        public void sendRedirect(final String location) throws IOException {
            terminee = true;
            super.sendRedirect(location);
        }

        @Override
        public void setContentLength(final int len) {
        }

        @Override
        public void setContentLengthLong(final long len) {
        }

        @Override
        public void flushBuffer() {
            if (writer != null) {
                writer.flush();
            }
        }

        @Override
        public void resetBuffer() {
            if (writer != null) {
                writer.flush();
            }
            contenu.reset();
        }

        @Override
        public void reset() {
            super.reset();
            resetBuffer();
        }

        @Override
        public boolean isCommitted() {
            return terminee || super.isCommitted();
        }
    }
}
