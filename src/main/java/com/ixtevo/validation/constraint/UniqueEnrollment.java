package com.ixtevo.validation.constraint;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import com.ixtevo.validation.validator.UniqueEnrollmentValidator;

/**
 * Enrollment data are valid when the person (name and last name) is not enrolled to the model of the fiche yet.
 */
@Documented
@Constraint(validatedBy = UniqueEnrollmentValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UniqueEnrollment {

    String message() default "{com.ixtevo.validation.constraint.UniqueEnrollment.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
