package com.drarinor.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.drarinor.objetspartages.util.LabelUtils;

/**
 * The label lists of table LIBELLE (rows of sql/31_referentiels.sql), by type and language.
 */
class LibelleTest {

    private static final Locale FR = Locale.FRENCH;

    private static final Locale EN = Locale.ENGLISH;

    @Test
    void listesParTypeEtLangue() {
        final Hashtable<String, String> semestres = Libelle.getListe("57", FR);
        assertEquals(6, semestres.size());
        assertEquals("Semestre 1", semestres.get("0001"));
        assertEquals("Semester 1", Libelle.getListe("57", EN).get("0001"));
        assertTrue(Libelle.getListe("type inconnu", FR).isEmpty());

        assertEquals("Troisième cycle", Libelle.getLibelle("21", "0003", FR));
        assertEquals("Third cycle", Libelle.getLibelle("21", "0003", EN));
        // several codes give their labels in the same order; an unknown code gives nothing
        assertEquals("Banque, assurance;Enseignement, recherche", Libelle.getLibelle("65", "0003;9999;0001", FR));
        assertEquals("", Libelle.getLibelle("65", "", FR));
        assertEquals(Arrays.asList("Formation", "International"), Libelle.getLibelleSousFormeDeListe("71", "0001;0004", FR));

        assertEquals("Santé, social", Libelle.renvoyerItemLibelle("65", "0005", "0").getLibelleAffichable());
        assertNull(Libelle.renvoyerItemLibelle("65", "9999", "0"));

        assertEquals(Arrays.asList("Composante", "Département", "Laboratoire", "Service", "Université"),
                new ArrayList<>(LabelUtils.getLabelCombo("60", FR).values()));
    }

    @Test
    void listeModifieeParUnEcranResteEntiere() {
        // the entry screens turn the group headings of list 20 into markers in the list they get
        final Hashtable<String, String> diplomes = Libelle.getListe("20", FR);
        diplomes.put("10000", "#GROUPE#" + diplomes.remove("#10000#"));
        assertEquals("Diplômes nationaux", Libelle.getListe("20", FR).get("#10000#"));
        assertNull(Libelle.getListe("20", FR).get("10000"));
    }
}
