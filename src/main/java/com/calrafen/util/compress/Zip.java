package com.calrafen.util.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compression au format zip.
 */
public final class Zip {

    /**
     * Écrit dans archive un zip du fichier ou du dossier source (avec tout son contenu) ; les
     * entrées commencent par le nom de source. Une source absente lève une IOException.
     */
    public static void compress(final File source, final File archive) throws IOException {
        final Path racine = source.toPath();
        if (!Files.exists(racine)) {
            throw new IOException("Fichier à compresser introuvable : " + source.getAbsolutePath());
        }
        final Path parent = racine.toAbsolutePath().getParent();
        final List<Path> chemins;
        try (Stream<Path> parcours = Files.walk(racine)) {
            chemins = parcours.sorted().collect(Collectors.toList());
        }
        try (OutputStream out = new FileOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path chemin : chemins) {
                String nom = parent.relativize(chemin.toAbsolutePath()).toString().replace(File.separatorChar, '/');
                if (Files.isDirectory(chemin)) {
                    zip.putNextEntry(new ZipEntry(nom + "/"));
                } else {
                    zip.putNextEntry(new ZipEntry(nom));
                    Files.copy(chemin, zip);
                }
                zip.closeEntry();
            }
        }
    }
}
