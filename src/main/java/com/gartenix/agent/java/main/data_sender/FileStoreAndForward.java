package com.gartenix.agent.java.main.data_sender;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetrics;
import com.gartenix.agent.java.util.StopWatch;
import com.gartenix.agent.java.util.TempFileLocator;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.time.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

public class FileStoreAndForward implements StoreAndForward {
    private static final AppLogger LOGGER = AppLogger.getLogger(FileStoreAndForward.class);

    private StopWatch timer;
    private Random random;

    private TempFileLocator fileUtils;
    private int currentStoreCount;
    private int configuredStoreCount;
    private int configuredStoreDuration;
    private CompletedEntryFile completedEntryFile;

    private static final String[] strings;

    public FileStoreAndForward(Configuration config) {
        int state = DataSender.counter;
        timer = new StopWatch();
        random = new Random(TimeUtils.getNow());
        fileUtils = new TempFileLocator(config);
        currentStoreCount = 0;
        configuredStoreCount = config.getValueAsInt(ConfigKey.AGENT_STORE_COUNT, strings[5]);
        configuredStoreDuration = config.getValueAsInt(ConfigKey.AGENT_STORE_DURATION_SECONDS, strings[6]);

        completedEntryFile = EntryFileFactory.getOrCreateCompletedEntryFile(config);

        timer.start();

        if (AbstractMessageHandler.flag) {
            state++;
            DataSender.counter = state;
        }
    }

    @Override
    public synchronized void appendData(String data) {
        resetIfFileMissing();

        File file = getCurrentFile();

        if (null != file) {
            FileWriter fw = null;

            try {
                fw = new FileWriter(file, true);
                fw.write(data);
                fw.write("\n");
                fw.flush();
            } catch (IOException ignore) {
                LOGGER.warn(strings[3], strings[4] + file.getAbsolutePath() + strings[2]);
            } finally {
                if (null != fw) {
                    try {
                        fw.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        currentStoreCount++;

        AgentMetrics.getInstance().setStoreAndForwardCount(currentStoreCount);

        rollOverIfDue();
    }

    /**
     * When the current file is missing then restart the current store count and timer
     */
    private void resetIfFileMissing() {
        File file = getCurrentFile();

        if (null == file || !file.exists()) {
            currentStoreCount = 0;
            timer.start();
        }
    }

    /**
     * Rollover the file to a named file if the store count or the store duration is exceeded.
     */
    private void rollOverIfDue() {
        if (currentStoreCount > configuredStoreCount
                || timer.elapsedSeconds() > configuredStoreDuration) {
            File file = getCurrentFile();
            File newFile = createCompletedFileName();

            if (null != file && null != newFile) {
                if (file.exists() && !newFile.exists()) {
                    if (file.renameTo(newFile)) {
                        completedEntryFile.storeDataTo(newFile.getName());
                    }
                }
            }
        }
    }

    private File getCurrentFile() {
        String fullFilename = fileUtils.buildFullTempDirectoryFileName(strings[1]);
        return new File(fullFilename);
    }

    private File createCompletedFileName() {
        StringBuilder sb = new StringBuilder();
        sb.append(fileUtils.buildFullTempDirectoryFileName(strings[0]));
        sb.append(random.nextInt(Integer.MAX_VALUE));
        return new File(sb.toString());
    }

    /**
     * FileStoreAndForward Module decode XOR
     *
     * @param input encode input String value.
     * @return characters of the input, the first one XOR-ed when shorter than two
     */
    private static char[] encodeToChars(String input) {
        char[] xorChars = input.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 48;
        }
        return xorChars;
    }

    private static String xorDecode(char[] inputChars) {
        for (int index = 0, n = inputChars.length; index < n; index++) {
            char xorByte = inputChars[index];
            int symbol;
            switch (index % 5) {
                case 0:
                    symbol = 122;
                    break;
                case 1:
                    symbol = 105;
                    break;
                case 2:
                    symbol = 8;
                    break;
                case 3:
                    symbol = 19;
                    break;
                default:
                    symbol = 48;
                    break;
            }
            inputChars[index] = (char) (xorByte ^ symbol);
        }
        return new String(inputChars).intern();
    }


    static {
        String[] array = new String[7];
        array[0] = xorDecode(encodeToChars("\u0019\u0006ec\\\u001f\u001dmwo"));
        array[1] = xorDecode(encodeToChars("\u001b\n|zF\u001f6agU\u0017\u001a&wQ\u000e"));
        array[2] = xorDecode(encodeToChars("VI|{UZ\u001fi\u007fE\u001fIa`\u0010\u0016\u0006{g"));
        array[3] = xorDecode(encodeToChars("\u001b\u0019xv^\u001e-igQ"));
        array[4] = xorDecode(encodeToChars("9\u0006}\u007fTZ\u0007gg\u0010\r\u001bagUZ\u001d`v\u0010\u001c\u0000dv\u0010"));
        array[5] = xorDecode(encodeToChars("KY8#"));
        array[6] = xorDecode(encodeToChars("LY"));
        strings = array;
    }
}
