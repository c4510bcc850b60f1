package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.AgentOption;
import com.gartenix.agent.java.util.configuration.ClientDefaultSettings;
import com.gartenix.agent.java.util.configuration.DefaultConfigValidator;
import com.gartenix.agent.java.util.configuration.DefaultSettings;
import com.gartenix.agent.java.util.configuration.FileConfigReader;
import com.gartenix.agent.java.util.configuration.StratisConfigValidator;
import com.gartenix.agent.java.util.configuration.XmlConfigReader;

import org.apache.commons.cli.CommandLine;

public class FlexAgentActionFactory {

    private static final String sysPropertyKey = unmaskToString(toMaskedChars("\nK\u0003\u0011?\u001cI\u0001M>\u0006\u0017\u0017V0\u0004KJO6\u0011Q"));

    public static IFlexAgentServerAction getAction(CommandLine commandLine) {

        IFlexAgentServerAction action = new PrintHelpAction();

        if (!commandLine.hasOption(AgentOption.HELP.getShortOption())) {

            if (commandLine.hasOption(AgentOption.TEST.getShortOption())) {
                if (isSystemPropertySet() &&hasConfigValue(commandLine)) {
                    action = new ConfigTestAction(new XmlConfigReader(), new DefaultSettings(), new DefaultConfigValidator());
                }

            } else if (commandLine.hasOption(AgentOption.UPDATE.getShortOption())) {
                action = new ConfigUpdateAction(new XmlConfigReader(), new DefaultSettings(), new DefaultConfigValidator());

            } else if (commandLine.hasOption(AgentOption.VERSION.getShortOption())) {
                action = new VersionAction();

            } else if (commandLine.hasOption(AgentOption.STRATIS.getShortOption())) {
                if(isSystemPropertySet() && hasStratisValue(commandLine)) {
                    action = new StratisAgentAction(new FileConfigReader(), new ClientDefaultSettings(), new StratisConfigValidator());
                }

            } else if (isSystemPropertySet() && hasConfigValue(commandLine)) {
                action = new DefaultAgentAction(new XmlConfigReader(), new DefaultSettings(), new DefaultConfigValidator());
            }
        }

        return action;
    }

    private static boolean isSystemPropertySet () {
        boolean foundLib = false;

        // check if property has been set
        String libPath = System.getProperty(sysPropertyKey);
        if (libPath != null && libPath.length() > 0) {
            foundLib = true;
        }

        return foundLib;
    }

    private static boolean hasConfigValue (CommandLine commandLine){

        boolean foundConfig = false;

        String configFileName = commandLine.getOptionValue(AgentOption.CONFIG.getShortOption());
        if (configFileName != null && configFileName.length() > 0) {
            foundConfig = true;
        }

        return foundConfig;
    }

    private static boolean hasStratisValue (CommandLine commandLine){

        boolean foundStratis = false;

        String stratisFileName = commandLine.getOptionValue(AgentOption.STRATIS.getShortOption());
        if (stratisFileName != null && stratisFileName.length() > 0) {
            foundStratis = true;
        }

        return foundStratis;
    }

    private static char[] toMaskedChars(String s) {
        // short input gets an extra XOR on its first character
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 87);
        }
        return chars;
    }

    private static String unmaskToString(char[] array) {
        // XOR each character with a key chosen by its position modulo 5
        for (int i = 0, len = array.length; i < len; i++) {
            char unmask = 0;
            switch(i % 5) {
                case 0:  unmask = 101; break;
                case 1:  unmask = 57;  break;
                case 2:  unmask = 100; break;
                case 3:  unmask = 63;  break;
                default: unmask = 87;  break;
            }
            array[i] = (char)(array[i] ^ unmask);
        }
        return new String(array).intern();
    }
}
