/*
 * Bean Validation check that the number of places requested in enrollment data stays within the
 * per-user limit; the enrollment service decides from the data's metatag id and place count.
 */
package com.ixtevo.validation.validator;

import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.validation.constraint.MaximumPlacesPerUser;
import com.drarinor.objetspartages.service.EnrollmentService;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class MaximumPlacesPerUserValidator implements
        ConstraintValidator<MaximumPlacesPerUser, AbstractEnrollmentRegistrationData> {

    /**
     * The service is fetched once per validator instance through ServiceManager, keyed by the
     * SimpleEnrollmentBean type.
     */
    private final EnrollmentService enrollmentService = ServiceManager
            .getServiceForBean(SimpleEnrollmentBean.class);

    @Override
    public void initialize(final MaximumPlacesPerUser constraintAnnotation) {
    }

    @Override
    public boolean isValid(final AbstractEnrollmentRegistrationData value,
            final ConstraintValidatorContext context) {
        // A null place count is passed on unchanged; unlike the remaining-places check, no default
        // of 1 is applied here.
        return this.enrollmentService.checkMaximumPlacesPerUser(value.getMetaId(),
                value.getNumberOfPlaces());
    }

}
