package com.gartenix.agent.java.main.file_sender;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.data_sender.CompletedEntryFile;
import com.gartenix.agent.java.main.data_sender.EntryFileFactory;
import com.gartenix.agent.java.main.data_sender.SocketDataSender;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;

import java.util.TimerTask;

public class CompletedFileSenderTask extends TimerTask {
    private static final String[] strings;

    private static AppLogger LOGGER = AppLogger.getLogger(CompletedFileSenderTask.class);
    private CompletedFileSender completedFileSender;

    public CompletedFileSenderTask(Configuration config) {
        boolean init = CompletedFileScheduler.enabled;
        CompletedEntryFile store = EntryFileFactory.getOrCreateCompletedEntryFile(config);
        String dir = config.getValueAsString(ConfigKey.TEMP_FILE_LOCATION, strings[2]);
        SocketDataSender sender = new SocketDataSender(config);
        completedFileSender = new CompletedFileSender(store, dir, sender);

        boolean init2 = init;
        if (init2) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

    @Override
    public void run() {
        try {
            completedFileSender.execute();
        } catch (Exception e) {
            LOGGER.warn(strings[0], strings[1], e);
        }
    }

    /**
     * CompletedFileSenderTask Module decode XOR
     *
     * @param input encode input String value.
     * @return characters of the input, the first one XOR-ed when shorter than two
     */
    private static char[] encodeToChars(String input) {
        char[] xorChars = input.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 90;
        }
        return xorChars;
    }

    private static String xorDecode(char[] inputChars) {
        for (int index = 0, n = inputChars.length; index < n; index++) {
            char xorByte = inputChars[index];
            int symbol;
            switch (index % 5) {
                case 0:
                    symbol = 65;
                    break;
                case 1:
                    symbol = 43;
                    break;
                case 2:
                    symbol = 17;
                    break;
                case 3:
                    symbol = 20;
                    break;
                default:
                    symbol = 90;
                    break;
            }
            inputChars[index] = (char) (xorByte ^ symbol);
        }
        return new String(inputChars).intern();
    }

    static {
        String[] array = new String[3];
        array[0] = xorDecode(encodeToChars("3^\u007f"));
        array[1] = xorDecode(encodeToChars("\u0002D|d6$_tpz'B}qz2N\u007fp?3\u000bwu3-Nu"));
        array[2] = xorDecode(encodeToChars("n_|d"));
        strings = array;
    }
}
