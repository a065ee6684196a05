/*
 * Tests the front-office search process RECHERCHE of SG and the search classes behind it. Some
 * tests call a search's traiterRECHERCHE directly on an InfoBean and read the criteria it leaves
 * in CRITERE_REQUETE. Others insert rows over JDBC with a unique word, search for it through SG,
 * check the result list, and delete the rows in finally. Each SG request runs in a fresh
 * ContexteUniv holding that request and its response, which is released afterwards. The last test
 * fetches the laboratories' search form as HTML from a page server and checks its fields and
 * choice lists.
 */
package com.drarinor.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.test.web.ServeurPages;
import com.drarinor.objetspartages.misc.RechercheAnnuaire;
import com.drarinor.objetspartages.util.CritereRecherche;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;
import com.jaldavex.jtf.textsearch.ResultatRecherche;
import com.quanetra.objetspartages.misc.RechercheEtudiantAlumni;
import com.quanetra.objetspartages.om.Formation;

/**
 * The front-office search (PROC=RECHERCHE of the core settings) with the searches of the program:
 * the directory search refuses an empty search when its object says so, and builds its criteria;
 * a search of comments, of the directory, of the structures or of the student associations lists
 * the fiches of its criteria through the request they make; the form of a search shows its
 * criteria and its choice lists.
 */
class TraitementRechercheExterneTest {

    /**
     * Shared by the calls of a test, so the form's BEANPU still leads to the same process when the
     * search is validated.
     */
    private final MockHttpSession session = new MockHttpSession();

    /** One request to SG, in the context of a request of the site, as the filters give it. */
    private InfoBean envoyer(final String... champs) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        requete.setSession(session);
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        final MockHttpServletResponse reponse = new MockHttpServletResponse();
        // A new context built from the request URI, with the request and response set on it and
        // made the thread's context for the duration of the call.
        final ContexteUniv ctx = new ContexteUniv(requete.getRequestURI());
        ctx.setRequeteHTTP(requete);
        ctx.setReponseHTTP(reponse);
        ContexteUtil.setContexteUniv(ctx);
        try {
            new SG().service(requete, reponse);
        } finally {
            // Released in finally, so neither a failed call nor a passing one leaves the thread
            // with this context; the bean is read from the request afterwards.
            ContexteUtil.releaseContexteUniv();
        }
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    /**
     * Reduces each criterion to "field=value" so the list can be compared as a whole, e.g.
     * "NOM=Dupont   fils".
     */
    private static List<String> noms(final List<CritereRecherche> criteres) {
        final List<String> noms = new ArrayList<>();
        for (CritereRecherche critere : criteres) {
            noms.add(critere.getNomChamp() + "=" + critere.getValeurARechercher());
        }
        return noms;
    }

    @Test
    void rechercheVideRefuseeRevientAuFormulaire() throws Exception {
        // RECHERCHER opens the search form, whose BEANPU the validation below sends back.
        final InfoBean formulaire = envoyer("PROC", "RECHERCHE", "ACTION", "RECHERCHER", "OBJET", "annuaire");
        assertEquals("RECHERCHE", formulaire.getEcranLogique());

        // blank name and "all" populations: no criterion, the object's settings refuse the search
        final InfoBean infoBean;
        // The empty-search setting is set to "0" for this call only; finally sets it back to "1",
        // whatever its value was before.
        PropertyConfigurer.getInstance().getProperties().setProperty("fiche.ANNUAIRE.recherche_vide", "0");
        try {
            infoBean = envoyer("BEANPU", formulaire.getBEANPU(), "ACTION", "VALIDER", "OBJET", "annuaire", "NOM", "  ", "TYPE_POPULATION", "0000");
        } finally {
            PropertyConfigurer.getInstance().getProperties().setProperty("fiche.ANNUAIRE.recherche_vide", "1");
        }
        assertEquals("Veuillez saisir au moins un critère de recherche.", infoBean.getMessageErreur());
        assertEquals("RECHERCHE", infoBean.getEcranLogique());
        // A refused search builds no criteria and no results, but the form's population list is
        // still filled.
        assertNull(infoBean.get("CRITERE_REQUETE"));
        assertNull(infoBean.get("LISTE_RESULTATS"));
        assertNotNull(infoBean.get("LISTE_TYPE_POPULATIONS"));
    }

