/*
 * Deletes every FORMULAIRE row whose CODE_RUBRIQUE is in the given codes. It runs one DELETE built
 * with ConditionHelper.in inside a try-with-resources that closes both the statement and the
 * context.
 */
package com.ixtevo.formulaire.service.impl.beandeletion;

import com.calrafen.extension.module.service.ServiceBeanDeletion;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.sql.PreparedStatement;
import java.util.Collection;

public class ServiceBeanDeletionFormulaire implements ServiceBeanDeletion {

    /**
     * This is only the prefix; the CODE_RUBRIQUE IN condition is appended on each call.
     */
    private static final String DELETE_WHERE_CODE_IN = "DELETE FROM FORMULAIRE WHERE ";

    @Override
    public void deleteByRubrique(Collection<String> codesRubrique, String... params) throws Exception {

        String reqDeleteRessource = DELETE_WHERE_CODE_IN + ConditionHelper.in("CODE_RUBRIQUE", codesRubrique).formaterCondition();

        try (ContexteDao ctx = new ContexteDao(); PreparedStatement stmt = ctx.getConnection().prepareStatement(reqDeleteRessource)) {
            stmt.executeUpdate();
        }
    }
}
