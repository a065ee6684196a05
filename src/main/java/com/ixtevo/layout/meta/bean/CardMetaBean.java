package com.ixtevo.layout.meta.bean;

import com.drarinor.objetspartages.bean.AbstractPersistenceBean;

/**
 * Ligne de CARD_META : une carte (ID_CARD) posée sur la page d'une fiche (ID_META, sa métadonnée).
 */
public class CardMetaBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = -4433417364353171650L;

    private Long idCard;

    private Long idMeta;

    public Long getIdCard() {
        return idCard;
    }

    public void setIdCard(final Long idCard) {
        this.idCard = idCard;
    }

    public Long getIdMeta() {
        return idMeta;
    }

    public void setIdMeta(final Long idMeta) {
        this.idMeta = idMeta;
    }
}
