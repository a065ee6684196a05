package com.ixtevo.layout.manager;

import com.ixtevo.layout.Layout;

/**
 * Gestionnaire d'une sorte de mise en page ({@code T}).
 *
 * @param <T> la mise en page gérée
 */
public interface LayoutManager<T extends Layout> {
}
