package com.calrafen.extension.module.plugin.toolbox;

import com.calrafen.extension.module.plugin.IPlugin;

import java.util.List;
import java.util.Map;

/**
 * Toolbox plugin restricted to the processes from getProcessus(). isAccessible may only be called
 * within an HTTP request.
 */
public interface IPluginToolbox extends IPlugin {

    /**
     * Chemin relatif au répertoire "toolbox"
     */
    public String getPath();

    /**
     * Les options définies pour ce plugin
     */
    public Map<String, String> getOptions();

    /**
     * La liste des processus sur lesquels le plugin est appellable
     */
    public List<String> getProcessus();

    /**
     * L'accessibilité du plugin pour l'utilisateur connecté
     * Nota Bene : cette méthode ne pourra être appellée que dans le contexte de requête (<code>ContexteUtil.isContexteRequeteHttp()</code>)
     */
    public boolean isAccessible();

}
