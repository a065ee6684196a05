package com.ixtevo.formulaire.processus;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.ixtevo.formulaire.SaisieFormulaireImpl;
import com.ixtevo.formulaire.om.Contenuformulaire;
import com.ixtevo.formulaire.om.Formulaire;
import com.ixtevo.formulaire.util.FormulaireUtil;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.ProcessusHelper;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.exception.ErreurApplicative;

/**
 * Le processus TRAITEMENT_FORMULAIRE : un formulaire du site envoyé par un visiteur (CODE_FORMULAIRE,
 * les valeurs saisies, CODE_UNIQUE pour reprendre une réponse) est traité selon son modèle
 * (enregistré, envoyé par mail ou les deux), puis l'écran CONFIRMATION le dit. {@link #formaterHtml}
 * écrit le formulaire que les tags de l'extension insèrent dans les pages.
 * <p>
 * Le modèle d'un formulaire (colonne MODELE) est un texte de propriétés : TYPE_ACTION, MAIL,
 * LISTE_NB_CHAMPS et, pour chaque champ n, CHAMPn_TYPE (INPUT, TEXTAREA, FILE, SELECT, EVENT),
 * CHAMPn_CODE, CHAMPn_LIBELLE et, pour une liste, CHAMPn_TYPE_LISTE (CB cases à cocher, RD boutons
 * radio, S1 liste déroulante), CHAMPn_NB_ITEM, CHAMPn_ITEMi_CODE et CHAMPn_ITEMi_LIBELLE.
 * <p>
 * Un formulaire à enregistrement unique garde une réponse par utilisateur connecté (son code est le
 * code unique de la réponse) : une fois répondu, il n'est plus montré, sauf si l'affichage est
 * forcé (donnée AFFICHAGE_FORMULAIRE à "1" du contexte), où il revient rempli de la réponse.
 */
public class TraitementFormulaire extends ProcessusBean {

    public static final String PROC = "TRAITEMENT_FORMULAIRE";

    private static final Logger LOG = LoggerFactory.getLogger(TraitementFormulaire.class);

    public TraitementFormulaire(final InfoBean infoBean) {
        super(infoBean);
    }