    @Test
    void rechercheAnnuaireConstruitSesCriteres() throws Exception {
        final InfoBean infoBean = new InfoBean();
        infoBean.set("OBJET", "annuaire");
        infoBean.set("NOM", " Dupont & fils ");
        infoBean.set("TYPE_POPULATION", "0001");
        infoBean.set("DISCIPLINE", "0000");
        infoBean.set("LISTE_ROUGE", "0");

        // traiterRECHERCHE runs on the thread's context, which finally releases.
        try {
            assertTrue(new RechercheAnnuaire().traiterRECHERCHE(infoBean, ContexteUtil.getContexteUniv()));
        } finally {
            ContexteUtil.releaseContexteUniv();
        }

        @SuppressWarnings("unchecked")
        final List<CritereRecherche> criteres = (List<CritereRecherche>) infoBean.get("CRITERE_REQUETE");
        // " Dupont & fils " is trimmed with the & replaced by a space, giving three spaces. The
        // 0000 discipline gives no criterion, and LANGUE=0 is added at the end.
        assertEquals(List.of("OBJET=ANNUAIRE", "NOM=Dupont   fils", "TYPE_POPULATION=0001", "LISTE_ROUGE=0", "LANGUE=0"), noms(criteres));
        // The displayed value keeps the & of the input, while the searched value does not.
        assertEquals("Dupont & fils", criteres.get(1).getValeurAAfficher());
        assertEquals("Enseignant-chercheur", criteres.get(2).getValeurAAfficher());
        assertEquals("Non", criteres.get(3).getValeurAAfficher());
        // the old front-office reads the criteria in the fields; "all" disciplines was no selection
        assertEquals("Dupont   fils", infoBean.getString("NOM"));
        assertFalse(infoBean.containsKey("DISCIPLINE"));
        // construireRequete joins the criteria with & in list order, giving the same pairs as
        // noms.
        assertEquals("OBJET=ANNUAIRE&NOM=Dupont   fils&TYPE_POPULATION=0001&LISTE_ROUGE=0&LANGUE=0",
                TraitementRechercheExterne.construireRequete(criteres));
    }

    @Test
    void rechercheEtudiantsLibelleLaFormationDeSonCode() throws Exception {
        // a code holding letters of the separator ",LANGUE="
        final Formation formation = new Formation();
        formation.setCtx(ContexteUtil.getContexteUniv());
        formation.init();
        formation.setCode("GEN" + System.nanoTime());
        formation.setLibelleLong("Licence de génie civil");
        formation.setEtatObjet("0003");
        formation.add();
        final InfoBean infoBean = new InfoBean();
        infoBean.set("OBJET", "annuaireetudiants");
        // The separator is appended to a real code; the criterion at index 1 must still be
        // labelled from that formation.
        infoBean.set("CODE_FORMATION", formation.getCode() + ",LANGUE=0");
        try {
            assertTrue(new RechercheEtudiantAlumni().traiterRECHERCHE(infoBean, ContexteUtil.getContexteUniv()));
        } finally {
            // The formation is deleted in finally, before the criteria are checked.
            formation.delete();
            ContexteUtil.releaseContexteUniv();
        }

        @SuppressWarnings("unchecked")
        final List<CritereRecherche> criteres = (List<CritereRecherche>) infoBean.get("CRITERE_REQUETE");
        assertEquals("LIBELLE_CODE_FORMATION=Licence de génie civil", noms(criteres).get(1));
    }

