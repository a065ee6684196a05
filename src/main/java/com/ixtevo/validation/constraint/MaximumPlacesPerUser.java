package com.ixtevo.validation.constraint;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import com.ixtevo.validation.validator.MaximumPlacesPerUserValidator;

/**
 * Enrollment data are valid when the places asked for (one when none is given) are allowed per person.
 */
@Documented
@Constraint(validatedBy = MaximumPlacesPerUserValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MaximumPlacesPerUser {

    String message() default "{com.ixtevo.validation.constraint.MaximumPlacesPerUser.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
