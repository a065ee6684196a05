package com.drarinor.multisites;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * A site served by the application (a row of INFOS_SITE): its alias, the hosts and ports it answers
 * on (null host and port -1 when not set), its SSL mode, its root rubrique, its template and
 * complementary properties (written as a properties text).
 */
public class InfosSite {

    private String alias;

    private String httpHostname;

    private int httpPort = -1;

    private String httpsHostname;

    private int httpsPort = -1;

    private int sslMode;

    private String codeRubrique = "";

    private String codeTemplate = "";

    private final Properties proprietesComplementaires = new Properties();

    public String getAlias() {
        return alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public String getHttpHostname() {
        return httpHostname;
    }

    public void setHttpHostname(final String httpHostname) {
        this.httpHostname = httpHostname;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(final int httpPort) {
        this.httpPort = httpPort;
    }

    public String getHttpsHostname() {
        return httpsHostname;
    }

    public void setHttpsHostname(final String httpsHostname) {
        this.httpsHostname = httpsHostname;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(final int httpsPort) {
        this.httpsPort = httpsPort;
    }

    public int getSslMode() {
        return sslMode;
    }

    public void setSslMode(final int sslMode) {
        this.sslMode = sslMode;
    }

    public String getCodeRubrique() {
        return codeRubrique;
    }

    public void setCodeRubrique(final String codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    public String getCodeTemplate() {
        return codeTemplate;
    }

    public void setCodeTemplate(final String codeTemplate) {
        this.codeTemplate = codeTemplate;
    }

    /**
     * A complementary property of the site; null when it has none of that name.
     */
    public String getProprieteComplementaireString(final String nom) {
        return proprietesComplementaires.getProperty(nom);
    }

    public void setProprietesComplementaires(final String texte) throws IOException {
        proprietesComplementaires.clear();
        if (texte != null) {
            proprietesComplementaires.load(new StringReader(texte));
        }
    }
}
