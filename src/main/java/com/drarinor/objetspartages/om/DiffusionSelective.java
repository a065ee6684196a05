package com.drarinor.objetspartages.om;

/**
 * Une fiche dont la diffusion peut être restreinte : public visé, mode de restriction et public de
 * la restriction, que la métadonnée recopie.
 */
public interface DiffusionSelective {

    String getDiffusionPublicVise();

    void setDiffusionPublicVise(String diffusionPublicVise);

    String getDiffusionModeRestriction();

    void setDiffusionModeRestriction(String diffusionModeRestriction);

    String getDiffusionPublicViseRestriction();

    void setDiffusionPublicViseRestriction(String diffusionPublicViseRestriction);
}
