package com.calrafen.tag.interpreteur.impl;

import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.AnnuaireModele;
import com.drarinor.objetspartages.om.FicheAnnuaire;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.IntrospectionWrapper;
import com.drarinor.utils.RequeteUtil;
import com.jaldavex.jtf.core.LangueUtil;

/**
 * Base des interpréteurs du tag [mailto]email=…[/mailto], dont l'adresse est écrite telle quelle
 * ou désigne une fiche de l'annuaire : "annuaire;code".
 */
public abstract class InterpreteurMailto extends AbstractInterpreteurTag {

    private static final String PREFIXE_ANNUAIRE = "annuaire;";

    protected final String baliseInterneOuvrante = "[mailto]";

    protected final String baliseInterneFermante = "[/mailto]";

    /**
     * La référence à la fiche de l'annuaire désignée par le tag, "[annuaire;code]" ; "" pour une
     * adresse écrite telle quelle.
     */
    @Override
    public String getReferenceTag(final String texteAInterpreter, final String baliseOuvrante, final String baliseFermante) {
        final String adresse = RequeteUtil.renvoyerParametre(
                StringUtils.substringBetween(texteAInterpreter, baliseInterneOuvrante, baliseInterneFermante), "email");
        return adresse.startsWith(PREFIXE_ANNUAIRE) ? "[" + adresse + "]" : "";
    }

    /**
     * L'adresse mail de la fiche de l'annuaire "annuaire;code", dans la langue du contexte.
     *
     * @return l'adresse, "" si aucune fiche de l'annuaire n'a ce code ou si elle n'a pas d'adresse
     */
    protected String getAdresseMailFromAnnuaire(final ContexteUniv ctx, final String valeur) {
        final String code = StringUtils.removeStart(valeur, PREFIXE_ANNUAIRE);
        try {
            final AnnuaireModele fiche = FicheAnnuaire.getFicheAnnuaire(code, LangueUtil.getLangueLocale(ctx.getLocale()));
            final Method getter = fiche == null ? null
                    : IntrospectionWrapper.getIntrospectionWrapper(fiche.getClass()).getLstGetter().get("AdresseMail");
            return getter == null ? "" : StringUtils.defaultString((String) getter.invoke(fiche));
        } catch (Exception e) {
            throw new IllegalStateException("Adresse de la fiche d'annuaire " + code + " illisible", e);
        }
    }
}
