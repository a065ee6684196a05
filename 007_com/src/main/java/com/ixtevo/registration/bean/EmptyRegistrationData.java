/*
 * Registration data type that carries no fields of its own.
 */
package com.ixtevo.registration.bean;

public class EmptyRegistrationData implements RegistrationData {
}
