/*
 * Binds the generic ServiceFiche to FicheAccueilBean and FicheAccueilDAO, adding no members of its
 * own.
 */
package com.drarinor.objetspartages.service;

import com.ixtevo.service.impl.ServiceFiche;
import com.drarinor.objetspartages.bean.FicheAccueilBean;
import com.drarinor.objetspartages.dao.impl.FicheAccueilDAO;

public class ServiceFicheAccueil extends ServiceFiche<FicheAccueilBean, FicheAccueilDAO> {


}
