package com.drarinor.synchro;

import java.sql.PreparedStatement;

import com.drarinor.objetspartages.om.StructureModele;
import com.jaldavex.jtf.database.OMContext;

/**
 * Les groupes d'utilisateurs qui suivent l'arbre des structures : une structure a son groupe
 * (GROUPEDSI) de même code, rangé sous le groupe de sa structure de rattachement.
 */
public final class SynchroGroupedsiStructure {

    /**
     * Crée ou met à jour le groupe de la structure : libellé et groupe père.
     */
    public static void synchroniserGroupeDsi(final OMContext ctx, final StructureModele structure) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("INSERT INTO GROUPEDSI (CODE, LIBELLE, CODE_GROUPE_PERE) VALUES (?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE LIBELLE = VALUES(LIBELLE), CODE_GROUPE_PERE = VALUES(CODE_GROUPE_PERE)")) {
            stmt.setString(1, structure.getCode());
            stmt.setString(2, structure.getLibelleAffichable());
            stmt.setString(3, structure.getCodeRattachement());
            stmt.executeUpdate();
        }
    }
}
