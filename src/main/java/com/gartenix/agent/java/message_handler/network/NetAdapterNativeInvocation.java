package com.gartenix.agent.java.message_handler.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.util.OsUtils;
import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * Simple wrapper to the native method call.  Loads the necessary shared objects
 * at class initialization time on Windows.
 * 
 */
public class NetAdapterNativeInvocation implements NetAdapterNameSource {
    /* definitions for library names */
    private static final String BASE_LIBRARY_NAME = decode(prepare("+P\u001f\u000bT$E\u001f\u000fB"));
    private static final String BASE_OS_FOLDER_NAME = decode(prepare("2\\\u0005\u000e_2F"));
    private static final String THIRTY_TWO = decode(prepare("v\u0007"));
    private static final String SIXTY_FOUR = decode(prepare("s\u0001"));
    private static final String DEPENDENT_LIBRARY_ONE = decode(prepare("(F\u001d\u0009Bt\u0005["));
    private static final String DEPENDENT_LIBRARY_TWO = decode(prepare("(F\u001d\u0009@t\u0005["));
    private static final String UNDERSCORE = "_";
    private static final String SEPARATOR = "_";

    private static final AppLogger LOGGER = AppLogger.getLogger(NetAdapterNativeInvocation.class);
    /*** end shared object info ***/

    private static final String[] errorMessages = {decode(prepare("#Y\u000e\u0012Q\"P\u0005\u001e")), decode(prepare("\u0017@\u0005\u0004Y+RK\u0005^e")),
            decode(prepare("eW\u0002\u001e\u0010\u0012\\\u0005\u000e_2F")), decode(prepare("7P\u0018\u0005\\3P$\u0019v*Y\u000f\u000fB"))};

    static {
        if (OsUtils.isOsWindows()) {
            for (String lib : loadLibraryNames()) {
                System.loadLibrary(lib);
            }
        }
    }

	private static List<String> loadLibraryNames() {
		List<String> possibles = new ArrayList<String>();
        String bits = resolveOsFolder();
        possibles.add(errorMessages[0] + bits + UNDERSCORE + DEPENDENT_LIBRARY_ONE);
        possibles.add(errorMessages[0] + bits + UNDERSCORE + DEPENDENT_LIBRARY_TWO);
        possibles.add(errorMessages[0] + bits + UNDERSCORE + BASE_LIBRARY_NAME + SEPARATOR + bits);
		return possibles;
	}

	private static String resolveOsFolder() {
		String bits = THIRTY_TWO;
        try {
            if (OsUtils.is64())
                bits = SIXTY_FOUR;
        } catch (AgentException e) {
        	//do Nothing
        }
        if (LOGGER.isEnabledFor(Level.DEBUG))
            LOGGER.debug(errorMessages[3], errorMessages[1] + bits + errorMessages[2]);
		return bits;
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
