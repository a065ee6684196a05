/*
 * Hands models to and from the ModelDao given by setModelDao, which must come before any other
 * call. Only get adds a check; create, update and delete return or do what the DAO does.
 */
package com.ixtevo.registration.service.impl;

import com.ixtevo.registration.bean.Model;
import com.ixtevo.registration.dao.ModelDao;
import com.ixtevo.registration.exception.RegistrationModelNotFoundException;

/**
 * The registration models, stored by the model DAO.
 */
public class ModelService {

    private ModelDao modelDao;

    public void setModelDao(final ModelDao modelDao) {
        this.modelDao = modelDao;
    }

    /**
     * @throws RegistrationModelNotFoundException when no model has this id
     */
    public Model get(final Long id) throws RegistrationModelNotFoundException {
        final Model model = modelDao.getById(id);
        // A null from getById marks an unknown id. For example, a missing id 42 gives "No
        // registration model with id 42", and a null id prints as "null" through %d.
        if (model == null) {
            throw new RegistrationModelNotFoundException(String.format("No registration model with id %d", id));
        }
        return model;
    }

    public Model create(final Model model) {
        return modelDao.add(model);
    }

    public Model update(final Model model) {
        return modelDao.update(model);
    }

    public void delete(final Long id) {
        modelDao.delete(id);
    }
}
