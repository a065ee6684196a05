package com.ixtevo.layout.card.bean;

import com.drarinor.objetspartages.bean.AbstractPersistenceBean;

/**
 * Carte posée dans un emplacement d'une mise en page ; son identifiant est celui que CARD_META
 * rattache à une fiche (ID_CARD).
 */
public abstract class CardBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 5027470912457373131L;
}
