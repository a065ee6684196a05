/*
 * Holds an extension's descriptive data as plain bean properties, and finds its modules, messages
 * and settings through its id. The id names the Spring context the modules are read from, the
 * bundle its messages come from and the properties file its settings come from. The methods that
 * use the id delegate to ApplicationContextManager, MessageHelper and PropertyHelper, so the id
 * must be set before any of them is called.
 */
package com.calrafen.extension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.module.IModule;
import com.calrafen.util.StatutsMessage;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Une extension déclarée comme bean de son contexte Spring (le bean porte le nom du contexte) :
 * ses informations sont des propriétés du bean, ses modules les beans IModule de son contexte,
 * ses réglages extensions/&lt;id&gt;.properties et ses messages messages/&lt;id&gt;. Elle est active
 * tant que son état n'est pas changé.
 */
public class DefaultExtensionImpl implements IExtension {

    private String id;

    private String libelle;

    private String description;

    private String auteur;

    private String copyright;

    private String version;

    private String coreVersion;

    private String relativePath;

    private String scriptSQL;

    /**
     * Every new instance starts active; setEtat stores any int exactly as given.
     */
    private int etat = ETAT_ACTIF;

    private int type = TYPE_NON_PARAMETRABLE_AFFICHABLE;

    /**
     * getStatuts returns this list itself, not a copy, so callers add status messages straight
     * into it.
     */
    private List<StatutsMessage> statuts = new ArrayList<>();

    private String url;

    private String logo;

    private boolean externe;

    private boolean loadSQL = true;

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLibelle() {
        return libelle;
    }

    @Override
    public void setLibelle(final String libelle) {
        this.libelle = libelle;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String getAuteur() {
        return auteur;
    }

    @Override
    public String getCopyright() {
        return copyright;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    @Override
    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(final String coreVersion) {
        this.coreVersion = coreVersion;
    }

    /**
     * Les modules (beans IModule) du contexte de l'extension.
     */
    @Override
    public Collection<IModule> getModules() {
        // Reads the context named by the id on each call and returns only the beans, without their
        // names.
        return ApplicationContextManager.getBeansOfType(id, IModule.class).values();
    }

    @Override
    public String getMessage(final Locale locale, final String key) {
        // A missing key gives an empty string and not the core message, because
        // getExtensionMessage does not fall back to core; a null locale means the default one.
        return MessageHelper.getExtensionMessage(id, locale, key);
    }

    /**
     * Les messages du fichier messages/&lt;id&gt; de cette locale (vide s'il n'y en a pas), tels que
     * getMessage les lit.
     */
    @Override
    public Properties getMessages(final Locale locale) {
        final Properties messages = new Properties();
        final ResourceBundle bundle;
        try {
            // Uses the same bundle name, locale choice and no-fallback control as
            // MessageHelper.find, so these entries are exactly what getMessage can return; an
            // empty id reads the core bundle. For a locale such as en, the system default locale
            // is never tried, but the base file messages/<id>.properties still acts as parent.
            bundle = ResourceBundle.getBundle("messages/" + StringUtils.defaultIfEmpty(id, PropertyHelper.CORE),
                    locale == null ? MessageHelper.getDefaultLocale() : locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        } catch (MissingResourceException e) {
            // When there is no bundle for this id and locale, the result is an empty Properties
            // and no error.
            return messages;
        }
        // keySet also holds keys inherited from parent bundles, so entries from the base file are
        // copied as well.
        for (String key : bundle.keySet()) {
            messages.setProperty(key, bundle.getString(key));
        }
        return messages;
    }

    /**
     * Réglage de l'extension, sinon du core.
     */
    @Override
    public String getProperty(final String key) {
        // When the extension's file lacks the key, the core setting is returned; for an empty or
        // "core" id, both lookups read the core settings.
        return PropertyHelper.getProperty(id, key);
    }

    /**
     * Les réglages de l'extension (ceux du core pour l'extension core).
     */
    @Override
    public Properties getProperties() {
        final Properties properties = new Properties();
        // Same test as PropertyHelper.getExtensionProperty, but without the core fallback that
        // getProperty adds. Both branches copy into a new Properties, so a caller can change the
        // result without touching the cached settings.
        if (StringUtils.isEmpty(id) || PropertyHelper.CORE.equals(id)) {
            properties.putAll(PropertyConfigurer.getInstance().getProperties());
        } else {
            properties.putAll(PropertyHelper.getExtensionProperties(id));
        }
        return properties;
    }

    @Override
    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public void setRelativePath(final String relativePath) {
        this.relativePath = relativePath;
    }

    @Override
    public String getScriptSQL() {
        return scriptSQL;
    }

    @Override
    public void setScriptSQL(final String scriptSQL) {
        this.scriptSQL = scriptSQL;
    }

    @Override
    public int getEtat() {
        return etat;
    }

    @Override
    public void setEtat(final int etat) {
        this.etat = etat;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(final int type) {
        this.type = type;
    }

    @Override
    public List<StatutsMessage> getStatuts() {
        return statuts;
    }

    @Override
    public String getLibelleAffichable(final String libelle) {
        // A null or empty label gives the id instead; for example, "" with the id "forum" shows
        // "forum".
        return StringUtils.isNotEmpty(libelle) ? libelle : id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public boolean isExterne() {
        return externe;
    }

    @Override
    public void setExterne(final boolean externe) {
        this.externe = externe;
    }

    @Override
    public boolean loadSQL() {
        // Returns the field, which starts true and is never set in this class.
        return loadSQL;
    }
}