    @Test
    void rechercheCommentairesListeLesFichesDeLaRequete() throws Exception {
        final String mot = "essai" + System.nanoTime();
        final List<Long> ids = new ArrayList<>();
        // Two comments with the same titled word, in languages 0 and 1, are inserted directly;
        // their generated keys are kept for the checks and the cleanup.
        try (ContexteDao ctx = new ContexteDao()) {
            for (String langue : new String[] { "0", "1" }) {
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                        "INSERT INTO COMMENTAIRE (TITRE, LANGUE, ETAT_OBJET, DATE_ALERTE, DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION)"
                        + " VALUES (?, ?, '0003', CURDATE(), NOW(), NOW(), NOW(), NOW())",
                        Statement.RETURN_GENERATED_KEYS)) {
                    stmt.setString(1, "Avis " + mot);
                    stmt.setString(2, langue);
                    stmt.executeUpdate();
                    try (ResultSet rs = stmt.getGeneratedKeys()) {
                        rs.next();
                        ids.add(rs.getLong(1));
                    }
                }
            }
            try {
                final InfoBean infoBean = envoyer("PROC", "RECHERCHE", "ACTION", "VALIDER", "OBJET", "commentaire", "TITRE", mot);
                assertNull(infoBean.getMessageErreur());
                assertEquals("LISTE", infoBean.getEcranLogique());
                // the default language (the page's, French: "0") keeps the comment in French only
                assertEquals("OBJET=commentaire&TITRE=" + mot + "&LANGUE=0", infoBean.getString("REQUETE"));
                @SuppressWarnings("unchecked")
                final List<ResultatRecherche> resultats = (List<ResultatRecherche>) infoBean.get("LISTE_RESULTATS");
                assertEquals(1, infoBean.getInt("NB_RESULTATS"));
                // The first key is the language 0 row, the only result.
                assertEquals(ids.get(0), resultats.get(0).getIdFiche());
                assertEquals("0010", resultats.get(0).getCodeObjet());
            } finally {
                // Both inserted rows are deleted by key, whatever the outcome of the checks.
                for (Long id : ids) {
                    try (PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM COMMENTAIRE WHERE ID_COMMENTAIRE = ?")) {
                        stmt.setLong(1, id);
                        stmt.executeUpdate();
                    }
                }
            }
        }
    }

    /**
     * Each row gives the search object, its table, the column to fill, the criterion field to
     * send, and the object code expected on the result.
     */
    @ParameterizedTest
    @CsvSource({ "annuaire, ANNUAIRE, NOM, NOM, 0012", "defaultstructure, DEFAULTSTRUCTURE, LIBELLE_LONG, LIBELLE, 0014",
        "associationetudiant, ASSOCIATIONETUDIANT, NOM, NOM, 0016" })
    void rechercheDeLObjetListeLaFicheDuCritere(final String objet, final String table, final String colonne, final String critere,
            final String codeObjet) throws Exception {
        final String mot = "essai" + System.nanoTime();
        final List<Long> ids = new ArrayList<>();
        try (ContexteDao ctx = new ContexteDao()) {
            // Only the first row contains the word; the codes are the word with 0 and 1 appended,
            // so one LIKE on the word's prefix deletes both.
            for (String valeur : new String[] { "Fiche " + mot, "Autre fiche" }) {
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement("INSERT INTO " + table + " (" + colonne
                        + ", CODE, LANGUE, ETAT_OBJET) VALUES (?, ?, '0', '0003')", Statement.RETURN_GENERATED_KEYS)) {
                    stmt.setString(1, valeur);
                    stmt.setString(2, mot + ids.size());
                    stmt.executeUpdate();
                    try (ResultSet rs = stmt.getGeneratedKeys()) {
                        rs.next();
                        ids.add(rs.getLong(1));
                    }
                }
            }
            try {
                final InfoBean infoBean = envoyer("PROC", "RECHERCHE", "ACTION", "VALIDER", "OBJET", objet, critere, mot);
                assertNull(infoBean.getMessageErreur());
                assertEquals("LISTE", infoBean.getEcranLogique());
                @SuppressWarnings("unchecked")
                final List<ResultatRecherche> resultats = (List<ResultatRecherche>) infoBean.get("LISTE_RESULTATS");
                // Exactly one result: the row with the word, carrying the expected object code.
                assertEquals(1, resultats.size());
                assertEquals(ids.get(0), resultats.get(0).getIdFiche());
                assertEquals(codeObjet, resultats.get(0).getCodeObjet());
            } finally {
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM " + table + " WHERE CODE LIKE ?")) {
                    stmt.setString(1, mot + "%");
                    stmt.executeUpdate();
                }
            }
        }
    }

    /** The form of the laboratories' search as a browser reads it: its fields, the choices of a list. */
    @Test
    void formulaireDuLaboratoireMontreSesCriteresEtSesListes(@TempDir final Path dossier) throws Exception {
        final String page;
        // The page server works in the temporary folder and is closed once the page has been read.
        try (ServeurPages site = new ServeurPages(dossier)) {
            page = site.lire("/servlet/com.jaldavex.jtf.core.SG?PROC=RECHERCHE&ACTION=RECHERCHER&OBJET=laboratoire", null);
        }
        final List<String> champs = new ArrayList<>();
        // Captures the tag and name of each input or select in page order; a name that is not made
        // of word characters is not captured.
        for (Matcher champ = Pattern.compile("<(input|select) [^>]*name=\"(\\w+)\"").matcher(page); champ.find();) {
            champs.add(champ.group(1) + " " + champ.group(2));
        }
        assertEquals(List.of("input PROC", "input BEANPU", "input ACTION", "input OBJET", "input LIBELLE", "select TYPE_LABORATOIRE",
                "input REFERENCE_UMR", "input STRUCTURE_ENSEIGNEMENT", "input DIRECTION_SCIENTIFIQUE", "select AXE_RECHERCHE_ETABLISSEMENT",
                "input THEME", "select DOMAINE_APPLICATION", "select CODE_RATTACHEMENT", "input LANGUE", "input CODE_RUBRIQUE"), champs, page);
        assertTrue(page.contains("name=\"ACTION\" value=\"VALIDER\""), page);
        // The options between the list's opening tag and its closing select, in order, with the
        // empty 0000 choice first.
        assertEquals("<option value=\"0000\"></option><option value=\"0001\">Unité mixte de recherche</option><option value=\"0002\">"
                + "Équipe d'accueil</option><option value=\"0003\">Unité propre de recherche</option>",
                StringUtils.substringBetween(page, "name=\"TYPE_LABORATOIRE\">", "</select>"));
    }
}
