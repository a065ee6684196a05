/*
 * Contract for building or changing a Registration from keyed RegistrationData, a model id and an
 * extension key; implementations may throw any checked exception.
 */
package com.ixtevo.registration.service;

import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationData;

import java.util.Map;

public interface RegistrationFlowService {

    Registration create ( Map<String, RegistrationData> registrationData, Long idModel, String extensionKey ) throws Exception;


    Registration update(Map<String, RegistrationData> registrationData, Long idModel, String extensionKey) throws Exception;
}
