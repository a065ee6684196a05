/*
 * Names the map type from string keys to RegistrationData, adding no behaviour.
 */
package com.ixtevo.registration.wrapper;

import com.ixtevo.registration.bean.RegistrationData;

import java.util.HashMap;

public class RegistrationDataMap extends HashMap<String, RegistrationData>
{
}
