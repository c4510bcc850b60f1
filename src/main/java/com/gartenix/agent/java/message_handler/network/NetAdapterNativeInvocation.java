package com.gartenix.agent.java.message_handler.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

import com.gartenix.agent.java.main.exceptions.AgentException2;
import com.gartenix.agent.java.util.OsUtils;
import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * Simple wrapper to the native method call.  Loads the necessary shared objects
 * at class initialization time on Windows.
 * 
 */
public class NetAdapterNativeInvocation implements NetAdapterNameSource {
    /* definitions for library names */
    private static final String BASE_LIBRARY_NAME = decode(prepare(""));
    private static final String BASE_OS_FOLDER_NAME = decode(prepare(""));
    private static final String THIRTY_TWO = decode(prepare(""));
    private static final String SIXTY_FOUR = decode(prepare(""));
    private static final String DEPENDENT_LIBRARY_ONE = decode(prepare(""));
    private static final String DEPENDENT_LIBRARY_TWO = decode(prepare(""));
    private static final String UNDERSCORE = "";
    private static final String SEPARATOR = "";

    private static final AppLogger LOGGER = AppLogger.getLogger(NetAdapterNativeInvocation.class);
    /*** end shared object info ***/

    private static final String[] errorMessages = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    static {
        if (OsUtils.isOsWindows()) {
            for (String lib : loadLibraryNames()) {
                System.loadLibrary(lib);
            }
        }
    }

	private static List<String> loadLibraryNames() {
		List<String> possibles = new ArrayList<String>();
        String occ = resolveOsFolder();
        possibles.add(errorMessages[0] + occ + UNDERSCORE + DEPENDENT_LIBRARY_ONE);
        possibles.add(errorMessages[0] + occ + UNDERSCORE + DEPENDENT_LIBRARY_TWO);
        possibles.add(errorMessages[0] + occ + UNDERSCORE + BASE_LIBRARY_NAME + SEPARATOR + occ);
		return possibles;
	}

	private static String resolveOsFolder() {
		String occ = THIRTY_TWO;
        try {
            if (OsUtils.is64())
                occ = SIXTY_FOUR;
        } catch (AgentException2 e) {
        	//do Nothing
        }
        if (LOGGER.isEnabledFor(Level.DEBUG))
            LOGGER.debug(errorMessages[3], errorMessages[1] + occ + errorMessages[2]);
		return occ;
	}

    @Override
    public native Map<String, String> getNetAdapterFriendlyNameMap();

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
