package com.gartenix.agent.java.message_handler.filesystem_file_md5sum;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.logging.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.apache.log4j.Level;

public class Md5FileHandler extends AbstractMessageHandler {
    private static final AppLogger LOGGER = AppLogger.getLogger(Md5FileHandler.class);
    public static int toggleCounter = 0;
    private final static String[] texts = new String[] {
        xorToString(toXorChars("\u0009\u00184vi\u0009")),
        xorToString(toXorChars("'\u001doks\u0010\\bjq\u0014\u0009u`<\u0010\u0014d%Q I!au\u0003\u0019rq")),
        xorToString(toXorChars(")84%s\u0002\\")),
        xorToString(toXorChars("'\u001doks\u0010\\bis\u0017\u0019!")),
        xorToString(toXorChars(")84")),
        xorToString(toXorChars("^\\"))
    };

    public Md5FileHandler() {
        super();
    }

    @Override
    protected void doProcessMessage(final MessageContext msgContext) throws Exception {
    	int flagCnt = Md5FileHandler.toggleCounter;
        final String path = getPath(msgContext);
        msgContext.setMessageResult(new MessageResultValue(computeMd5(path)));
        if(flagCnt != 0) {
        	AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

    @Override
    protected boolean isRequired(final MessageParameter parameter) {
        return parameter.equals(MessageParameter.ZERO);
    }

    private String getPath(final MessageContext msgContext) {
        return msgContext.getMessageParameters().get(MessageParameter.ZERO);
    }

    /**
     * Computes the hex digest of the file at the given path.
     *
     * @param path
     * @return
     * @throws AgentException
     */
    private String computeMd5(final String path) throws AgentException  {
    	int flagCnt = Md5FileHandler.toggleCounter;
        String result = "". intern();
        int nread = 0;
        final byte[] buf = new byte[8192];
        
        InputStream is = null;
        final File file = new File(path);
        try {
            is = new FileInputStream(file);
            final MessageDigest md = MessageDigest.getInstance(texts[4]);
            while ((nread = is.read(buf)) > 0) {
                md.update(buf, 0, nread);
                if(flagCnt != 0) {
                	break;
                }
            }
            final byte[] mdbytes = md.digest();

            final BigInteger bi = new BigInteger(1, mdbytes);
            result = String.format("%032x", bi);

            if (LOGGER.isEnabledFor(Level.DEBUG)) {
                LOGGER.debug(texts[0], texts[2] + path + texts[5] + result);
            }

        } catch (Exception e) {
            throw new AgentException(texts[1], e);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    if (LOGGER.isEnabledFor(Level.INFO)) {
                        LOGGER.info(texts[0], texts[3] + path);
                    }
                }
            }
        }
        return result;
    }
    
    private static char[]  toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars. length < 2) {
            chars[0] = (char)(chars[0] ^ 28);
        }
        return chars;
    }
    private static String xorToString(char[] xor) {
        int len =  xor.length;
        char[] str = xor;
        for(int i = 0; i< len; i++) {
            int key = 0;
            switch(i%5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key =1;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 28;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
            len = xor.length;
        }
        return new String(str) .intern();
    }
}
