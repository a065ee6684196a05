/*
 * Registers, on init, a search pattern that finds a fil code inside the "liste_fiches" value of
 * manual-list data, checked only against the listemanuelleModule module.
 */
package com.ixtevo.fil.reference;

import com.ixtevo.fil.module.ModuleFil;
import com.ixtevo.usinesite.reference.impl.DefaultModuleReference;
import com.calrafen.extension.module.ModuleHelper;

import java.util.Arrays;

public class FilReference extends DefaultModuleReference {

    public FilReference() {
        super();
    }

    @Override
    public void init() {
        // The placeholder takes the searched code; the pattern accepts it right after the opening
        // quote or after a ';', and right before the closing quote or before a ',' or ';'.
        final String codePlaceholder = "%1$s";
        // Recherche du code dans la liste des fiches des listes manuelles
        final String REGEX_LISTEMANUELLE = "\"liste_fiches\":\"(.*;)?" + codePlaceholder + "((,|;).*)?\"";
        ModuleFil listeManuelleModule = (ModuleFil) ModuleHelper.getModule("listemanuelle", "listemanuelleModule");
        // When the manual-list module is not found, no pattern is added.
        if (listeManuelleModule != null) {
            addModulesBySearchStringForCode(REGEX_LISTEMANUELLE, Arrays.asList("listemanuelleModule"));
        }
    }
}
