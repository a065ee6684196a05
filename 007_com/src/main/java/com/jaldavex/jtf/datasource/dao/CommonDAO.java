package com.jaldavex.jtf.datasource.dao;

import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;

import java.util.List;

public interface CommonDAO<T> {

	/**
	 * Add the given object (assumed to be ready for insertion) to the datasource
	 * 
	 * @param object
	 *            the object ready for insertion
	 * 
	 * @return the object
	 * 
	 * @throws AddToDataSourceException
	 *             if an error occurs during insertion
	 */
	public T add(T object) throws AddToDataSourceException;

	public T update(T object) throws UpdateToDataSourceException;

	public void delete(Long id) throws DeleteFromDataSourceException;

	public T getById(Long id) throws DataSourceException;

	public List<T> select(String request) throws DataSourceException;
}
