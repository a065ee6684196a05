package com.drarinor.xml;

/**
 * Noms des paramètres des imports et exports XML.
 */
public interface IXmlCstes {

    /** Le code de l'export paramétré demandé. */
    String CODE_EXPORT = "CODE_EXPORT";
}
