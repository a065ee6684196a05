package com.jaldavex.jtf.identification;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.Utilisateur;
import com.jaldavex.jtf.database.OMContext;

/**
 * La source d'authentification par défaut : le mot de passe de l'utilisateur, gardé haché dans la
 * table UTILISATEUR sous la forme "PBKDF2WithHmacSHA256:itérations:sel:clé" (sel et clé en
 * base64). Un mot de passe vide en base ne laisse jamais entrer.
 */
public class SourceAuthDefautKbd {

    /**
     * @param login le code de l'utilisateur
     * @param password le mot de passe saisi
     * @param ctx le contexte d'accès aux données
     * @return vrai si l'utilisateur existe et que le mot de passe est le sien
     */
    public boolean connecte(final String login, final String password, final OMContext ctx) throws Exception {
        if (StringUtils.isEmpty(login) || password == null) {
            return false;
        }
        final Utilisateur utilisateur = new Utilisateur();
        utilisateur.setCtx(ctx);
        utilisateur.init();
        return utilisateur.selectParCode(login) > 0 && utilisateur.nextItem()
                && verifierMotDePasse(password, utilisateur.getMotDePasse());
    }

    /**
     * @return vrai si le mot de passe donne la clé gardée
     */
    static boolean verifierMotDePasse(final String motDePasse, final String hache) throws GeneralSecurityException {
        final String[] parties = StringUtils.defaultString(hache).split(":");
        if (parties.length != 4 || !StringUtils.isNumeric(parties[1])) {
            return false;
        }
        final byte[] sel = Base64.getDecoder().decode(parties[2]);
        final byte[] cle = Base64.getDecoder().decode(parties[3]);
        final PBEKeySpec spec = new PBEKeySpec(motDePasse.toCharArray(), sel, Integer.parseInt(parties[1]), cle.length * 8);
        try {
            return MessageDigest.isEqual(SecretKeyFactory.getInstance(parties[0]).generateSecret(spec).getEncoded(), cle);
        } finally {
            spec.clearPassword();
        }
    }
}
