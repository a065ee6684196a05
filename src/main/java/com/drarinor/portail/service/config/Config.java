package com.drarinor.portail.service.config;

import com.calrafen.core.config.PropertyConfigurer;

import org.apache.pluto.portalImpl.util.Parameters;

/**
 * Les paramètres du portail : les réglages du core (servlet.insecure, servlet.secure…).
 */
public final class Config {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Parameters getParameters() {
        return new Parameters((java.util.Map) PropertyConfigurer.getInstance().getProperties());
    }
}
