/*
 * Receives XML-RPC calls over HTTP. It takes a user and password from the Authorization header and
 * passes them, with the request body, to an XmlRpcServer that has one registered handler,
 * ExportFicheHandler. The encoded reply bytes are written back as XML. init must run before
 * service, because rpcServer is only created there.
 */
package com.drarinor.pws;

import com.calrafen.servlet.ExtensionServlet;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlrpc.XmlRpcServer;

import java.util.Base64;

@WebServlet(name = "synchroXmlRpcServlet", urlPatterns = {"/servlet/com.drarinor.pws.SynchroXmlRpcServlet"}, loadOnStartup = 0)
public class SynchroXmlRpcServlet extends ExtensionServlet {

    private static final long serialVersionUID = 1057227649018682496L;

    // URL servlet pour export de fiches
    public static String URL_SERVLET = "/servlet/com.drarinor.pws.SynchroXmlRpcServlet";

    private XmlRpcServer rpcServer;

    @Override
    public void init(ServletConfig config) throws ServletException {

        rpcServer = new XmlRpcServer();
        rpcServer.addHandler("ExportFicheHandler", new ExportFicheHandler());
    }

    @Override
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String auth = req.getHeader("Authorization");

        // Check that we have a header...
        if (auth == null) {
            res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        // Skips the six characters of the "Basic " prefix, leaving only the Base64 credentials.
        String userPassEncoded = auth.substring(6);
        Base64.Decoder dec = Base64.getMimeDecoder();
        String userPassDecoded = new String(dec.decode(userPassEncoded));
        int sep = userPassDecoded.indexOf(':');

        // The text is split at the first colon only, so "user:pa:ss" gives the user "user" and the
        // password "pa:ss".
        String user = userPassDecoded.substring(0, sep);
        String password = userPassDecoded.substring(sep + 1);

        byte[] result = rpcServer.execute(req.getInputStream(), user, password);

        res.setContentType("text/xml; charset=ISO-8859-1");
        // The length is the byte count of the encoded reply, not its character count.
        res.setContentLength(result.length);
        OutputStream output = res.getOutputStream();
        output.write(result);
        output.flush();

    }
}
