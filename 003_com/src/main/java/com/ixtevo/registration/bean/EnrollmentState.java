/*
 * The states an enrollment can be in; the actions move DRAFT to CONFIRMED or BOOKED.
 */
package com.ixtevo.registration.bean;

public enum EnrollmentState {
    CONFIRMED,
    BOOKED,
    CANCELED,
    DRAFT
}
