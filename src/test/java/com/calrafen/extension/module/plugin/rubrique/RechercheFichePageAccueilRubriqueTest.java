package com.calrafen.extension.module.plugin.rubrique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.exception.ErreurApplicative;

/**
 * The rubrique home page plugin of the core context that offers the search form of a type of
 * fiche: it keeps a known object type only, and links to the search processus for it.
 */
class RechercheFichePageAccueilRubriqueTest {

    @Test
    void objetChoisiEtUrlDuFormulaire() throws Exception {
        final IPageAccueilRubrique plugin = ApplicationContextManager.getAllBeansOfType(IPageAccueilRubrique.class)
                .values().stream().filter(p -> "RECHERCHE_FICHE".equals(p.getTypeRubrique())).findFirst().orElseThrow();
        final RechercheFichePageAccueilRubrique.BeanRechercheFichePageAccueil bean =
                (RechercheFichePageAccueilRubrique.BeanRechercheFichePageAccueil) Class.forName(plugin.getClasseBeanPageAccueil())
                        .getDeclaredConstructor().newInstance();
        final Map<String, Object> infoBean = new HashMap<>();

        infoBean.put("CODE_OBJET_RECHERCHE", "inconnu");
        assertThrows(ErreurApplicative.class, () -> plugin.traiterPRINCIPAL(infoBean, bean));
        assertEquals("", bean.getObjet());

        infoBean.put("CODE_OBJET_RECHERCHE", "commentaire");
        plugin.traiterPRINCIPAL(infoBean, bean);
        try {
            // the form of the search processus (PROC=RECHERCHE of the core settings) for that object
            final String url = bean.getUrlRubrique("R1", "0", false);
            assertTrue(url.startsWith("/servlet/com.jaldavex.jtf.core.SG?PROC=RECHERCHE&ACTION=RECHERCHER&"), url);
            assertTrue(url.contains("&OBJET=commentaire&"), url);
        } finally {
            ContexteUtil.releaseContexteUniv();
        }
    }
}
