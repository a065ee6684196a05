/*
 * Bean Validation check that enough places remain for an enrollment. It asks the enrollment
 * service for the remaining places of the data's metatag, exposes that number to the constraint
 * message as the expression variable remaining, and compares it with the places requested.
 */
package com.ixtevo.validation.validator;

import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.validation.constraint.MaximumPlacesReached;
import com.drarinor.objetspartages.service.EnrollmentService;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.hibernate.validator.constraintvalidation.HibernateConstraintValidatorContext;

public class MaximumPlacesReachedValidator implements
        ConstraintValidator<MaximumPlacesReached, AbstractEnrollmentRegistrationData> {

    private final EnrollmentService enrollmentService = ServiceManager
            .getServiceForBean(SimpleEnrollmentBean.class);

    @Override
    public void initialize(final MaximumPlacesReached constraintAnnotation) {
    }

    @Override
    public boolean isValid(final AbstractEnrollmentRegistrationData value,
            final ConstraintValidatorContext context) {
        final Integer remaining = this.enrollmentService.getRemainingPlaces(value.getMetaId());
        final HibernateConstraintValidatorContext hibernateContext =
                (HibernateConstraintValidatorContext) context;
        // The cast works only with the Hibernate Validator implementation; the variable lets the
        // error message show the remaining count.
        hibernateContext.addExpressionVariable("remaining", remaining);
        // A null remaining count means no limit and passes. Otherwise a null request counts as 1:
        // for example, with 2 remaining, requests of 1 or 2 places pass and 3 fails.
        return remaining == null || remaining >= (value.getNumberOfPlaces() != null ? value.getNumberOfPlaces() : 1);
    }

}
