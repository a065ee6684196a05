package com.calrafen.extension;

import com.calrafen.extension.module.IModule;
import com.calrafen.util.StatutsMessage;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Interface d'une extension
 */
public interface IExtension {
	
	/**
	 * Only ETAT_ACTIF extensions, plus core, stay loaded. ETAT_NON_VALIDE is set when the core
	 * version check fails and prevents IExtensionConfig.init. It is cleared by the next successful
	 * upgrade. A stored ETAT_A_RESTAURER makes the next load copy state, id and label from the
	 * extension.
	 */
	public final static int ETAT_NON_VALIDE = -1;
	public final static int ETAT_NON_ACTIF = 0;
	public final static int ETAT_ACTIF = 1;
	public final static int ETAT_A_RESTAURER = -2;

	/**
	 * Internal extensions are forced to TYPE_NON_PARAMETRABLE_AFFICHABLE on load. A stored type
	 * that differs is overwritten on the next compatible load.
	 */
	public final static int TYPE_NON_PARAMETRABLE_NON_AFFICHABLE = -1;
	public final static int TYPE_NON_PARAMETRABLE_AFFICHABLE = 0;
	public final static int TYPE_PARAMETRABLE = 1;

	/**
	 * Positionne l'ID de l'extension
	 * @param id
	 */
	public void setId(String id);
	
	/**
     * ID de l'extension
     * @return
     */
	public String getId();
	
	/**
     * Libellé defini par l'extension
     * @return
     */
	public String getLibelle();

	/**
	 * Positionne le libellé de l'extension
	 * @param libelle
	 */
	public void setLibelle(String libelle);
	
	/**
     * Description de l'extension
     * @return
     */
	public String getDescription();
	
	/**
	 * Auteur de l'extension
	 * @return
	 */
	public String getAuteur();
	
	/**
     * Copyright de l'extension
     * @return
     */
	public String getCopyright();
	
	/**
	 * Version de l'extension
	 * @return
	 */
	public String getVersion();
	
	/**
	 * Version du core minimum attendu pour l'extension
	 * @return
	 */
	public String getCoreVersion();
	
	/**
     * Modules référencés par l'extension
     * @return
     */
	public Collection<IModule> getModules();
	
	/**
     * Message pour une clé et une locale
     * @param locale
     * @param key
     * @return
     */
	public String getMessage(Locale locale, String key);
    
    /**
     * Messages pour une locale
     * @param locale
     * @return
     */
	public Properties getMessages(Locale locale);
    
    /**
     * Propriété
     * @param key
     * @return
     */
	public String getProperty(String key);
	
	/**
     * Ensemble des propriétés de l'extension
     * @return
     */
	public Properties getProperties();

	/**
	 * Retourne le chemin relatif du répertoire de l'extension depuis webapps
	 * @return
	 */
	public String getRelativePath();

	/**
	 * Positionne le chemin relatif du répertoire de l'extension depuis webapps
	 * @param relativePath
	 */
	public void setRelativePath(String relativePath);
	
	/**
	 * Le script sql à utiliser
	 * @return
	 */
	public String getScriptSQL();

	/**
	 * Le script sql à utiliser
	 * @param scriptSQL
	 */
	public void setScriptSQL(String scriptSQL);
	
	/**
	 * Obtenir l'état de l'extension
	 * @return
	 */
	public int getEtat();
	
	/**
	 * Positionner l'état de l'extension
	 * @param etat
	 */
	public void setEtat(int etat);

	/**
	 * Obtenir le type de l'extension
	 * @return
	 */
	public int getType();
	
	/**
	 * Positionner le type de l'extension
	 * @param type
	 */
	public void setType(int type);
	
	/**
	 * Les statuts de l'extension
	 * @return
	 */
	public List<StatutsMessage> getStatuts();
	
	/**
	 * Retourne le libellé si le status est différent de null sinon l'id
	 * @param libelle
	 * @return
	 */
	public String getLibelleAffichable(String libelle);
	
	/**
	 * Retourne Le lien vers la page d'informations de l'extension
	 * @return
	 */
	public String getUrl();
	
	/**
	 * Retourne Le lien du logo
	 * @return
	 */
	public String getLogo();

    /**
     * Vrai si cette extension est externe ajouté via le manager d'extension
	 * @return
	 */
	public boolean isExterne();

	/**
	 * Positionne si cette extension est externe
	 * @param externe
	 */
	public void setExterne(boolean externe);

	/**
	 * Si vrai, les tables SQL de l'extension sont supprimées lors de sa suppression
	 * @return
	 */
	public boolean loadSQL();

}
