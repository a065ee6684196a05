/*
 * Makes the component visible only when the given authorization bean holds one permission derived
 * from ID_BEAN; a null bean means not visible.
 */
package com.ixtevo.offreformation.cdm.module;

import com.ixtevo.offreformation.util.OffreFormationUtil;
import com.calrafen.extension.module.composant.Composant;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.PermissionBean;

public class ModuleCDM extends Composant {
	public static final String ID_BEAN = OffreFormationUtil.ID_EXTENSION + "CDM";

	public boolean isVisible(final AutorisationBean autorisationBean) {
		if (autorisationBean != null) {
			// Permission key is ID_BEAN upper-cased: "offreformation" + "CDM" gives
			// "OFFREFORMATIONCDM".
			final PermissionBean permissionBdd = new PermissionBean(ID_BEAN.toUpperCase(), "cdm", "");
			return autorisationBean.possedePermission(permissionBdd);
		}

		return false;
	}
}
