/*
 * Names the map type from string keys to ActionConfiguration, adding no behaviour.
 */
package com.ixtevo.registration.wrapper;

import com.ixtevo.registration.action.ActionConfiguration;

import java.util.HashMap;

public class ActionConfigurationMap extends HashMap<String, ActionConfiguration>
{
}
