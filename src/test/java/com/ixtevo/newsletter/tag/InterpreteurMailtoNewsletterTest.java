package com.ixtevo.newsletter.tag;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteUtil;
import com.ixtevo.newsletter.util.NewsletterWebFmt;

/**
 * The [mailto] tag of the newsletters' texts, found by the tag registry for the texts of the
 * newsletters: a written address becomes a mailto link, a directory entry that gives no address
 * takes the tag away.
 */
class InterpreteurMailtoNewsletterTest {

    @AfterEach
    void liberer() {
        ContexteUtil.releaseContexteUniv();
    }

    @Test
    void lienMailtoDesLettres() throws Exception {
        assertEquals("<a href=\"mailto:contact@localhost?subject=Bonjour&amp;body=Merci\">Écrire</a> à ",
                NewsletterWebFmt.formaterEnHTML(ContexteUtil.getContexteUniv(),
                        "<a href=\"[mailto]email=contact@localhost&subject=Bonjour&body=Merci[/mailto]\">Écrire</a> à "
                                + "[mailto]email=annuaire;INCONNU" + System.nanoTime() + "[/mailto]"));
    }
}
