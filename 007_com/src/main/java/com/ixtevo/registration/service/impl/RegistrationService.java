/*
 * Thin service over RegistrationDao in which every method hands its work to the DAO, so
 * setRegistrationDao must run before any other call. Reads go through getById or get, which are
 * the same lookup, and delete simply calls deleteById. save chooses between create and update by
 * inspecting the id, and the model-level methods query or delete registrations by model descriptor
 * id, optionally filtered by state.
 */
package com.ixtevo.registration.service.impl;

import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationState;
import com.ixtevo.registration.dao.RegistrationDao;

import java.util.Collection;

public class RegistrationService
{
    public static final String ID_BEAN = "registrationService";
    /**
     * Null until setRegistrationDao runs; every method dereferences it.
     */
    private RegistrationDao registrationDao;


    public void setRegistrationDao ( RegistrationDao registrationDao )
    {
        this.registrationDao = registrationDao;
    }


    public Registration get ( Long idRegistration )
    {
        return registrationDao.getById(idRegistration);
    }


    public Registration create(Registration registration) throws  AddToDataSourceException {
        return registrationDao.add(registration);
    }

    public Registration update(Registration registration) throws  UpdateToDataSourceException {
        return registrationDao.update(registration);
    }

    public void deleteById(Long idRegistration) throws DeleteFromDataSourceException
    {
        registrationDao.delete(idRegistration);
    }

    public Registration getById(Long idRegistration)
    {
        return get(idRegistration);
    }

    /**
     * Creates a registration that has no id yet, updates the others.
     */
    public Registration save(Registration registration)
    {
        // An id of 0 counts as unsaved just like null: id null or 0 goes to create, id 42 goes to
        // update.
        return registration.getId() == null || registration.getId() == 0 ? create(registration) : update(registration);
    }

    public void delete(Long idRegistration)
    {
        deleteById(idRegistration);
    }


    /**
     * Returns whatever collection the DAO builds for that model id.
     */
    public Collection<Registration> getRegistrationsByModel ( Long idModel ) throws DataSourceException
    {
        return registrationDao.getByModel(idModel);
    }

    public Collection<Registration> getRegistrationsByModelAndState ( Long idModel, RegistrationState registrationState) throws DataSourceException
    {
        return registrationDao.getByModelAndState(idModel, registrationState);
    }

    /**
     * Removes registrations by model descriptor id in one DAO call, unlike delete, which takes a
     * single registration id.
     */
    public void deleteByModelId( Long idModelDescriptor){
        registrationDao.deleteByModelId(idModelDescriptor);
    }

}
