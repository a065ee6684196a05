package com.calrafen.test;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.drarinor.utils.ContexteDao;

/**
 * For the tests: SQL run on the database of the settings, in a context of its own, with the values
 * as parameters.
 */
public final class Sql {

    private Sql() {
    }

    /** Runs an update, insert or delete. */
    public static void executer(final String sql, final Object... valeurs) throws Exception {
        try (ContexteDao ctx = new ContexteDao(); PreparedStatement stmt = preparer(ctx, sql, valeurs)) {
            stmt.executeUpdate();
        }
    }

    /** The number that a "SELECT COUNT(*)…" gives. */
    public static int compter(final String sql, final Object... valeurs) throws Exception {
        try (ContexteDao ctx = new ContexteDao(); PreparedStatement stmt = preparer(ctx, sql, valeurs); ResultSet rs = stmt.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static PreparedStatement preparer(final ContexteDao ctx, final String sql, final Object... valeurs) throws Exception {
        final PreparedStatement stmt = ctx.getConnection().prepareStatement(sql);
        for (int i = 0; i < valeurs.length; i++) {
            stmt.setObject(i + 1, valeurs[i]);
        }
        return stmt;
    }
}
