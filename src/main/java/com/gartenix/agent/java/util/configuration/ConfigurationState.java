/*
 * Holds one mutable static boolean, false until something sets it.
 */
package com.gartenix.agent.java.util.configuration;

public class ConfigurationState {
    public static boolean flag;
}
