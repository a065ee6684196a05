package com.drarinor.xml;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Vérification d'un fichier XML avant son import.
 */
public final class XMLValidator {

    /**
     * Vérifie que le fichier est un document XML bien formé (sans DTD ni entité externe) et, si un
     * schéma XSD est donné, qu'il lui est conforme.
     *
     * @throws Exception décrivant la première erreur trouvée
     */
    public static void validate(final File fichier, final File schema) throws Exception {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.newSAXParser().parse(fichier, new DefaultHandler());
        if (schema != null) {
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator().validate(new StreamSource(fichier));
        }
    }
}