    @Override
    public boolean traiterAction() throws Exception {
        final Formulaire formulaire = lireFormulaire(this, infoBean.getString("CODE_FORMULAIRE"));
        if (formulaire == null) {
            throw new ErreurApplicative(FormulaireUtil.getMessage("FORMULAIRE_INEXISTANT"));
        }
        // la description des champs vient du modèle, jamais de la requête ; ses autres réglages
        // (TYPE_ACTION, MAIL) ne vont pas à l'écran
        final Properties modele = lireProprietes(formulaire.getModele());
        for (String cle : modele.stringPropertyNames()) {
            if (!cle.startsWith("CHAMP") && !"LISTE_NB_CHAMPS".equals(cle)) {
                continue;
            }
            final String valeur = modele.getProperty(cle);
            infoBean.set(cle, cle.endsWith("NB_CHAMPS") || cle.endsWith("_NB_ITEM") ? Integer.valueOf(valeur) : valeur);
        }
        final Utilisateur utilisateur = Utilisateur.getUtilisateur(ContexteUtil.getContexteUniv().getCode());
        if (utilisateur != null && "1".equals(formulaire.getEnregistrementUnique())) {
            infoBean.set("CODE_UNIQUE", utilisateur.getCode());
        }
        new SaisieFormulaireImpl().traiterSaisieFormulaire(formulaire, infoBean, this, utilisateur, modele.getProperty("TYPE_ACTION", ""),
                modele.getProperty("MAIL"));
        infoBean.addMessageConfirmation(String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_CONFIRMATION"), formulaire.getTitre()));
        infoBean.setEcranLogique("CONFIRMATION");
        return true;
    }

    /**
     * Le formulaire en HTML, qui s'envoie à ce processus.
     *
     * @param code le code du formulaire
     * @param style classe CSS ajoutée au formulaire
     * @param codeUnique le code de la réponse à reprendre, null pour une nouvelle réponse
     * @return "" pour un formulaire inconnu ou illisible
     */
    public static String formaterHtml(final ContexteUniv ctx, final String code, final String style, final String codeUnique) {
        try {
            final Formulaire formulaire = lireFormulaire(ctx, code);
            if (formulaire == null) {
                return "";
            }
            final boolean unique = "1".equals(formulaire.getEnregistrementUnique()) && StringUtils.isNotEmpty(ctx.getCode());
            final String codeReponse = unique ? ctx.getCode() : codeUnique;
            final Properties reponses = lireReponses(ctx, formulaire.getCode(), codeReponse);
            if (unique && reponses != null && !"1".equals(ctx.getDatas().get("AFFICHAGE_FORMULAIRE"))) {
                return "<p class=\"formulaire\">" + e(String.format(FormulaireUtil.getMessage("FORMULAIRE_DEJA_REPONDU"), formulaire.getTitre()))
                        + "</p>";
            }
            final StringBuilder html = new StringBuilder("<form class=\"formulaire ").append(e(StringUtils.defaultString(style)))
                    .append("\" action=\"").append(ProcessusHelper.URL_SG).append("\" method=\"post\" enctype=\"multipart/form-data\">\n");
            cache(html, "EXT", FormulaireUtil.ID_EXTENSION);
            cache(html, "PROC", PROC);
            cache(html, "ACTION", "VALIDER");
            cache(html, "CODE_FORMULAIRE", formulaire.getCode());
            if (StringUtils.isNotEmpty(codeReponse) && !unique) {
                cache(html, "CODE_UNIQUE", codeReponse);
            }
            html.append("<fieldset><legend>").append(e(formulaire.getTitre())).append("</legend>\n");
            final Properties modele = lireProprietes(formulaire.getModele());
            final int nbChamps = Integer.parseInt(modele.getProperty("LISTE_NB_CHAMPS", "0"));
            for (int n = 0; n < nbChamps; n++) {
                ecrireChamp(html, modele, "CHAMP" + n, reponses == null ? new Properties() : reponses);
            }
            return html.append("<p><input type=\"submit\" value=\"").append(e(FormulaireUtil.getMessage("FORMULAIRE_ENVOYER")))
                    .append("\"/></p>\n</fieldset></form>").toString();
        } catch (Exception ex) {
            LOG.error("Formulaire " + code + " illisible", ex);
            return "";
        }
    }

    private static void ecrireChamp(final StringBuilder html, final Properties modele, final String champ, final Properties reponses) {
        final String type = modele.getProperty(champ + "_TYPE", "");
        if ("EVENT".equals(type)) {
            return;
        }
        final String code = e(modele.getProperty(champ + "_CODE", ""));
        final String valeur = reponses.getProperty(modele.getProperty(champ + "_CODE", ""), "");
        html.append("<p><label for=\"").append(code).append("\">").append(e(modele.getProperty(champ + "_LIBELLE", ""))).append("</label> ");
        if ("TEXTAREA".equals(type)) {
            html.append("<textarea id=\"").append(code).append("\" name=\"").append(code).append("\">").append(e(valeur)).append("</textarea>");
        } else if ("FILE".equals(type)) {
            html.append("<input type=\"file\" id=\"").append(code).append("\" name=\"").append(code).append("_FILE\"/>");
        } else if ("SELECT".equals(type)) {
            ecrireListe(html, modele, champ, code, Arrays.asList(StringUtils.split(valeur, ',')));
        } else {
            html.append("<input type=\"text\" id=\"").append(code).append("\" name=\"").append(code).append("\" value=\"").append(e(valeur))
                    .append("\"/>");
        }
        html.append("</p>\n");
    }

    /**
     * Les choix d'une liste, avec les valeurs que {@link SaisieFormulaireImpl} attend : "1" pour la
     * case CODE_i cochée, l'indice i pour un bouton radio, l'indice sur trois chiffres pour une liste
     * déroulante.
     */
    private static void ecrireListe(final StringBuilder html, final Properties modele, final String champ, final String code,
            final List<String> choisis) {
        final String typeListe = modele.getProperty(champ + "_TYPE_LISTE", "");
        final int nbItems = Integer.parseInt(modele.getProperty(champ + "_NB_ITEM", "0"));
        if ("S1".equals(typeListe)) {
            html.append("<select id=\"").append(code).append("\" name=\"").append(code).append("\">");
        }
        for (int i = 0; i < nbItems; i++) {
            final boolean choisi = choisis.contains(modele.getProperty(champ + "_ITEM" + i + "_CODE"));
            final String libelle = e(modele.getProperty(champ + "_ITEM" + i + "_LIBELLE", ""));
            if ("S1".equals(typeListe)) {
                html.append("<option value=\"").append(String.format("%03d", i)).append(choisi ? "\" selected>" : "\">").append(libelle)
                        .append("</option>");
            } else {
                final boolean caseACocher = "CB".equals(typeListe);
                html.append("<label><input type=\"").append(caseACocher ? "checkbox" : "radio").append("\" name=\"").append(code)
                        .append(caseACocher ? "_" + i + "\" value=\"1\"" : "\" value=\"" + i + "\"").append(choisi ? " checked/>" : "/>")
                        .append(libelle).append("</label> ");
            }
        }
        if ("S1".equals(typeListe)) {
            html.append("</select>");
        }
    }

    private static void cache(final StringBuilder html, final String nom, final String valeur) {
        html.append("<input type=\"hidden\" name=\"").append(nom).append("\" value=\"").append(e(valeur)).append("\"/>\n");
    }

    private static String e(final String texte) {
        return StringEscapeUtils.escapeHtml4(texte);
    }

    /**
     * @return le formulaire de ce code, null s'il n'y en a pas
     */
    private static Formulaire lireFormulaire(final OMContext ctx, final String code) throws Exception {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        final Formulaire formulaire = new Formulaire();
        formulaire.init();
        formulaire.setCtx(ctx);
        return formulaire.select(code, "") > 0 && formulaire.nextItem() ? formulaire : null;
    }

    /**
     * @return la réponse enregistrée sous ce code unique, null s'il n'y en a pas
     */
    private static Properties lireReponses(final OMContext ctx, final String codeFormulaire, final String codeUnique) throws Exception {
        if (StringUtils.isEmpty(codeUnique)) {
            return null;
        }
        final Contenuformulaire contenu = new Contenuformulaire();
        contenu.init();
        contenu.setCtx(ctx);
        final ClauseWhere where = new ClauseWhere(ConditionHelper.egalVarchar("CODE_FORMULAIRE", codeFormulaire));
        where.and(ConditionHelper.egalVarchar("CODE_UNIQUE", codeUnique));
        return contenu.select(where.formaterSQL()) > 0 && contenu.nextItem() ? lireProprietes(contenu.getInstance()) : null;
    }

    private static Properties lireProprietes(final String texte) throws IOException {
        final Properties proprietes = new Properties();
        proprietes.load(new StringReader(StringUtils.defaultString(texte)));
        return proprietes;
    }
}
