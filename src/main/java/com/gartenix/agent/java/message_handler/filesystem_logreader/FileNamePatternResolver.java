/*
 * Replaces a date placeholder in a file name with the current date, formatted the way the
 * placeholder says. The placeholder is found by searching with a constant pattern. A name with no
 * match comes back unchanged.
 */
package com.gartenix.agent.java.message_handler.filesystem_logreader;

import com.gartenix.agent.java.util.regex.PatternSearch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileNamePatternResolver {

    private static final String FS_DATE_PATTERN = xorDecode(toCharBuffer("B\u001fj]@@Fk\rGc"));
    public static boolean toggleFlag = false;

    public String processFileNamePattern(String inputFileName) {
        
        String resolvedFileName = inputFileName;
        
        StringBuffer datePattern = new StringBuffer();
        if (PatternSearch.findPatternInLine(inputFileName, FS_DATE_PATTERN, datePattern)) {
            // All '$', '{' and '}' characters are removed from the match, and what remains becomes
            // the SimpleDateFormat pattern. For example, a match "${yyyyMMdd}" turns into
            // "yyyyMMdd". An invalid pattern makes SimpleDateFormat throw
            // IllegalArgumentException.
            String format = datePattern.toString().replace("$", "").replace("{", "").replace("}", "");
            DateFormat dateFormat = new SimpleDateFormat(format);
            Date dateOfInterest = new Date();
            String yyyyMMdd = dateFormat.format(dateOfInterest);
            // String.replace swaps every occurrence of the matched text, not only the first.
            resolvedFileName = inputFileName.replace(datePattern.toString(), yyyyMMdd);
        }

        return resolvedFileName;
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 27;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with a key chosen by its index modulo 5, and the resulting
     * string is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    
}
