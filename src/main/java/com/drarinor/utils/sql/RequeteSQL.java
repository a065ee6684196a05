package com.drarinor.utils.sql;

import com.drarinor.utils.sql.clause.ClauseJoin;
import com.drarinor.utils.sql.clause.ClauseLimit;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;

import java.util.ArrayList;
import java.util.List;

/**
 * Suite d'une requête SELECT, écrite après "FROM TABLE T1" : jointures, WHERE, ORDER BY et
 * LIMIT, dans cet ordre. Une clause absente ou vide n'écrit rien.
 */
public class RequeteSQL {

    private final List<ClauseJoin> jointures = new ArrayList<>();

    private ClauseWhere where;

    private ClauseOrderBy orderBy;

    private ClauseLimit limit;

    /**
     * Ajoute une jointure. Une jointure sans table, ou sur une table (avec son alias) déjà
     * jointe, n'ajoute rien : la même table ne peut être jointe deux fois sous un alias.
     */
    public RequeteSQL join(final ClauseJoin jointure) {
        if (jointure == null || jointure.formaterSQL().isEmpty()) {
            return this;
        }
        for (final ClauseJoin existante : jointures) {
            if (existante.getNomTable().trim().equalsIgnoreCase(jointure.getNomTable().trim())) {
                return this;
            }
        }
        jointures.add(jointure);
        return this;
    }

    public RequeteSQL where(final ClauseWhere where) {
        this.where = where;
        return this;
    }

    public RequeteSQL orderBy(final ClauseOrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public RequeteSQL limit(final ClauseLimit limit) {
        this.limit = limit;
        return this;
    }

    /**
     * @return le texte SQL des jointures, WHERE, ORDER BY et LIMIT (chaîne vide s'il n'y en a
     *         aucune)
     */
    public String formaterRequete() {
        final StringBuilder sql = new StringBuilder();
        for (final ClauseJoin jointure : jointures) {
            sql.append(jointure.formaterSQL());
        }
        if (where != null) {
            sql.append(where.formaterSQL());
        }
        if (orderBy != null) {
            sql.append(orderBy.formaterSQL());
        }
        if (limit != null) {
            sql.append(limit.formaterSQL());
        }
        return sql.toString();
    }
}
