package com.calrafen.extension;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numéro de version d'une extension ou du socle, de la forme majeur.mineur[.maintenance] (par
 * exemple 5.1 ou 5.1.3 ; une maintenance absente vaut 0). Une chaîne d'une autre forme donne une
 * version non valide.
 */
public class Version {

    private static final Pattern FORMAT = Pattern.compile("(\\d+)\\.(\\d+)(?:\\.(\\d+))?");

    private final boolean valid;

    private int majeur;

    private int mineur;

    private int maintenance;

    public Version(final String version) {
        final Matcher matcher = FORMAT.matcher(version == null ? "" : version.trim());
        valid = matcher.matches();
        if (valid) {
            majeur = Integer.parseInt(matcher.group(1));
            mineur = Integer.parseInt(matcher.group(2));
            maintenance = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : 0;
        }
    }

    /**
     * Vrai si la chaîne donnée a la forme majeur.mineur[.maintenance].
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Vrai si les deux versions sont valides et ont le même numéro majeur et le même mineur.
     */
    public boolean equalsMineur(final Version version) {
        return valid && version.valid && majeur == version.majeur && mineur == version.mineur;
    }

    /**
     * Vrai si cette version, de même majeur et mineur que l'autre, a une maintenance plus élevée.
     */
    public boolean greaterMaintenance(final Version version) {
        return equalsMineur(version) && maintenance > version.maintenance;
    }
}
