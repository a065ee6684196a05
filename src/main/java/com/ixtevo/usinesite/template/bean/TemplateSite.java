package com.ixtevo.usinesite.template.bean;

/**
 * Modèle de site proposé par la plateforme : son code (celui que garde le site, CODE_TEMPLATE) et
 * le dossier de ses JSP. Les modèles sont déclarés dans le bean "serviceTemplateSiteFactory".
 */
public class TemplateSite {

    private String code;

    private String dossierJSP;

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getDossierJSP() {
        return dossierJSP;
    }

    public void setDossierJSP(final String dossierJSP) {
        this.dossierJSP = dossierJSP;
    }
}
