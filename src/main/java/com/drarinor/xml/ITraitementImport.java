package com.drarinor.xml;

import javax.xml.stream.XMLEventReader;

import org.slf4j.Logger;

import com.jaldavex.jtf.database.OMContext;

/**
 * Le traitement des items d'un flux XML à importer.
 */
public interface ITraitementImport {

    ResultatImport execute(OMContext ctx, XMLEventReader xmlr) throws Exception;

    void setLogger(Logger logger);
}
