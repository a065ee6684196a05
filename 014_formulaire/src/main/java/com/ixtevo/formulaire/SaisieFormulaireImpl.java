/*
 * Records a visitor's answers to a dynamic form and can mail them to a given address, based on the
 * typeAction string. ENREGISTRER and ENREGISTRER_MAIL serialize the answers as Properties into a
 * Contenuformulaire row, updating the row that matches the form code and CODE_UNIQUE when one
 * exists. MAIL, ENREGISTRER_MAIL and ENREGISTRER_MAIL_AUTO build a text body of field labels and
 * answers and send it, with uploaded files as attachments when there are any. Uploaded files are
 * copied to disk once per call: by the mail branch when it runs, otherwise by the final
 * ENREGISTRER branch. Every field is read from the InfoBean through keys built from its index,
 * CHAMP<n>_TYPE, CHAMP<n>_CODE and so on, up to LISTE_NB_CHAMPS.
 */
package com.ixtevo.formulaire;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.email.JSBMailbox;
import com.jaldavex.jtf.upload.UploadedFile;
import com.ixtevo.formulaire.om.Contenuformulaire;
import com.ixtevo.formulaire.om.Formulaire;
import com.ixtevo.formulaire.util.FormulaireUtil;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.EscapeString;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no fields, so each call works only on its arguments and the database and mail objects it
 * creates.
 */
public class SaisieFormulaireImpl implements SaisieFormulaire {

