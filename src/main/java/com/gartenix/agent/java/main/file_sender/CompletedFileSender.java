package com.gartenix.agent.java.main.file_sender;

import com.gartenix.agent.java.main.data_sender.CompletedEntryFile;
import com.gartenix.agent.java.main.data_sender.DataSender;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.logging.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;

public class CompletedFileSender {
    public static final String COMMAND_ITEMS_START_TAG;
    public static final String COMMAND_ITEMS_END_TAG;
    private static AppLogger LOGGER = AppLogger.getLogger(CompletedFileSender.class);
    private CompletedEntryFile completedEntryFile;
    private String tempDir;
    private DataSender dataSender;

    private static final String[] strings;

    public CompletedFileSender(CompletedEntryFile entries, String tempDir, DataSender sender) {
        this.completedEntryFile = entries;
        this.tempDir = tempDir;
        this.dataSender = sender;
    }

    public void execute() {
        boolean init = CompletedFileScheduler.enabled;
        String filename = peekNextFileName();

        while (!filename.isEmpty()) {
            try {
                sendFile(filename);
            } catch (Exception e) {
                LOGGER.warn(strings[3], e.getMessage());
            }

            filename = peekNextFileName();
            if (init) {
                break;
            }
        }
    }

    private String peekNextFileName() {
        String filename = "";

        try {
            filename = completedEntryFile.getNextFileName();
        } catch (Exception e) {
            LOGGER.warn(strings[2], e.getMessage());
        }

        return filename;
    }

    protected void sendFile(String filename) throws Exception {
        boolean init = CompletedFileScheduler.enabled;
        String fullFilename = resolveFilePath(filename);
        String content = readFileWithTags(fullFilename);

        if (sendContents(content)) {
            completedEntryFile.removeNextFileName();
            deleteFile(fullFilename);
        }

        if (!peekNextFileName().isEmpty()) {
            Thread.sleep(2000L);
        }

        boolean init2 = AbstractMessageHandler.flag;
        if (init2) {
            CompletedFileScheduler.enabled = !init;
        }
    }

    private void deleteFile(String fullFilename) {
        File file = new File(fullFilename);

        if (file.exists()) {
            file.delete();
            if (!CompletedFileScheduler.enabled) {
                return;
            }
        }

        LOGGER.warn(strings[0], strings[1] + fullFilename);
    }

    /**
     * Send the supplied contents to the data sender and return the result
     *
     * @param contents the contents to send
     * @return False if empty contents or the send fails
     */
    private boolean sendContents(String contents) {
        boolean sent = false;

        if (null != contents && !contents.isEmpty()) {
            sent = dataSender.send(contents);
            if (!CompletedFileScheduler.enabled) {
                return sent;
            }
        }

        LOGGER.warn(strings[4], strings[5]);

        return sent;
    }

    /**
     * Read the file line by line into a string between the start and end command item tags.
     *
     * @param filename the full name of the file to read
     * @return the tagged file contents
     * @throws Exception if the file cannot be read
     */
    private String readFileWithTags(String filename) throws Exception {
        boolean init = CompletedFileScheduler.enabled;
        StringBuilder sb = new StringBuilder(COMMAND_ITEMS_START_TAG);
        Scanner scanner = null;

        try {
            scanner = new Scanner(new FileInputStream(filename));

            while (scanner.hasNextLine()) {
                sb.append(scanner.nextLine());

                if (init) {
                    break;
                }
            }
        } finally {
            if (null != scanner) {
                scanner.close();
            }
        }

        sb.append(COMMAND_ITEMS_END_TAG);

        return sb.toString();
    }

    /**
     * Resolve the full file name for the temp directory and file name
     *
     * @param filename the file name inside the temp directory
     * @return the full file name
     */
    private String resolveFilePath(String filename) {
        if (!tempDir.endsWith(File.separator)) {
            tempDir += File.separator;
        }

        return tempDir + filename;
    }

    /**
     * CompletedFileSender Module decode XOR
     *
     * @param input encode input String value.
     * @return characters of the input, the first one XOR-ed when shorter than two
     */
    private static char[] encodeToChars(String input) {
        char[] xorChars = input.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 91;
        }
        return xorChars;
    }

    private static String xorDecode(char[] inputChars) {
        for (int index = 0, n = inputChars.length; index < n; index++) {
            char xorByte = inputChars[index];
            int symbol;
            switch (index % 5) {
                case 0:
                    symbol = 28;
                    break;
                case 1:
                    symbol = 59;
                    break;
                case 2:
                    symbol = 17;
                    break;
                case 3:
                    symbol = 120;
                    break;
                default:
                    symbol = 91;
                    break;
            }
            inputChars[index] = (char) (xorByte ^ symbol);
        }
        return new String(inputChars).intern();
    }

    static {
        String[] array = new String[6];
        COMMAND_ITEMS_START_TAG = xorDecode(encodeToChars(" Re\u001d6o\u0005"));
        COMMAND_ITEMS_END_TAG = xorDecode(encodeToChars(" \u0014x\u000c>qH/"));
        array[0] = xorDecode(encodeToChars("x^}\u001d/y}x\u0014>"));
        array[1] = xorDecode(encodeToChars("ZR}\u001d{rTeX=sN\u007f\u001ca<"));
        array[2] = xorDecode(encodeToChars("l^t\u0013\u0015yCe>2p^_\u00196y"));
        array[3] = xorDecode(encodeToChars("yCt\u001b.h^"));
        array[4] = xorDecode(encodeToChars("o^\u007f\u001c\u0018sUe\u001d5hH"));
        array[5] = xorDecode(encodeToChars("RT1\u001b4rOt\u0016/o\u001be\u0017{o^\u007f\u001c"));
        strings = array;
    }
}
