package com.drarinor.mediatheque;

import java.io.File;
import java.net.URLConnection;
import java.sql.PreparedStatement;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.om.Media;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.webutils.ContextePage;

/**
 * La médiathèque : le dépôt de fichiers en médias (table MEDIA, fichiers rangés comme le dit
 * {@link Media}). Le dossier de dépôt automatique est celui du réglage du coeur
 * {@value #PROP_UPLOAD_PATH}.
 */
public final class Mediatheque {

    public static final String PROP_UPLOAD_PATH = "mediatheque.upload_path";

    private static final Logger LOG = LoggerFactory.getLogger(Mediatheque.class);

    private static final Mediatheque INSTANCE = new Mediatheque();

    /** Le fichier des propriétés d'un dépôt automatique, qui n'est pas un média. */
    private static final String FICHIER_PROPRIETES = "autoupload.properties";

    /** Les champs du bean repris tels quels dans les colonnes de même nom du média. */
    private static final String[] CHAMPS = { "DESCRIPTION", "AUTEUR", "COPYRIGHT", "META_KEYWORDS", "THEMATIQUE", "CODE_RUBRIQUE",
            "CODE_RATTACHEMENT" };

    private Mediatheque() {
    }

    public static Mediatheque getInstance() {
        return INSTANCE;
    }

    /**
     * @return le dossier de dépôt automatique du réglage ; vide s'il n'est pas réglé
     */
    public String getUploadPath() {
        return StringUtils.defaultString(PropertyHelper.getCoreProperty(PROP_UPLOAD_PATH)).trim();
    }

    /**
     * Dépose chaque fichier du dossier comme un média : copié dans la médiathèque, de type photo
     * pour une image et fichier sinon, titré par le champ TITRE du bean (à défaut par le nom du
     * fichier), avec la légende (LEGENDE) et les champs DESCRIPTION, AUTEUR, COPYRIGHT,
     * META_KEYWORDS, THEMATIQUE, CODE_RUBRIQUE, CODE_RATTACHEMENT du bean. En dépôt automatique
     * (AUTO_UPLOAD à true) le fichier autoupload.properties est passé. Un fichier en échec est
     * signalé dans le champ MSG_ERROR du bean, et les autres sont déposés.
     *
     * @param sousDossiers vrai pour déposer aussi les fichiers des sous-dossiers
     * @param codeRedacteur le code de l'utilisateur qui dépose
     */
    public void uploadMediasByFolder(final ContextePage ctx, final InfoBean infoBean, final File dossier, final boolean sousDossiers,
            final String codeRedacteur) {
        final boolean autoUpload = "true".equals(infoBean.getString("AUTO_UPLOAD"));
        for (File fichier : dossier.listFiles()) {
            if (fichier.isDirectory()) {
                if (sousDossiers) {
                    uploadMediasByFolder(ctx, infoBean, fichier, true, codeRedacteur);
                }
            } else if (!autoUpload || !FICHIER_PROPRIETES.equals(fichier.getName())) {
                try {
                    uploadMedia(ctx, infoBean, fichier, codeRedacteur);
                } catch (Exception e) {
                    LOG.error("Dépôt du média " + fichier + " impossible", e);
                    final String erreur = "Fichier " + fichier.getName() + " non déposé : " + e.getMessage();
                    infoBean.set("MSG_ERROR", infoBean.get("MSG_ERROR") == null ? erreur : infoBean.getString("MSG_ERROR") + "\n" + erreur);
                }
            }
        }
    }

    private void uploadMedia(final ContextePage ctx, final InfoBean infoBean, final File fichier, final String codeRedacteur) throws Exception {
        final String nom = fichier.getName();
        final String type = StringUtils.startsWith(URLConnection.guessContentTypeFromName(nom), "image/") ? "photo" : "fichier";
        final Media media = new Media();
        media.init();
        media.setCtx(ctx);
        media.setTitre(StringUtils.defaultIfEmpty(infoBean.getString("TITRE"), FilenameUtils.getBaseName(nom)));
        media.setLegende(StringUtils.defaultString(infoBean.getString("LEGENDE")));
        media.setTypeRessource(type);
        media.setFormat(FilenameUtils.getExtension(nom).toLowerCase());
        media.setPoids((int) ((fichier.length() + 1023) / 1024));
        media.setUrl(type + "/" + System.currentTimeMillis() + "_" + nom);
        FileUtils.copyFile(fichier, new File(media.getPathAbsolu()));
        media.add();
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("update MEDIA set DESCRIPTION = ?, AUTEUR = ?, COPYRIGHT = ?, "
                + "META_KEYWORDS = ?, THEMATIQUE = ?, CODE_RUBRIQUE = ?, CODE_RATTACHEMENT = ?, CODE_REDACTEUR = ? where ID_MEDIA = ?")) {
            for (int i = 0; i < CHAMPS.length; i++) {
                stmt.setString(i + 1, StringUtils.defaultString(infoBean.getString(CHAMPS[i])));
            }
            stmt.setString(CHAMPS.length + 1, codeRedacteur);
            stmt.setLong(CHAMPS.length + 2, media.getIdMedia());
            stmt.executeUpdate();
        }
        LOG.info("Média {} déposé : {}", media.getIdMedia(), nom);
    }
}
