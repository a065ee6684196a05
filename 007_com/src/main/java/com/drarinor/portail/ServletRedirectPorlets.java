package com.drarinor.portail;

import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.servlet.ExtensionServlet;
import com.drarinor.portail.util.PortletHelper;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(name = "servletRedirectPorlets", urlPatterns = {"/portlets/*"}, loadOnStartup = 1)
public class ServletRedirectPorlets extends ExtensionServlet {

    private static final long serialVersionUID = -8709818806286678838L;
    private static final String SEPARATEUR_URL = "/";

    @Override
    public String getServletInfo() {
        return "portalImpl - Calrafen Driver";
    }

    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
    }

    @Override
    public void destroy() {
    }

    // Returns the leading segment with its slash: for "/app/res/x.js", substring(1) is
    // "app/res/x.js", its slash sits at 3, and the original cut at 4 gives "/app".
    private String recupererNomContexteDansRequest(String requete) {
        String contexte = requete;
        contexte = requete.substring(1);
        contexte = requete.substring(0, contexte.indexOf(SEPARATEUR_URL) + 1);
        if (!contexte.startsWith(SEPARATEUR_URL)) {
            contexte = SEPARATEUR_URL + contexte;
        }

        return contexte;
    }

    @Override
    public void doGet(final HttpServletRequest servletRequest, final HttpServletResponse servletResponse) throws IOException, ServletException {
        // Cuts as many characters as portlet.path holds, without checking that the URI starts with
        // it: "/portlets" on "/portlets/app/x.js" leaves "/app/x.js", then context "/app" and
        // resource "/x.js".
        String redirection = servletRequest.getRequestURI().substring(PropertyHelper.getCoreProperty("portlet.path").length());
        String contexte = recupererNomContexteDansRequest(redirection);
        String ressourceACharger = redirection.substring(contexte.length());

        // getContext can return null when the container restricts cross-context access, which ends
        // in the exception below.
        ServletContext context = servletRequest.getServletContext().getContext(contexte);
        if (context != null) {
            // Protected paths get no dispatcher, so they fail with the same exception as
            // unresolvable ones.
            RequestDispatcher rd = WebAppUtil.isCheminProtege(ressourceACharger) ? null : context.getRequestDispatcher(ressourceACharger);
            if (rd != null) {
                rd.forward(servletRequest, servletResponse);
                return;
            } else {
                throw new ServletException("Impossible de charger les ressources suivantes: '" + ressourceACharger + "' sur le contexte: '" + contexte
                    + "'.");
            }
        } else {
            throw new ServletException("le contexte '" + contexte + "' n'est pas accessible");
        }
    }

    @Override
    public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
        doGet(request, response);
    }

    @Override
    public boolean isActive() {
        return PortletHelper.isPortletActivated();
    }

}