    /**
     * Runs up to three independent branches, chosen by typeAction, in a fixed order: save, mail,
     * then file copy. ENREGISTRER_MAIL runs the first two, and ENREGISTRER runs the first and
     * third. LISTE_NB_CHAMPS and each SELECT's CHAMP<n>_NB_ITEM must be present, because they are
     * unboxed from Integer.
     */
    @Override
    public void traiterSaisieFormulaire(final Formulaire formulaire, final InfoBean infoBean, final OMContext ctx, final Utilisateur utilisateur, final String typeAction, final String mail)
    throws Exception {
        // This is one formatted day, used for the stored SAISIE_DATE and the mail's date line, so
        // both show the same day.
        final String now = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The three-digit pattern is how S1 list choices are matched: item 7 is compared against
        // the submitted value "007".
        final DecimalFormat df = new DecimalFormat();
        df.applyPattern("000");

        // A single timestamp for the whole call. It goes into every generated file name and the
        // fallback unique code, so the name stored in the properties matches the name of the file
        // copied to disk.
        final long idFile = System.currentTimeMillis();

        if (typeAction.equals("ENREGISTRER") || typeAction.equals("ENREGISTRER_MAIL")) {
            final Contenuformulaire contenu = new Contenuformulaire();
            contenu.init();
            contenu.setCtx(ctx);
            boolean contenuExistant = false;

            final Properties proprietes = new Properties();

            final String codeUnique = infoBean.getString("CODE_UNIQUE");
            // Without a unique code the submission is always added as a new row.
            if (codeUnique != null && codeUnique.length() > 0) {
                final ClauseWhere whereCodeFormulaireEtCodeUnique = new ClauseWhere(ConditionHelper.egalVarchar("CODE_FORMULAIRE", formulaire.getCode()));
                whereCodeFormulaireEtCodeUnique.and(ConditionHelper.egalVarchar("CODE_UNIQUE", codeUnique));
                contenu.select(whereCodeFormulaireEtCodeUnique.formaterSQL());
                if (contenu.nextItem()) {
                    final String instance = contenu.getInstance();
                    // Loading the stored instance first keeps every earlier key, so a field that
                    // is not resubmitted keeps its previous value.
                    proprietes.load(new ByteArrayInputStream(instance.getBytes()));
                    contenuExistant = true;
                }
                contenu.setCodeUnique(codeUnique);
            }

            // Only a new row gets a date and blank user keys. An updated row keeps its original
            // SAISIE_DATE and its earlier user unless a user is given below.
            if (!contenuExistant) {
                proprietes.setProperty("SAISIE_DATE", now);
                proprietes.setProperty("SAISIE_UTILISATEUR_CODE", "");
                proprietes.setProperty("SAISIE_UTILISATEUR_NOM", "");
                proprietes.setProperty("SAISIE_UTILISATEUR_PRENOM", "");
                proprietes.setProperty("SAISIE_UTILISATEUR_MAIL", "");
            }
            if (utilisateur != null) {
                proprietes.setProperty("SAISIE_UTILISATEUR_CODE", utilisateur.getCode());
                proprietes.setProperty("SAISIE_UTILISATEUR_NOM", utilisateur.getNom());
                proprietes.setProperty("SAISIE_UTILISATEUR_PRENOM", utilisateur.getPrenom());
                proprietes.setProperty("SAISIE_UTILISATEUR_MAIL", utilisateur.getAdresseMail());
            }

            final int nbChamp = (Integer)infoBean.get("LISTE_NB_CHAMPS");
            String typeChamp;
            String codeChamp;

            for (int numeroChamp = 0; numeroChamp < nbChamp; numeroChamp++) {
                typeChamp = infoBean.getString("CHAMP" + numeroChamp + "_TYPE");
                codeChamp = infoBean.getString("CHAMP" + numeroChamp + "_CODE");

                // A null value leaves any stored value for this code untouched instead of erasing
                // it.
                if ((typeChamp.equals("INPUT") || typeChamp.equals("TEXTAREA")) && (infoBean.getString(codeChamp) != null)) {
                    proprietes.setProperty(codeChamp, infoBean.getString(codeChamp));
                }

                if ((typeChamp.equals("FILE"))) {
                    // Le bouton uploadé existe-til ?
                    final String fileCodeChamp = codeChamp + "_FILE";
                    final UploadedFile file = (UploadedFile)infoBean.get(fileCodeChamp);
                    // Only the reference "label/generated name" is stored here. The file itself is
                    // copied in a later branch, under the same name thanks to idFile.
                    if (file != null && file.getContentFilename().length() != 0) {
                        final String libelleChamp = infoBean.getString("CHAMP" + numeroChamp + "_LIBELLE");
                        final String filename =this.generateName(file.getContentFilename(), idFile);
                        proprietes.setProperty(codeChamp, libelleChamp + "/" + filename);

                    }
                }

                if (typeChamp.equals("SELECT")) {
                    final String typeListe = infoBean.getString("CHAMP" + numeroChamp + "_TYPE_LISTE");
                    String valeurListe = null;
                    final int nbItem = (Integer)infoBean.get("CHAMP" + numeroChamp + "_NB_ITEM");
                    for (int j = 0; j < nbItem; j++) {
                        // For checkboxes, CODE_j holds "1" when item j is ticked. Ticked items'
                        // codes are joined with commas: items A, B, C with boxes "1", "0", "1"
                        // give "A,C".
                        if (typeListe.equals("CB")) {
                            final String codeItem = codeChamp + "_" + j;
                            if (infoBean.getString(codeItem) != null) {
                                if (infoBean.getString(codeItem).equals("1")) {
                                    if (valeurListe != null && valeurListe.length() != 0) {
                                        valeurListe += "," ;
                                        valeurListe += infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_CODE");
                                    } else {
                                        valeurListe = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_CODE");
                                    }
                                } else if (valeurListe == null) {
                                    valeurListe = "";
                                }
                            }
                        } else if (typeListe.equals("RD")) {
                            // For radio buttons the submitted value is the item index in plain
                            // digits, so index 2 matches "2".
                            if (infoBean.getString(codeChamp) != null && infoBean.get(codeChamp).equals(String.valueOf(j))) {
                                valeurListe = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_CODE");
                            }
                        } else if (typeListe.equals("S1") && (infoBean.getString(codeChamp) != null) && (infoBean.get(codeChamp).equals(df.format(j)))) {
                            valeurListe = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_CODE");
                        }
                    }
                    // If nothing matched, the property is not set and a stored earlier value
                    // survives.
                    if (valeurListe != null) {
                        proprietes.setProperty(codeChamp, valeurListe);
                    }
                }
            }

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Properties.store escapes keys and values and writes a timestamp comment line ahead
            // of them, and the stored instance is what a later update loads back.
            proprietes.store(baos, null);

            // An empty unique code is replaced by idFile, so a row saved without CODE_UNIQUE still
            // gets a distinct code.
            if (contenu.getCodeUnique().length() == 0) {
                contenu.setCodeUnique(String.valueOf(idFile));
            }
            contenu.setCodeFormulaire(formulaire.getCode());
            contenu.setInstance(baos.toString());
            // Updates the row that the select above positioned on, otherwise inserts a new one.
            if (contenuExistant) {
                contenu.update();
            } else {
                contenu.add();
            }
        }

        if (typeAction.equals("MAIL") || typeAction.equals("ENREGISTRER_MAIL") || typeAction.equals("ENREGISTRER_MAIL_AUTO")) {
            final String separator = FormulaireUtil.getMessage("FORMULAIRE_SAISIE_SEPARATEUR");

            final StringWriter sw = new StringWriter();
            // Each header line is a message pattern filled with one value and followed by the
            // configured separator.
            sw.write(String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_SITE"), URLResolver.getAbsoluteUrl("", false, ctx.getInfosSite())));
            sw.write(separator);
            sw.write(String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_DATE"), now));
            sw.write(separator);
            if (utilisateur != null) {
                sw.write(String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_UTILISATEUR_CODE"), utilisateur.getCode()));
                sw.write(separator);
                sw.write(String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_UTILISATEUR_NOM"), utilisateur.getNom()));
                sw.write(separator);
                sw.write(String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_UTILISATEUR_PRENOM"), utilisateur.getPrenom()));
                sw.write(separator);
                sw.write(String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_UTILISATEUR_MAIL"), utilisateur.getAdresseMail()));
                sw.write(separator);
            }

            sw.write(String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_INTITULE_FORMULAIRE"), formulaire.getTitre()));
            sw.write(separator);

            final int nbChamp = (Integer)infoBean.get("LISTE_NB_CHAMPS");
            String typeChamp;
            String codeChamp;
            String valeurSaisie;
            String valeurListe;

            final ArrayList<String> files = new ArrayList<String>();
            // Each entry holds the start and end offsets of one visitor answer in the buffer. They
            // let the HTML body escape only the answers.
            final ArrayList<int[]> plagesSaisies = new ArrayList<int[]>();
            for (int numeroChamp = 0; numeroChamp < nbChamp; numeroChamp++) {
                codeChamp = infoBean.getString("CHAMP" + numeroChamp + "_CODE");
                typeChamp = infoBean.getString("CHAMP" + numeroChamp + "_TYPE");

                valeurSaisie = "";
                // For FILE fields the shown value is the field's own submitted value, not the
                // uploaded file's name.
                if ((typeChamp.equals("INPUT") || typeChamp.equals("TEXTAREA") || typeChamp.equals("FILE")) && (infoBean.getString(codeChamp) != null)) {
                    valeurSaisie = infoBean.getString(codeChamp);
                }

                // The mail shows item labels, joined by ", " for checkboxes, where the saved
                // record uses item codes.
                if (typeChamp.equals("SELECT")) {
                    final String typeListe = infoBean.getString("CHAMP" + numeroChamp + "_TYPE_LISTE");

                    valeurListe = null;
                    final int nbItem = (Integer)infoBean.get("CHAMP" + numeroChamp + "_NB_ITEM");
                    for (int j = 0; j < nbItem; j++) {
                        if (typeListe.equals("CB")) {
                            final String codeItem = codeChamp + "_" + j;
                            if (infoBean.getString(codeItem) != null) { // la checkbox est-elle cochée
                                if (infoBean.getString(codeItem).equals("1")) {
                                    final String valeurCoche = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_CODE");
                                    if (valeurListe != null && valeurListe.length() != 0) {
                                        valeurListe += ", ";
                                        valeurListe += infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_LIBELLE");
                                    } else {
                                        valeurListe = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_LIBELLE");
                                    }
                                } else if (valeurListe == null) { //  utile ? knon si le dico supporte un champ vide
                                    valeurListe = "";
                                }
                            }
                        } else if (typeListe.equals("RD")) {
                            if (infoBean.getString(codeChamp) != null && infoBean.get(codeChamp).equals(String.valueOf(j))) {
                                valeurListe = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_LIBELLE");
                                final String valeurCoche = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_CODE");
                            }
                        } else if (typeListe.equals("S1") && (infoBean.getString(codeChamp) != null) && (infoBean.get(codeChamp).equals(df.format(j)))) {
                            valeurListe = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_LIBELLE");
                            final String valeurCoche = infoBean.getString("CHAMP" + numeroChamp + "_ITEM" + j + "_CODE");
                        }

                        // Copied on each item iteration once a choice is found. A SELECT with no
                        // match leaves the answer as an empty string.
                        if (valeurListe != null) { // choix saisi ?
                            valeurSaisie = valeurListe;
                        }
                    }
                }

                // Gestion des Uploads
                if ((typeChamp.equals("FILE"))) {
                    // Le bouton uploadé existe-til ?
                    final String fileCodeChamp = codeChamp + "_FILE";
                    final UploadedFile file = (UploadedFile)infoBean.get(fileCodeChamp);
                    String nomFichier = "";
                    if (file != null && file.getContentFilename().length() != 0) {
                        nomFichier = file.getContentFilename();

                        // On copie le fichier temporaire sous un nom unique
                        final String libelleChamp = infoBean.getString("CHAMP" + numeroChamp + "_LIBELLE");

                        File source = file.getTemporaryFile();

                        nomFichier = this.generateName(file.getContentFilename(), idFile);
                        // The target directory is the forms root, then the form code, then the
                        // formatted field label. The file name is the same generated name that the
                        // save branch stored.
                        final StringBuilder pathFichier = new StringBuilder().append(FormulaireUtil.getFormsDefaultPath()).append(File.separator).append(formulaire.getCode()).append(File.separator).append(Chaine.formatString(libelleChamp));
                        final File formDir = new File(pathFichier.toString());
                        // Creates missing parent directories so that the copy can write into a
                        // directory that does not exist yet.
                        formDir.mkdirs();
                        pathFichier.append(File.separator).append(nomFichier);
                        final File destination = new File(pathFichier.toString());
                        FileUtils.copyFile(source, destination);
                        // Only files that were actually copied are attached, by their full
                        // destination path.
                        files.add(pathFichier.toString());
                    }
                }

                // EVENT fields add nothing to the mail body.
                if (!typeChamp.equals("EVENT")) {
                    sw.write(infoBean.getString("CHAMP" + numeroChamp + "_LIBELLE") + " : ");
                    // The range is taken before the answer is written, so it covers exactly that
                    // answer's characters in the raw buffer.
                    plagesSaisies.add(new int[] {sw.getBuffer().length(), sw.getBuffer().length() + valeurSaisie.length()});
                    sw.write(valeurSaisie);
                    sw.write(separator);
                }
            }

            // A blank separator ends the field list before the optional closing line.
            sw.write(separator);
            if (typeAction.equals("ENREGISTRER_MAIL")) {
                sw.write(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_ACTION_ENREGISTER"));
            }
            // The plain-text body is the whole buffer with its HTML entities unescaped.
            final String texteMail = EscapeString.unescapeHtml(sw.getBuffer().toString());
            final JSBMailbox mailbox = new JSBMailbox(false);
            final String sujet = String.format(FormulaireUtil.getMessage("FORMULAIRE_SAISIE_SUJET_MAIL"), formulaire.getTitre());

            // With attachments the mail is sent as HTML, so the answers are escaped there. Without
            // attachments the plain text body is sent as a system message.
            if (files.size() > 0) {
                final String[] tabPath = new String[files.size()];
                files.toArray(tabPath);
                // The raw buffer is passed, not texteMail, because the recorded ranges index the
                // buffer before any unescaping changes its length.
                mailbox.sendHtmlMsgWithAttachedFiles(null, mail, sujet, this.echapperSaisies(sw.getBuffer().toString(), plagesSaisies), tabPath);
            } else {
                mailbox.sendSystemMsg(mail, sujet, texteMail);
            }
        }
        // Under ENREGISTRER alone the mail branch did not run, so the uploads are copied here. The
        // directory and generated name match those of the mail branch.
        if (typeAction.equals("ENREGISTRER")) {
            final int nbChamp = (Integer)infoBean.get("LISTE_NB_CHAMPS");
            String typeChamp;
            for (int numeroChamp = 0; numeroChamp < nbChamp; numeroChamp++) {
                typeChamp = infoBean.getString("CHAMP" + numeroChamp + "_TYPE");

                if (typeChamp.equals("FILE")) {
                    final String codeChamp = infoBean.getString("CHAMP" + numeroChamp + "_CODE");
                    final String libelleChamp = infoBean.getString("CHAMP" + numeroChamp + "_LIBELLE");
                    // Le bouton uploadé existe-til ?
                    final String fileCodeChamp = codeChamp + "_FILE";
                    final UploadedFile file = (UploadedFile)infoBean.get(fileCodeChamp);
                    String nomFichier = "";
                    if (file != null && file.getContentFilename().length() != 0) {
                        File source = file.getTemporaryFile();

                        nomFichier = this.generateName(file.getContentFilename(), idFile);

                        final StringBuilder pathFichier = new StringBuilder().append(FormulaireUtil.getFormsDefaultPath()).append(File.separator).append(formulaire.getCode()).append(File.separator).append(Chaine.formatString(libelleChamp));
                        final File formDir = new File(pathFichier.toString());
                        formDir.mkdirs();
                        // The separator and generated name are appended to the builder after
                        // mkdirs has used the directory part.
                        final File destination = new File(pathFichier.append(File.separator).append(nomFichier).toString());
                        FileUtils.copyFile(source, destination);
                    }
                }
            }
        }
    }

    /**
     * Generate a unique file name: the formatted base name, followed by the id and the original extension
     *
     * @return filename unique
     * */
    public String generateName(final String nomFichier, final long id) {
        // When the name has no dot, substringBeforeLast returns it whole. defaultString turns a
        // null result into an empty string.
        final String nomFichierSansExtension = StringUtils.defaultString(StringUtils.substringBeforeLast(nomFichier, "."));
        // "rapport.final.pdf" with id 1700 gives the formatted "rapport.final", then "_1700.",
        // then the formatted "pdf". Only the last dot separates the extension.
        return Chaine.formatString(nomFichierSansExtension) + "_" + id + "." + Chaine.formatString(getExtension(nomFichier));
    }

    /**
     * The body of the HTML mail: its entities unescaped as in the text mail, but the visitor's
     * entries, at the given ranges, escaped for HTML.
     */
    private String echapperSaisies(final String texte, final ArrayList<int[]> plages) {
        // Walks the ranges in the order they were recorded, which is increasing buffer order. Each
        // slice is taken from the original text, so the offsets stay valid.
        final StringBuilder res = new StringBuilder();
        int debut = 0;
        for (final int[] plage : plages) {
            // Text between answers, such as labels and separators, is only unescaped, as in the
            // plain-text mail.
            res.append(EscapeString.unescapeHtml(texte.substring(debut, plage[0])));
            // An answer is first unescaped and then escaped with HTML 4 entities, so markup typed
            // by the visitor shows as text in the HTML mail.
            res.append(StringEscapeUtils.escapeHtml4(EscapeString.unescapeHtml(texte.substring(plage[0], plage[1]))));
            debut = plage[1];
        }
        // Appends the trailing text after the last answer, or the whole text when there are no
        // ranges.
        res.append(EscapeString.unescapeHtml(texte.substring(debut)));
        return res.toString();
    }

    /**
     * Returns what follows the last dot, so "a.b.pdf" gives "pdf". A name without a dot gives "",
     * and a name ending in a dot also gives "".
     */
    public String getExtension(final String source) {
        String res = "";
        final int i = source.lastIndexOf(".");
        if (i != -1) {
            res = source.substring(i + 1);
        }
        return res;
    }

}
