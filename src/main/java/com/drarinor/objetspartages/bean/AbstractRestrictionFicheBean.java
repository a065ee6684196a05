/*
 * Adds three String diffusion columns on top of the shared fiche columns, with plain getters and
 * setters. No check links them, so a restriction mode and its public can be set independently; all
 * three start null.
 */
package com.drarinor.objetspartages.bean;

/**
 * Fiche whose diffusion can be restricted: the targeted public and the alternative diffusion mode
 * with its own targeted public.
 */
public abstract class AbstractRestrictionFicheBean extends AbstractFicheBean {

    /**
     * Serialization checks this UID for this class alone, so changing it breaks the reading of
     * previously serialized instances.
     */
    private static final long serialVersionUID = -2470355839146245601L;

    protected String diffusionPublicVise;
    protected String diffusionModeRestriction;
    protected String diffusionPublicViseRestriction;

    public String getDiffusionPublicVise() {
        return diffusionPublicVise;
    }

    public void setDiffusionPublicVise(final String diffusionPublicVise) {
        this.diffusionPublicVise = diffusionPublicVise;
    }

    public String getDiffusionModeRestriction() {
        return diffusionModeRestriction;
    }

    public void setDiffusionModeRestriction(final String diffusionModeRestriction) {
        this.diffusionModeRestriction = diffusionModeRestriction;
    }

    public String getDiffusionPublicViseRestriction() {
        return diffusionPublicViseRestriction;
    }

    public void setDiffusionPublicViseRestriction(final String diffusionPublicViseRestriction) {
        this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;
    }
}
