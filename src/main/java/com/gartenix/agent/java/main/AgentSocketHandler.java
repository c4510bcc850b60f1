package com.gartenix.agent.java.main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Level;

import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.protocol.MessageBuilder;
import com.gartenix.agent.java.util.protocol.MessageReader;

public class AgentSocketHandler implements Runnable {
    private static final String METHOD;

    private static final AppLogger LOGGER;

    private final Socket socket;
    private final MessageReader protocolReader;

    private static final String[] messages;

    public AgentSocketHandler(Socket socket) {
        this.socket = socket;
        this.protocolReader = new MessageReader(5000L);
    }

    @Override
    public void run() {
        try {
            BufferedInputStream socketInput = new BufferedInputStream(this.socket.getInputStream(), this.socket.getReceiveBufferSize());

            BufferedOutputStream socketOutput = new BufferedOutputStream(this.socket.getOutputStream(), this.socket.getSendBufferSize());

            byte[] readBytes = this.protocolReader.readMessageFrom(socketInput);

            if ((null != readBytes) && (readBytes.length > 0)) {
                String request = new String(readBytes);

                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.debug(METHOD, messages[3] + request + "]");
                }

                String response = new MessageProcessor().processMessage(request).getMessageResultString();

                writeResponse(socketOutput, response);

                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.debug(METHOD, messages[2] + response + "]");
                }

            }

        } catch (IOException e) {
            LOGGER.warn(METHOD, messages[1], e);
        } catch (Exception e) {
            LOGGER.warn(METHOD, messages[0], e);
        } finally
            {
                try {
                    if (null != this.socket) {
                        this.socket.close();
                    }
                } catch (IOException socketClose) {
                }
            }
    }

    private void writeResponse(OutputStream socketOutput, String responseString) throws Exception {
        byte[] responseBytes = MessageBuilder.buildCompleteMessageFor(responseString);

        socketOutput.write(responseBytes);

        socketOutput.flush();
    }
    static {
        String[] strings = new String[4];
        METHOD = decode(xorChars("_\u0011\u0008"));
        strings[0] = decode(xorChars("h\u0016\u0014lF\r\u000c\u0007mPA\r\u0008d\u0014LD\u0014fEX\u0001\u0015w"));
        strings[1] = decode(xorChars("h\u0016\u0014lF\r\u0016\u0003bPD\n\u0001#@E\u0001FqQ\\\u0011\u0003p@\r\u000b\u0014#C_\r\u0012jZJD\u0012kQ\r\u0016\u0003sXT"));
        strings[2] = decode(xorChars("~\u0001\u0008w\u0014_\u0001\u0016oM\r?"));
        strings[3] = decode(xorChars("\u007f\u0001\u0005f][\u0001\u0002#FH\u0015\u0013fGYD="));
        messages = strings;

        LOGGER = AppLogger.getLogger(AgentSocketHandler.class);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 52;
        }
        return chars;
    }

    private static String decode(char[] c) {
        int i = 0; for (int j = c.length; i < j; i++) {
            char original = c[i]; int key; switch (i % 5) { case 0:
                    key = 45; break;
                case 1:
                    key = 100; break;
                case 2:
                    key = 102; break;
                case 3:
                    key = 3; break;
                default:
                    key = 52;
            }
            c[i] = (char)(original ^ key);
        }

        return new String(c).intern();
    }
}
