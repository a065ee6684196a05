package com.drarinor.utils.json;

/**
 * Passage des noms Java en camelCase aux noms en minuscules séparés par des soulignés, utilisés
 * pour les propriétés JSON et les clés de messages.
 */
public final class NamingStrategyHelper {

    /**
     * Le nom en minuscules, un souligné étant mis devant chaque majuscule qui suit une minuscule ou
     * un chiffre : "objectLabel" donne "object_label", "Foo.barBaz" donne "foo.bar_baz", "idURL"
     * donne "id_url".
     */
    public static String translateUppercaseToUnderscore(final String nom) {
        if (nom == null) {
            return null;
        }
        final StringBuilder res = new StringBuilder(nom.length() + 8);
        for (int i = 0; i < nom.length(); i++) {
            final char c = nom.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    final char precedent = nom.charAt(i - 1);
                    if (Character.isLowerCase(precedent) || Character.isDigit(precedent)) {
                        res.append('_');
                    }
                }
                res.append(Character.toLowerCase(c));
            } else {
                res.append(c);
            }
        }
        return res.toString();
    }
}
