package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.AgentOption;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class FlexAgentArguments {

    public static final String LIBRARY_PATH_OPTION = "";
    public static final String LIBRARY_PATH_PROPERTY;

    public static final String  JAR_OPTION;

    public static final Options OPTIONS;

    public static final String MAIN_HELP_LINE = unmaskToString(toMaskedChars(""));

    static {
        LIBRARY_PATH_PROPERTY = unmaskToString(toMaskedChars(""));;
        JAR_OPTION = unmaskToString(toMaskedChars(""));;

        OPTIONS = new Options();

        // define OPTIONS
        Option library_path_opt = new Option(LIBRARY_PATH_OPTION, unmaskToString(toMaskedChars("")));
        library_path_opt.setArgs(2);
        library_path_opt.setArgName(LIBRARY_PATH_PROPERTY);
        library_path_opt.setValueSeparator('=');
        OPTIONS.addOption(library_path_opt);

        Option jar_opt = new Option(JAR_OPTION, unmaskToString(toMaskedChars("")));
        OPTIONS.addOption(jar_opt);

        for (AgentOption agentOption : AgentOption.values()) {
            Option option = new Option(agentOption.getShortOption(), agentOption.hasArguments(), agentOption.getHelpText());
            option.setLongOpt(agentOption.getLongOption());

            OPTIONS.addOption(option);
        }
    }

    /**
     * Parse the command-line arguments and evaluate the results.
     *
     * @param args the command line arguments
     * @return CommandLine parse results
     *
     * @throws ParseException
     */
    public CommandLine parseAndEvaluateCommandLine(String[] args) throws ParseException {
        CommandLine cmdLine = null;

        CommandLineParser parser = new PosixParser();

        try {
            cmdLine = parser.parse(OPTIONS, args);

        }
        catch (ParseException e) {

            HelpFormatter formatter = new HelpFormatter();
            formatter.printHelp(MAIN_HELP_LINE, OPTIONS);

            throw e;
        }

        return cmdLine;
    }

    private static char[] toMaskedChars(String s) {
        // short input gets an extra XOR on its first character
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 20);
        }
        return chars;
    }

    private static String unmaskToString(char[] array) {
        // XOR each character with a key chosen by its position modulo 5
        for (int i = 0, len = array.length; i < len; i++) {
            char unmask = 0;
            switch(i % 5) {
                case 0:  unmask = 114; break;
                case 1:  unmask = 110;  break;
                case 2:  unmask = 56; break;
                case 3:  unmask = 69;  break;
                default: unmask = 20;  break;
            }
            array[i] = (char)(array[i] ^ unmask);
        }
        return new String(array).intern();
    }
}
