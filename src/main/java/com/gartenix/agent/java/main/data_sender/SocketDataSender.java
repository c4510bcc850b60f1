package com.gartenix.agent.java.main.data_sender;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.message_handler.MessageResult;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.configuration.ConfigHosts;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.network.NetworkChecker;
import com.gartenix.agent.java.util.protocol.MessageBuilder;
import com.gartenix.agent.java.util.protocol.MessageReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Level;

public class SocketDataSender extends DataSender {
    private static final String[] strings;

    private static final AppLogger LOGGER = AppLogger.getLogger(SocketDataSender.class);
    private final int port;
    private final String host;
    private NetworkChecker networkUtils;
    private final MessageReader protocolReader;

    public SocketDataSender(Configuration config) {
        super(config);
        port = config.getValueAsInt(ConfigKey.SERVER_PORT, strings[0]);
        host = ConfigHosts.getFirstConfigHost(config);
        networkUtils = new NetworkChecker();
        protocolReader = new MessageReader(5000L);
    }

    @Override
    public boolean send(String data) {
        return sendToServer(data);
    }

    @Override
    public boolean send(ActiveCheck activeCheck, MessageContext context) {
        int state = DataSender.counter;
        boolean result = true;

        MessageResult messageResult = context.getMessageResult();

        if (null != messageResult) {
            while (messageResult.hasMoreResults()) {
                String request = createRequestFrom(activeCheck, messageResult.getMessageResult());

                if (!sendToServer(request)) {
                    result = false;
                }

                if (state != 0) {
                    break;
                }
            }
        }

        return result;
    }

    private boolean sendToServer(String data) {
        Socket connection;
        InputStream servresponse;
        boolean ok = false;

        if (networkUtils.isValidServerAndPort(host, port)) {
            connection = new Socket();

            try {
                connection.connect(new InetSocketAddress(host, port), 5 * 1000);
                servresponse = connection.getInputStream();
                writeMessage(connection.getOutputStream(), data);

                if (LOGGER.isEnabledFor(Level.DEBUG)) {
                    LOGGER.debug(strings[6], strings[1] + data + "");
                }

                byte[] responseData = protocolReader.readMessageFrom(servresponse);

                if (null != responseData && responseData.length > 0) {
                    String response = new String(responseData);

                    if (strings[3].equals(response)) {
                        ok = true;
                    }

                    if (LOGGER.isEnabledFor(Level.DEBUG)) {
                        LOGGER.debug(strings[6], strings[5] + response + "");
                    }
                }
            } catch (Exception e) {
                LOGGER.warn(strings[6], strings[4], e);
                ok = false;
            } finally {
                if (null != connection && !connection.isClosed()) {
                    try {
                        connection.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            if (DataSender.counter == 0) {
                return ok;
            }
        }

        LOGGER.warn(strings[6], strings[2]);

        return ok;
    }

    private void writeMessage(OutputStream os, String data) throws Exception {
        byte[] message = MessageBuilder.buildCompleteMessageFor(data);
        os.write(message);
        os.flush();
    }

    /**
     * SocketDataSender Module decode XOR
     *
     * @param input encode input String value.
     * @return characters of the input, the first one XOR-ed when shorter than two
     */
    private static char[] xorChars(String input) {
        char[] xorChars = input.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 51;
        }
        return xorChars;
    }

    private static String xorToString(char[] result) {
        for (int index = 0, n = result.length; index < n; index++) {
            char xorByte = result[index];
            int symbol;
            switch (index % 5) {
                case 0:
                    symbol = 63;
                    break;
                case 1:
                    symbol = 41;
                    break;
                case 2:
                    symbol = 25;
                    break;
                case 3:
                    symbol = 14;
                    break;
                default:
                    symbol = 51;
                    break;
            }
            result[index] = (char) (xorByte ^ symbol);
        }
        return new String(result).intern();
    }


    static {
        String[] array = new String[7];
        array[0] = xorToString(xorChars("\u000e\u0019);\u0002"));
        array[1] = xorToString(xorChars("iHu{V\u001fZ|`G\u0005\u0009"));
        array[2] = xorToString(xorChars("vGoo_VM9}VM_||\u0013P[9~\\M]"));
        array[3] = xorToString(xorChars("pb"));
        array[4] = xorToString(xorChars("|FlbW\u001fGvz\u0013LLwj\u0013KA|.E^Elk"));
        array[5] = xorToString(xorChars("lLkxVM\u0009kkCS@|j\u0009\u001f"));
        array[6] = xorToString(xorChars("LLwjgPz||EZ["));
        strings = array;
    }
}
