/*
 * Holds one Jackson ObjectMapper, configured once when the class loads, that every caller of
 * getMapper shares.
 */
package com.ixtevo.registration.utils;

import com.drarinor.utils.json.CamelCaseNamingStrategy;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class RegistrationJacksonMapper {

    private static ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        // With view inclusion off, serializing under a JSON view drops properties that carry no
        // view annotation.
        mapper.configure(SerializationConfig.Feature.DEFAULT_VIEW_INCLUSION, false);
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setPropertyNamingStrategy(new CamelCaseNamingStrategy());
    }

    public static ObjectMapper getMapper() { return mapper; }
}
