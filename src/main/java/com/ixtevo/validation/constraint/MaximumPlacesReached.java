package com.ixtevo.validation.constraint;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import com.ixtevo.validation.validator.MaximumPlacesReachedValidator;

/**
 * Enrollment data are valid when the places asked for are left (no limit when the model sets none).
 */
@Documented
@Constraint(validatedBy = MaximumPlacesReachedValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MaximumPlacesReached {

    String message() default "{com.ixtevo.validation.constraint.MaximumPlacesReached.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
