package com.drarinor.xml;

import com.drarinor.xml.util.InfosExport;
import com.jaldavex.jtf.exception.ErreurApplicative;

/**
 * Le registre des exports paramétrés, par code d'export.
 */
public interface IImportExportManager {

    /**
     * @throws ErreurApplicative pour un code inconnu
     */
    InfosExport getInfosExport(String codeExport) throws ErreurApplicative;

    /**
     * @return l'export du code, qui fournit l'extracteur de son format
     * @throws ErreurApplicative pour un code inconnu
     */
    InfosExport getExportManager(String codeExport) throws ErreurApplicative;
}
