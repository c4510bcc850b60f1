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

    public static final String LIBRARY_PATH_OPTION = "D";
    public static final String LIBRARY_PATH_PROPERTY;

    public static final String  JAR_OPTION;

    public static final Options OPTIONS;

    public static final String MAIN_HELP_LINE = unmaskToString(toMaskedChars("\u0018\u000fN$4_*W7s\\\u0006A5q\u0000\u0007[kg\u001b\u0009Y7:\u0002\u000fL-)6'je9\u0018\u000fJer\u001e\u000b@$s\u0017\u0000Lk~\u0013\u001c\u0018\u001e{\u0002\u001aQ*z\u00013"));

    static {
        LIBRARY_PATH_PROPERTY = unmaskToString(toMaskedChars("\u0002\u001cW5q\u0000\u001aAxb\u0013\u0002M "));;
        JAR_OPTION = unmaskToString(toMaskedChars("\u0018\u000fJ"));;

        OPTIONS = new Options();

        // define OPTIONS
        Option library_path_opt = new Option(LIBRARY_PATH_OPTION, unmaskToString(toMaskedChars("\u0001\u000bL64\u0013Nr\u0013YR\u001dA6`\u0017\u0003\u00185f\u001d\u001e]7`\u000bN\u0010\"}\u0004\u000bVev\u0017\u0008W7qRCR$f[")));
        library_path_opt.setArgs(2);
        library_path_opt.setArgName(LIBRARY_PATH_PROPERTY);
        library_path_opt.setValueSeparator('=');
        OPTIONS.addOption(library_path_opt);

        Option jar_opt = new Option(JAR_OPTION, unmaskToString(toMaskedChars("\u0000\u001bV64\u0006\u0006]eu\u0015\u000bV14\u0018\u000fJ")));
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
