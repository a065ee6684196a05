package com.ixtevo.registration.bean;

/**
 * The data of the simple enrollment form: those of every enrollment, nothing more.
 */
public class SimpleEnrollmentRegistrationData extends AbstractEnrollmentRegistrationData {
}
