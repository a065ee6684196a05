package com.drarinor.utils.sql.criterespecifique;

import com.drarinor.utils.sql.clause.ClauseLimit;
import com.jaldavex.jtf.database.OMContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Construction de la limite du nombre de résultats d'une requête de liste (paramètre NOMBRE).
 */
public final class LimitHelper {

    /** Données du contexte qui mettent une classe *DB en select optimisé. */
    private static final String OPTIMIZED_OBJECT = "optimizedObject";

    private static final String OPTIMIZED_SELECT = "optimizedSelect";

    /** Limite lue par le select optimisé, qui écrit lui-même sa clause limit. */
    private static final String OPTIMIZED_LIMIT = "optimizedLimit";

    /**
     * Un NOMBRE entier donne la limite. En select optimisé (le contexte porte "optimizedObject" et
     * "optimizedSelect"), la classe *DB écrit sa propre limite à partir de "optimizedLimit" : le
     * nombre y est alors rangé et la clause rendue reste vide, pour ne pas écrire deux limites.
     * Un NOMBRE vide ou non numérique ne limite rien.
     *
     * @param ctx le contexte de la requête
     * @param nombre le paramètre NOMBRE, brut
     * @return la clause LIMIT à ajouter à la requête
     */
    public static ClauseLimit ajouterCriteresLimitesEtOptimisation(final OMContext ctx, final String nombre) {
        final String valeur = StringUtils.trim(nombre);
        final boolean nombreSaisi = StringUtils.isNumeric(valeur);
        if (ctx.getDatas().get(OPTIMIZED_OBJECT) != null && ctx.getDatas().get(OPTIMIZED_SELECT) != null) {
            if (nombreSaisi) {
                ctx.getDatas().put(OPTIMIZED_LIMIT, valeur);
            }
            return new ClauseLimit();
        }
        return nombreSaisi ? new ClauseLimit(Integer.parseInt(valeur)) : new ClauseLimit();
    }
}
