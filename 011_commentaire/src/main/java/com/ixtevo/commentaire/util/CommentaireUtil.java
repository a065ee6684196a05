/*
 * Static helpers for the comment extension: extension, property and message lookups keyed by
 * ID_EXTENSION, a forum-manager permission check, and tests on a Metatag's forum flag deciding
 * whether comments can be entered or only shown.
 */
package com.ixtevo.commentaire.util;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.IExtension;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.PermissionBean;

public class CommentaireUtil {

    public static final String ID_EXTENSION = "commentaire";

    /**
     * Forum flag that allows adding comments; isCommentaireAffichable also counts it as
     * display-enabled, so "2" implies display.
     */
    private static final String AJOUT_COMMENTAIRE_ACTIF = "2";

    private static final String AFFICHAGE_COMMENTAIRE_ACTIF = "1";

    public static boolean isGestionnaireForum(AutorisationBean autorisations) {
        boolean res = Boolean.FALSE;
        PermissionBean permission = new PermissionBean("TECH", "gfo", "");
        // The permission is matched by its serialized string as a map key; any non-null entry
        // counts as granted.
        if (autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null) {
            res = Boolean.TRUE;
        }
        return res;
    }

    public static IExtension getExtension() {
        return ExtensionHelper.getExtensionManager().getExtension(ID_EXTENSION);
    }

    public static String getProperty(String key) {
        return PropertyHelper.getProperty(ID_EXTENSION, key);
    }

    public static String getMessage(String key) {
        return MessageHelper.getMessage(ID_EXTENSION, key);
    }
    
    /**
     * A null metatag gives false rather than an exception, as does any flag other than "2".
     */
    public static boolean isCommentaireSaisissable(Metatag metaCourant) {
      return metaCourant != null
          && AJOUT_COMMENTAIRE_ACTIF.equals(metaCourant.getMetaForum());
  }

  /**
   * @return true si le métaForum active l'ajout ou l'affichage des
   *         commentaires
   */
  public static boolean isCommentaireAffichable(Metatag metaCourant) {
      return metaCourant != null
          && (AJOUT_COMMENTAIRE_ACTIF.equals(metaCourant.getMetaForum()) || AFFICHAGE_COMMENTAIRE_ACTIF
              .equals(metaCourant.getMetaForum()));
  }
}
