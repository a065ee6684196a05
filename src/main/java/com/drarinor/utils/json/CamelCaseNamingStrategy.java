package com.drarinor.utils.json;

import org.codehaus.jackson.map.PropertyNamingStrategy;

/**
 * Stratégie de nommage Jackson (1.x) : les propriétés Java en camelCase sont écrites et lues en
 * JSON sous leur nom en minuscules séparées par des soulignés ("objectLabel" : "object_label"),
 * comme le fait {@link NamingStrategyHelper}.
 */
public class CamelCaseNamingStrategy extends PropertyNamingStrategy.PropertyNamingStrategyBase {

    @Override
    public String translate(final String propertyName) {
        return NamingStrategyHelper.translateUppercaseToUnderscore(propertyName);
    }
}
