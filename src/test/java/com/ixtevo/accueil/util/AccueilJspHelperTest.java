package com.ixtevo.accueil.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

import com.drarinor.objetspartages.bean.FicheAccueilBean;
import com.drarinor.objetspartages.om.FicheAccueil;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.url.ContentServlet;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.accueil.om.Ficheaccueil;
import com.ixtevo.layout.dao.LayoutDAO;
import com.ixtevo.layout.grid.impl.SimpleGrid;
import com.ixtevo.layout.meta.bean.LayoutMetaBean;
import com.ixtevo.layout.meta.dao.LayoutMetaDAO;
import com.ixtevo.layout.service.ServiceLayout;
import com.ixtevo.layout.tag.LayoutTag;
import com.ixtevo.layout.view.model.LayoutViewModel;
import com.ixtevo.service.impl.AbstractServiceBean;
import com.ixtevo.service.impl.ServiceManager;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * The layout of the current home page (bean "serviceLayout"): the one LAYOUT_META gives its meta,
 * else the default layout "defaut" of the extension accueil; the layout tag that shows it; and the
 * page of a home-page fiche (/ficheaccueil.kjsp).
 */
class AccueilJspHelperTest {

    /** A home page whose meta has this id. */
    private static FicheAccueil ficheDeMeta(final long idMeta) {
        // A new Metatag holding only this id is enough for the layout lookup, which the tests
        // drive by meta id.
        final Metatag meta = new Metatag();
        meta.setIdMetatag(idMeta);
        // Every method other than getMeta returns null. A call to a method with a primitive return
        // type would therefore throw NullPointerException through the proxy.
        return (FicheAccueil) Proxy.newProxyInstance(FicheAccueil.class.getClassLoader(), new Class<?>[] {FicheAccueil.class},
                (proxy, methode, args) -> "getMeta".equals(methode.getName()) ? meta : null);
    }

    @AfterEach
    void liberer() {
        ContexteUtil.releaseContexteUniv();
    }

    @Test
    void contexteDeLaMiseEnPageDeLaFiche() throws Exception {
        final LayoutDAO layoutDAO = (LayoutDAO) ApplicationContextManager.getCoreContextBean("layoutDAO");
        final SimpleGrid grille = new SimpleGrid();
        // The name is made unique by nanoTime, and setContext(true) is what isPageContextActive
        // reports once this grid is found.
        grille.setName("accueil" + System.nanoTime());
        grille.setContext(true);
        layoutDAO.add(grille);
        // The modulo keeps the id below one billion. For example, 12345678901234 % 1_000_000_000
        // gives 678901234.
        final long idMeta = System.nanoTime() % 1_000_000_000L;
        final LayoutMetaBean layoutMeta = new LayoutMetaBean();
        layoutMeta.setIdLayout(grille.getId());
        layoutMeta.setIdMeta(idMeta);
        ((LayoutMetaDAO) ApplicationContextManager.getCoreContextBean("layoutMetaDAO")).add(layoutMeta);

        // With no current fiche set yet, no page context is active.
        assertFalse(AccueilJspHelper.isPageContextActive());
        ContexteUtil.getContexteUniv().setFicheCourante(ficheDeMeta(idMeta));
        assertTrue(AccueilJspHelper.isPageContextActive());
        // a home page without a layout of its own: the default layout, without context
        ContexteUtil.getContexteUniv().setFicheCourante(ficheDeMeta(idMeta + 1));
        assertFalse(AccueilJspHelper.isPageContextActive());
        assertEquals("defaut", ((ServiceLayout) ApplicationContextManager.getCoreContextBean("serviceLayout"))
                .getLayout(ficheDeMeta(idMeta + 1)).getName());
        // a layout that no longer exists
        layoutDAO.delete(grille.getId());
        // The layout-meta link still names the deleted grid, and that alone must not make the
        // context active.
        ContexteUtil.getContexteUniv().setFicheCourante(ficheDeMeta(idMeta));
        assertFalse(AccueilJspHelper.isPageContextActive());
    }

    @Test
    void laBaliseInclutLaVueDuSiteOuDuBackOffice() throws Exception {
        // The same tag setup is run twice: front true includes the site view, and front false
        // includes the back-office view.
        for (boolean front : new boolean[] {true, false}) {
            final MockPageContext page = new MockPageContext();
            // The tag reads its view model from this request attribute. A bare SimpleGrid gives
            // the simpleGrid JSP paths asserted below.
            page.getRequest().setAttribute("LAYOUT_VIEW_MODEL", new LayoutViewModel(new SimpleGrid()));
            final LayoutTag tag = new LayoutTag();
            tag.setPageContext(page);
            tag.setFront(front);
            assertEquals(LayoutTag.SKIP_BODY, tag.doStartTag());
            assertEquals(front ? "/WEB-INF/jsp/layout/grid/fo/simpleGrid.jsp" : "/adminsite/layout/grid/bo/simpleGrid.jsp",
                    ((MockHttpServletResponse) page.getResponse()).getIncludedUrl());
        }
    }

    @Test
    void pageDUneFicheAccueil() throws Exception {
        final Ficheaccueil fiche = new Ficheaccueil();
        fiche.setCtx(ContexteUtil.getContexteUniv());
        fiche.init();
        fiche.setEtatObjet("0003");
        // The fiche is saved in state 0003, then its meta is created. The finally block deletes
        // both.
        fiche.add();
        FicheUnivMgr.synchroniserMetaTag(fiche, "");
        try {
            // The service is looked up by bean class, and reading by id checks that the fiche is
            // visible to it.
            final AbstractServiceBean<FicheAccueilBean, ?> service = ServiceManager.getServiceForBean(FicheAccueilBean.class);
            assertEquals(fiche.getCode(), service.getById(fiche.getIdFiche()).getCode());

            final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/ficheaccueil.kjsp");
            // MockHttpServletRequest sets only the URI from its constructor, so the servlet path
            // must be set for ContentServlet to see it.
            requete.setServletPath("/ficheaccueil.kjsp");
            requete.addParameter("CODE", fiche.getCode());
            final MockHttpServletResponse reponse = new MockHttpServletResponse();
            new ContentServlet().service(requete, reponse);
            assertEquals("/jsp/ficheaccueil.jsp", reponse.getForwardedUrl());
            // After the servlet call, the fiche it loaded is the current home page, and it has no
            // layout of its own, so it gets the default one.
            final FicheAccueil courante = AccueilJspHelper.getFicheCourante();
            assertEquals(fiche.getCode(), courante.getCode());
            assertEquals("defaut", ((ServiceLayout) ApplicationContextManager.getCoreContextBean("serviceLayout")).getLayout(courante).getName());
        } finally {
            FicheUnivMgr.supprimerFiche(fiche, true);
        }
    }
}
