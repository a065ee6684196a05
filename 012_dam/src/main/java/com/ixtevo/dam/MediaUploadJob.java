/*
 * Scheduled job that imports the files dropped into the media library's upload folder and then
 * clears that folder. perform finds the folder, creating it when it is missing. It reads an
 * optional autoupload.properties from the same folder into an InfoBean, which holds default
 * metadata and an author code. It passes the folder, bean and code to uploadMediasByFolder, then
 * deletes the files it listed before the upload, using the MSG_ERROR text left in the bean to keep
 * the failures. Errors are logged rather than thrown, and the page context is released on every
 * path.
 */
package com.ixtevo.dam;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.webutils.ContextePage;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.scheduling.spring.quartz.LogReportJob;
import com.drarinor.mediatheque.Mediatheque;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class MediaUploadJob extends LogReportJob {

    @Override
    public void perform() {

        Mediatheque mediatheque = Mediatheque.getInstance();
        // The context is created before the try so the finally block can release it whatever
        // fails, including the null-library case.
        ContextePage ctx = new ContextePage("");
        InfoBean infoBean = new InfoBean();

        try {
            if (mediatheque == null) {
                throw new Exception("Impossible de lancer le job d'upload de medias : mediatheque is null.");
            }

            String uploadPath = mediatheque.getUploadPath();
            // An empty configured path falls back to the default upload root plus an autoupload
            // subfolder; for example, a root of /data/upload gives /data/upload/autoupload on
            // Unix.
            if (uploadPath.length() == 0) {
                uploadPath = WebAppUtil.getUploadDefaultPath() + File.separator + "autoupload";
            }
            logger.info("Répertoire source : " + uploadPath);

            //recherche si le répertoire existe ou est vide
            File directory = new File(uploadPath);
            if (directory.exists()) {

                // The listing is taken before the upload, so only files present now can be deleted
                // afterwards; anything dropped while the upload runs stays for the next run.
                File[] files = directory.listFiles();

                if (files.length > 0) {

                    infoBean.set("AUTO_UPLOAD", "true");

                    //code rédacteur par défaut
                    String codeRedacteur = "ftp";

                    //recherche fichier de propriété
                    File propFile = new File(uploadPath + File.separator + "autoupload.properties");
                    // Without this file, only the author code "ftp" and the AUTO_UPLOAD flag reach
                    // the upload; each key below is copied only when present, so an absent key
                    // leaves that bean entry unset.
                    if (propFile.exists()) {
                        Properties props = new Properties();
                        // try-with-resources closes the stream even if load fails; a load error
                        // goes to the outer catch and ends the run before anything is uploaded.
                        try (FileInputStream isProp = new FileInputStream(propFile)) {
                            props.load(isProp);
                        }

                        if (props.getProperty("CODE_REDACTEUR") != null) {
                            codeRedacteur = props.getProperty("CODE_REDACTEUR");
                        }

                        if (props.getProperty("CODE_RUBRIQUE") != null) {
                            infoBean.set("CODE_RUBRIQUE", props.getProperty("CODE_RUBRIQUE"));
                        }

                        if (props.getProperty("CODE_RATTACHEMENT") != null) {
                            infoBean.set("CODE_RATTACHEMENT", props.getProperty("CODE_RATTACHEMENT"));
                        }

                        if (props.getProperty("CODE_RUBRIQUE") != null) {
                            infoBean.set("CODE_RUBRIQUE", props.getProperty("CODE_RUBRIQUE"));
                        }

                        if (props.getProperty("THEMATIQUE") != null) {
                            infoBean.set("THEMATIQUE", props.getProperty("THEMATIQUE"));
                        }

                        if (props.getProperty("TITRE") != null) {
                            infoBean.set("TITRE", props.getProperty("TITRE"));
                        }

                        if (props.getProperty("LEGENDE") != null) {
                            infoBean.set("LEGENDE", props.getProperty("LEGENDE"));
                        }

                        if (props.getProperty("DESCRIPTION") != null) {
                            infoBean.set("DESCRIPTION", props.getProperty("DESCRIPTION"));
                        }

                        if (props.getProperty("AUTEUR") != null) {
                            infoBean.set("AUTEUR", props.getProperty("AUTEUR"));
                        }

                        if (props.getProperty("META_KEYWORDS") != null) {
                            infoBean.set("META_KEYWORDS", props.getProperty("META_KEYWORDS"));
                        }

                        if (props.getProperty("COPYRIGHT") != null) {
                            infoBean.set("COPYRIGHT", props.getProperty("COPYRIGHT"));
                        }

                    }

                    //traitement du transfert
                    mediatheque.uploadMediasByFolder(ctx, infoBean, directory, false, codeRedacteur);

                    //suppression des fichiers listés avant le transfert et transférés
                    if (files != null) {

                        // Only regular files are deleted, never subdirectories.
                        // autoupload.properties sits in the same folder, so it is removed too,
                        // unless a file was not uploaded: that file and the properties stay for
                        // the next run.
                        String erreurs = infoBean.getString("MSG_ERROR");
                        // Worked example: with a.jpg, b.png and autoupload.properties listed and
                        // MSG_ERROR containing "Fichier b.png non déposé", only a.jpg is deleted.
                        // The check matches that exact message text, so if the upload's wording
                        // changes, failed files would be deleted as well.
                        for (File file : files) {
                            if (file != null && file.exists() && file.isFile() && (erreurs == null
                                    || !file.getName().equals(propFile.getName()) && !erreurs.contains("Fichier " + file.getName() + " non déposé"))) {
                                try {

                                    // The result of delete is ignored and a SecurityException is
                                    // swallowed, so a file that cannot be removed stays in the
                                    // folder and is listed and uploaded again on the next run.
                                    file.delete();
                                } catch (SecurityException se) {
                                }
                            }
                        }
                    }

                }
                else {
                    logger.info("Le répertoire source est vide");
                    logger.info("Aucun fichier n'a été uploadé");
                }
            }
            else {
                //le répertoire à été crée aucun fichier uploadé
                directory.mkdir();
                logger.info("Le répertoire source a été crée");
                logger.info("Aucun fichier n'a été uploadé");
            }

            // Upload errors reported in MSG_ERROR are only logged here and never reach the catch
            // below.
            if (infoBean.get("MSG_ERROR") != null) {
                logger.info(infoBean.getString("MSG_ERROR"));
            }
        } catch(Exception e){
            // Any exception ends the run here and is logged, so perform always returns normally to
            // its caller.
            logger.error("erreur lors de l'execution du job d'upload de média", e);
        } finally {
            if (ctx != null) {
                ctx.release();
            }
        }
    }
}
