package com.ixtevo.newsletter.tag;

import com.calrafen.tag.interpreteur.impl.InterpreteurMailto;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.RequeteUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Interpreteur de balise mailto:xxxxx.
 */
public class InterpreteurMailtoNewsletter extends InterpreteurMailto {

    /** {@inheritDoc} */
    @Override
    public String interpreterTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
        // The context is only used to look addresses up in the directory.
        ContexteUniv ctx = ContexteUtil.getContexteUniv();

        //Recuperation de la chaine a l'interieur des crochets
        String contenuTagMailto = StringUtils.substringBetween(texteAInterpreter, baliseInterneOuvrante, baliseInterneFermante);

        // If no address is resolved, the whole text becomes empty rather than being returned
        // unchanged.
        String texteInterprete = StringUtils.EMPTY;
        String adresseMail = "";
        // Traitement du ou des emails
        if (StringUtils.startsWith(contenuTagMailto, "email=")) {
            // An "email=" value is used as is unless it contains ';'. In that case it goes through
            // the directory lookup like a bare tag content.
            adresseMail = RequeteUtil.renvoyerParametre(contenuTagMailto, "email");
            if (adresseMail.contains(";")) {
                adresseMail = getAdresseMailFromAnnuaire(ctx, adresseMail);
            }
        } else {
            // Recuperation de l'adresse mail a partir de l'annuaire
            adresseMail = getAdresseMailFromAnnuaire(ctx, contenuTagMailto);
        }

        if (StringUtils.isNotBlank(adresseMail)) {
            StringBuilder lienMailto = new StringBuilder("mailto:");
            lienMailto.append(adresseMail);

            // Traitement du sujet
            String sujet = RequeteUtil.renvoyerParametre(contenuTagMailto, "subject");
            if (StringUtils.isNotBlank(sujet)) {
                lienMailto.append("?subject=");
                lienMailto.append(sujet);
            }

            // Traitement du corps du mail
            String corps = RequeteUtil.renvoyerParametre(contenuTagMailto, "body");
            if (StringUtils.isNotBlank(corps)) {
                // After a subject, the separator is written HTML-escaped because the link ends up in markup.
                lienMailto.append(StringUtils.isNotBlank(sujet) ? "&amp;body=" : "?body=");
                lienMailto.append(corps);
            }

            // Every occurrence of the exact inner tag text is replaced, not just the first.
            texteInterprete = StringUtils.replace(texteAInterpreter, baliseInterneOuvrante + contenuTagMailto + baliseInterneFermante, lienMailto.toString());
        }

        return texteInterprete;
    }

}
