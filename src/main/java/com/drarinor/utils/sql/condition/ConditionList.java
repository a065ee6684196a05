package com.drarinor.utils.sql.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * Suite de conditions reliées par AND / OR, lue de gauche à droite. Formatée entre parenthèses
 * dès qu'elle compte plus d'une condition, pour pouvoir être combinée à d'autres sans ambiguïté.
 * Les conditions vides (listes sans élément) sont ignorées.
 */
public class ConditionList implements Condition {

    private static final String AND = "AND";

    private static final String OR = "OR";

    /** Les conditions, et pour chacune le connecteur qui la relie à la précédente. */
    private final List<Condition> conditions = new ArrayList<>();

    private final List<String> connecteurs = new ArrayList<>();

    public ConditionList() {
    }

    public ConditionList(final Condition premiereCondition) {
        ajouter(AND, premiereCondition);
    }

    /**
     * Ajoute une condition reliée par AND (la première condition ajoutée n'a pas de connecteur).
     */
    public ConditionList and(final Condition condition) {
        ajouter(AND, condition);
        return this;
    }

    /**
     * Ajoute une condition reliée par OR.
     */
    public ConditionList or(final Condition condition) {
        ajouter(OR, condition);
        return this;
    }

    /**
     * Remplace la première condition de la liste, ou l'ajoute si la liste est vide.
     */
    public void setPremiereCondition(final Condition condition) {
        if (conditions.isEmpty()) {
            ajouter(AND, condition);
        } else {
            conditions.set(0, condition);
        }
    }

    private void ajouter(final String connecteur, final Condition condition) {
        conditions.add(condition);
        connecteurs.add(connecteur);
    }

    @Override
    public String formaterCondition() {
        final String texte = formaterSansParentheses();
        return nombreConditionsEcrites() > 1 ? "(" + texte + ")" : texte;
    }

    /**
     * Écrit les conditions non vides avec leurs connecteurs, sans parenthèses autour de
     * l'ensemble. Quand le connecteur change (AND puis OR), ce qui précède est mis entre
     * parenthèses, de sorte que la lecture reste de gauche à droite.
     *
     * @return le texte SQL, vide si aucune condition n'est écrite
     */
    public String formaterSansParentheses() {
        final StringBuilder texte = new StringBuilder();
        String dernierConnecteur = null;
        for (int i = 0; i < conditions.size(); i++) {
            final String sql = formater(conditions.get(i));
            if (sql.isEmpty()) {
                continue;
            }
            if (texte.length() == 0) {
                texte.append(sql);
            } else {
                final String connecteur = connecteurs.get(i);
                if (dernierConnecteur != null && !dernierConnecteur.equals(connecteur)) {
                    texte.insert(0, '(').append(')');
                }
                texte.append(' ').append(connecteur).append(' ').append(sql);
                dernierConnecteur = connecteur;
            }
        }
        return texte.toString();
    }

    private int nombreConditionsEcrites() {
        int nombre = 0;
        for (final Condition condition : conditions) {
            if (!formater(condition).isEmpty()) {
                nombre++;
            }
        }
        return nombre;
    }

    private static String formater(final Condition condition) {
        final String sql = condition == null ? null : condition.formaterCondition();
        return sql == null ? "" : sql.trim();
    }
}
