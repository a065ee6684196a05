package com.drarinor.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Opérations sur les dossiers.
 */
public final class FileUtil {

    /**
     * Crée le dossier (et ses parents) s'il n'existe pas, et renvoie son chemin terminé par un
     * séparateur, prêt à recevoir un nom de fichier.
     */
    public static String mkdir(final String chemin) throws IOException {
        Files.createDirectories(Paths.get(chemin));
        if (chemin.endsWith("/") || chemin.endsWith(File.separator)) {
            return chemin;
        }
        return chemin + File.separator;
    }
}
