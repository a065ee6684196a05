/*
 * The four states a registration can be in.
 */
package com.ixtevo.registration.bean;

public enum RegistrationState {
    FINISHED,
    IN_PROGRESS,
    WAITING,
    ERROR
}
