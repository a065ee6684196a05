package com.drarinor.xml.imports;

import com.jaldavex.jtf.database.OMContext;

/**
 * Un import prêt à être exécuté.
 */
public interface IImporter {

    /**
     * @return le compte rendu de l'import
     */
    String execute(OMContext ctx) throws Exception;
}
