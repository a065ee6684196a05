package com.drarinor.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.core.InfoBean;

/**
 * The public aimed at by a fiche, between its entered form and its stored form.
 */
class ControleurUnivTest {

    @Test
    void publicViseSaisiPuisEnregistrePuisRelu() throws Exception {
        final String enregistre = ControleurUniv.formaterPublicViseDsiPourEnregistrement("GRP_INCONNU;PROFIL/;PROFIL/GRP2");
        assertEquals("[/GRP_INCONNU];[PROFIL/];[PROFIL/GRP2]", enregistre);

        final InfoBean infoBean = new InfoBean();
        try (ContexteDao ctx = new ContexteDao()) {
            ControleurUniv.formaterPublicViseDsiDansInfoBean(infoBean, ctx, "[*];" + enregistre, "PUBLIC_VISE_DSI");
        }
        assertEquals("GRP_INCONNU;PROFIL/;PROFIL/GRP2", infoBean.getString("PUBLIC_VISE_DSI"));
        // an unknown group keeps its code as label, an entry without group has its profile
        assertEquals("GRP_INCONNU;PROFIL;GRP2", infoBean.getString("LIBELLE_PUBLIC_VISE_DSI"));
    }
}
