package com.ixtevo.layout.view.model;

import com.ixtevo.layout.Layout;

/**
 * Ce que la balise de mise en page affiche : la mise en page de la page.
 */
public class LayoutViewModel {

    private final Layout layout;

    public LayoutViewModel(final Layout layout) {
        this.layout = layout;
    }

    public Layout getLayout() {
        return layout;
    }
}
