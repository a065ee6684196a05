/*
 * Marker type whose concrete class name Jackson writes to, and reads from, a "class" property.
 */
package com.ixtevo.registration.bean;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "class")
public interface RegistrationData {
}
