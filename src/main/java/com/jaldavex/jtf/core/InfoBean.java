/*
 * Holds a processus's screen fields as map entries keyed by field name, alongside typed fields for
 * the flow state that the navigation code reads and resets. Typed getters convert the stored
 * values when they are read. The three message fields collect lines until effacerMessages clears
 * them, and the HTTP session is left out of serialization.
 */
package com.jaldavex.jtf.core;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * The data of a processus: the fields of its screens (the map, filled from the request by
 * {@link ParserRequete}) and the state of the flow (processus, logical and physical screens,
 * action of the user, messages). It lives in the session as long as its procedure.
 */
public class InfoBean extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private String nomProcessus;

    private String nomExtension;

    private String BEANPU;

    private int modeEnchainement;

    /**
     * When this and messageErreur are both empty, ControleurNavigation returns no page.
     */
    private String ecranLogique;

    private String ecranPhysique;

    private String ecranConteneur;

    /**
     * ControleurNavigation reads this and then sets it back to null, so a redirection applies to a
     * single navigation.
     */
    private String ecranRedirection;

    private String actionUtilisateur;

    private String etatObjet;

    private String titreEcran;

    private String messageErreur;

    private String messageConfirmation;

    private String messageAlerte;

    /**
     * Transient, so the session is not written when the bean is serialized and is null after
     * deserialization until it is set again.
     */
    private transient HttpSession sessionHttp;

    public void set(final String key, final Object value) {
        put(key, value);
    }

    /**
     * The value as text; null when absent.
     */
    public String getString(final String key) {
        final Object value = get(key);
        // Any value that is not null is turned into text with toString, so an Integer 5 gives "5".
        return value == null ? null : value.toString();
    }

    /**
     * The value as a number; 0 when absent or empty.
     */
    public int getInt(final String key) {
        final Object value = get(key);
        // Numbers, such as those stored by setInt, are narrowed with intValue, so a Double 2.9
        // gives 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Text is trimmed before parsing, so " 42 " gives 42. Blank or absent text gives 0, while
        // text that is not a number, such as "4a", makes Integer.parseInt throw
        // NumberFormatException.
        return StringUtils.isBlank(getString(key)) ? 0 : Integer.parseInt(getString(key).trim());
    }

    /**
     * The value as the given type; null when absent.
     */
    public <T> T get(final String key, final Class<T> type) {
        // A null value casts to null, and a value of another type throws ClassCastException.
        return type.cast(get(key));
    }

    public void setInt(final String key, final int value) {
        put(key, value);
    }

    private static String ajouter(final String messages, final String message) {
        // Appends on a new line, and an empty or null value starts with the message alone. For
        // example, null then "a" gives "a", and adding "b" then gives "a", a newline, and "b".
        return StringUtils.isEmpty(messages) ? message : messages + "\n" + message;
    }

    public void addMessageErreur(final String message) {
        messageErreur = ajouter(messageErreur, message);
    }

    public void addMessageConfirmation(final String message) {
        messageConfirmation = ajouter(messageConfirmation, message);
    }

    public void addMessageAlerte(final String message) {
        messageAlerte = ajouter(messageAlerte, message);
    }

    /**
     * Forgets the messages once shown.
     */
    public void effacerMessages() {
        // All three are set to null, so the next add starts a new message instead of appending to
        // the old one.
        messageErreur = null;
        messageConfirmation = null;
        messageAlerte = null;
    }

    public String getMessageErreur() {
        return messageErreur;
    }

    public String getMessageConfirmation() {
        return messageConfirmation;
    }

    public String getMessageAlerte() {
        return messageAlerte;
    }

    public String getNomProcessus() {
        return nomProcessus;
    }

    public void setNomProcessus(final String nomProcessus) {
        this.nomProcessus = nomProcessus;
    }

    public String getNomExtension() {
        return nomExtension;
    }

    public void setNomExtension(final String nomExtension) {
        this.nomExtension = nomExtension;
    }

    public String getBEANPU() {
        return BEANPU;
    }

    public void setBEANPU(final String beanpu) {
        BEANPU = beanpu;
    }

    public void setModeEnchainement(final int modeEnchainement) {
        this.modeEnchainement = modeEnchainement;
    }

    public String getEcranLogique() {
        return ecranLogique;
    }

    public void setEcranLogique(final String ecranLogique) {
        this.ecranLogique = ecranLogique;
    }

    public String getEcranPhysique() {
        return ecranPhysique;
    }

    public void setEcranPhysique(final String ecranPhysique) {
        this.ecranPhysique = ecranPhysique;
    }

    public void setEcranConteneur(final String ecranConteneur) {
        this.ecranConteneur = ecranConteneur;
    }

    public String getEcranRedirection() {
        return ecranRedirection;
    }

    public void setEcranRedirection(final String ecranRedirection) {
        this.ecranRedirection = ecranRedirection;
    }

    public String getActionUtilisateur() {
        return actionUtilisateur;
    }

    public void setActionUtilisateur(final String actionUtilisateur) {
        this.actionUtilisateur = actionUtilisateur;
    }

    public String getEtatObjet() {
        return etatObjet;
    }

    public void setEtatObjet(final String etatObjet) {
        this.etatObjet = etatObjet;
    }

    public String getTitreEcran() {
        return titreEcran;
    }

    public void setTitreEcran(final String titreEcran) {
        this.titreEcran = titreEcran;
    }

    public HttpSession getSessionHttp() {
        return sessionHttp;
    }

    public void setSessionHttp(final HttpSession sessionHttp) {
        this.sessionHttp = sessionHttp;
    }
}
