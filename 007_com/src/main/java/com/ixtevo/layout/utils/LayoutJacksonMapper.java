/*
 * Builds one shared Jackson ObjectMapper in a static block and returns that same instance from
 * getMapper, so every caller gets its settings: empty beans serialize without error, unknown JSON
 * properties are ignored on reading, and properties with no view are dropped when a view is
 * active.
 */
package com.ixtevo.layout.utils;

import com.drarinor.utils.json.CamelCaseNamingStrategy;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class LayoutJacksonMapper {

    private static ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(SerializationConfig.Feature.DEFAULT_VIEW_INCLUSION, false);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setPropertyNamingStrategy(new CamelCaseNamingStrategy());
    }

    public static ObjectMapper getMapper() {
        return mapper;
    }
}
