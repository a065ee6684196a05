/*
 * Bean Validation check that an enrollment is not a duplicate. The model bound to the data's
 * metatag is looked up first, then the service decides uniqueness within that model's id from the
 * name and last name.
 */
package com.ixtevo.validation.validator;

import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.DefaultEnrollmentModel;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.service.impl.ServiceManager;
import com.ixtevo.validation.constraint.UniqueEnrollment;
import com.drarinor.objetspartages.service.EnrollmentService;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.ValidationException;

public class UniqueEnrollmentValidator implements
        ConstraintValidator<UniqueEnrollment, AbstractEnrollmentRegistrationData> {

    /**
     * Fetched once per validator instance through ServiceManager, keyed by the
     * SimpleEnrollmentBean type.
     */
    private final EnrollmentService enrollmentService = ServiceManager
            .getServiceForBean(SimpleEnrollmentBean.class);

    @Override
    public void initialize(final UniqueEnrollment constraintAnnotation) {
    }

    @Override
    public boolean isValid(final AbstractEnrollmentRegistrationData value,
            final ConstraintValidatorContext context) {
        try {
            final DefaultEnrollmentModel model =
                    (DefaultEnrollmentModel) this.enrollmentService.getModelForMetaId(value
                            .getMetaId());
            // A missing model makes the data invalid; an exception during lookup or the uniqueness
            // check propagates out of validation as a ValidationException.
            if (model == null) {
                return false;
            }
            // Uniqueness is checked against the resolved model's id, not the metatag id.
            return this.enrollmentService.isUnique(model.getId(), value.getName(),
                    value.getLastName());
        } catch (final Exception e) {
            // Wrapping keeps the original cause while fitting isValid's signature, which cannot
            // declare checked exceptions.
            throw new ValidationException("Enrollment uniqueness could not be checked", e);
        }
    }

}
