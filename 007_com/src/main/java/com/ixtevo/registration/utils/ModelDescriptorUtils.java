package com.ixtevo.registration.utils;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.ixtevo.registration.action.Action;
import com.ixtevo.registration.bean.ModelDescriptor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelDescriptorUtils
{

    /**
     * Récupère le bean référencé par l'id passé en paramètre dans le contexte spring.
     * Le bean doit dans tout les cas être un bean de type ModelDescriptor sinon, une exception est levée.
     * @param idModelDescriptor L'id du bean que l'on souhaite récupérer.
     * @return bean correspondant au modèle demandé
     * @throws Exception La levée de cette exception est géré pour les cas suivants :
     * - Un bean correspondant à l'id passé en paramètre n'a pas été trouvé
     * ou
     * - Le bean correspondant à l'id n'est pas du type souhaité (ModelDescriptor)
     */
    public static ModelDescriptor getModelDescriptor(String idModelDescriptor) throws Exception {
        ModelDescriptor modelDescriptor;
        // A null result is turned into a bare Exception with no message, so callers cannot tell a
        // missing id from a bean of another type.
        modelDescriptor = ApplicationContextManager.getEveryContextBean(idModelDescriptor, ModelDescriptor.class);
        if(modelDescriptor == null) {
            throw new Exception();
        }

        return modelDescriptor;
    }

    /**
     * Récupère les beans correspondant à des modèles se trouvant dans le contexte spring.
     * @return une collection vide si aucun modèles n'a été trouvés.
     */
    public static Collection<ModelDescriptor> getAllModelDescriptor()
    {
        return ApplicationContextManager.getAllBeansOfType(ModelDescriptor.class).values();
    }


    /**
     * Returns the actions that come strictly after actionId, in the model map's iteration order,
     * excluding the matching action itself. Example: with actions a, b and c, id a gives b and c,
     * while id c or an unknown id gives an empty map.
     */
    public static Map<String, Action> getActionsAfterActionId(String actionId, ModelDescriptor modelDescriptor) {
        Map<String, Action> allActions = modelDescriptor.getActions();
        // LinkedHashMap keeps the returned actions in the same order as the source map.
        Map<String, Action> actionsToProcess = new LinkedHashMap<>();
        boolean actionFind =  Boolean.FALSE;
        for( Map.Entry<String, Action> actionEntry: allActions.entrySet()) {
            if(actionFind) {
                actionsToProcess.put(actionEntry.getKey(),actionEntry.getValue());
            } else {
                // A null actionId throws NullPointerException as soon as the map has an entry.
                if (actionId.equals(actionEntry.getKey())) {
                    actionFind = Boolean.TRUE;
                }
            }
        }
        return actionsToProcess;
    }
}
