/*
 * Holds the element names and markup pieces from which configuration file text is built. toString
 * returns the piece itself, so concatenating constants builds the text: OPEN_BRACKET, PROP_ELEMENT
 * and CLOSE_BRACKET give "<Property>".
 */
package com.gartenix.agent.java.enums;

/**
 * Element names and markup of the configuration file. toString() gives the token.
 */
public enum XmlToken {
    ROOT_ELEMENT("FlexAgentConfiguration"),
    GENERAL_PROPERTIES_ELEMENT("GeneralProperties"),
    ALIASES_ELEMENT("Aliases"),
    USERPARAMETERS_ELEMENT("UserParameters"),
    PERFCOUNTERS_ELEMENT("PerfCounters"),
    ATTRIBUTEPARAMETERS_ELEMENT("AttributeParameters"),
    PROP_ELEMENT("Property"),
    KEY_ELEMENT("Key"),
    VALUE_ELEMENT("Value"),
    DESCRIPTION_ELEMENT("Description"),
    FLAGS_ELEMENT("Flags"),
    OPEN_BRACKET("<"),
    CLOSE_BRACKET(">"),
    BACKSLASH("/"),
    TAB_SPACE("\t"),
    NEWLINE("\n");

    private final String token;

    XmlToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }
}
