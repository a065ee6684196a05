package com.drarinor.utils;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Contrôle des adresses mail saisies.
 */
public final class MailUtil {

    /**
     * @return vrai pour une adresse seule, de la forme nom@domaine, valide selon la RFC 822
     */
    public static boolean verifMail(final String adresse) {
        try {
            final InternetAddress[] adresses = InternetAddress.parse(adresse, true);
            return adresses.length == 1 && adresses[0].getPersonal() == null && adresse.trim().equals(adresses[0].getAddress())
                    && adresse.indexOf('@') > 0;
        } catch (AddressException e) {
            return false;
        }
    }
}
