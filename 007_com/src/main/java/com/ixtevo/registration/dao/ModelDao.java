/*
 * DAO for Model objects that adds a lookup of every model sharing a descriptor id.
 */
package com.ixtevo.registration.dao;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.ixtevo.registration.bean.Model;

import java.util.Collection;

public interface ModelDao extends CommonDAO<Model> {

    Collection<Model> getModelByDescriptorID(String descriptorID);
}
