/*
 * Lists five tabs in a fixed order, each holding a fixed string that getValue returns.
 */
package com.quanetra.objetspartages.util;

public enum Tab {
    TAB1 ("onglet1"),
    TAB2 ("onglet2"),
    TAB3 ("onglet3"),
    TAB4 ("onglet4"),
    TAB5 ("onglet5");

    private String value;

    Tab(String value) { this.value = value; }

    public String getValue() {
        return value;
    }
}
