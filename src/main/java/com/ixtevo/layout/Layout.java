package com.ixtevo.layout;

import com.ixtevo.layout.slot.util.SlotList;

/**
 * Mise en page d'une page d'accueil (table LAYOUT) : son nom, sa description, ses emplacements
 * (slots), si elle porte un contexte de page, et les JSP qui l'affichent en front et en back-office.
 */
public interface Layout {

    Long getId();

    void setId(Long id);

    String getName();

    String getDescription();

    boolean hasContext();

    SlotList getSlots();

    String getView();

    String getViewBo();
}
