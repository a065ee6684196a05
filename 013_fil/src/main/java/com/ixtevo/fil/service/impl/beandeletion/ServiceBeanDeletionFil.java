/*
 * Deletes in one statement every FIL row whose CODE_RUBRIQUE is in the given rubrique codes, on a
 * fresh DAO context opened for the call.
 */
package com.ixtevo.fil.service.impl.beandeletion;

import com.calrafen.extension.module.service.ServiceBeanDeletion;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.sql.PreparedStatement;
import java.util.Collection;

public class ServiceBeanDeletionFil implements ServiceBeanDeletion {

    private static final String DELETE_WHERE_CODE_IN = "DELETE FROM FIL WHERE ";

    @Override
    public void deleteByRubrique(Collection<String> codesRubrique, String... params) throws Exception {
        ContexteDao ctx = new ContexteDao();

        // ConditionHelper writes the IN condition into the SQL text itself, so the prepared
        // statement has no parameter to bind.
        String reqDeleteRessource = DELETE_WHERE_CODE_IN + ConditionHelper.in("CODE_RUBRIQUE", codesRubrique).formaterCondition();

        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(reqDeleteRessource)) {
            stmt.executeUpdate();
        } finally {
            // Closing in finally releases the context even when the delete throws.
            ctx.close();
        }
    }
}
