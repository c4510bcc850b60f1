package com.gartenix.agent.java.message_handler.filesystem_logreader;

import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.logreader.AbstractLogReader;
import com.gartenix.agent.java.util.regex.PatternSearch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class LogFileReader extends AbstractLogReader {

    private String currentName;
    RandomAccessFile raf = null;

    private final static String[] messages = { xorDecode(toCharBuffer("\u001c\u000fa\u0002k+N`\u001ca1N")), //0
        xorDecode(toCharBuffer("\u007f\u0008`\u001e$-\u000bn\u0008m1\u0009")) //1
    };

    public LogFileReader(final String fname, final String pattern, final long lastIdFromServer, final ActiveCheck activeCheck) {
        super(fname, pattern, lastIdFromServer, activeCheck);
        this.currentName = fname;
    }

    @Override
    public List<String> readRecords() throws AgentException {
        final boolean toggleFlag = FileNamePatternResolver.toggleFlag;
        
        resolveFileName();
        openFile();

        final List<String> parsedRecords = new ArrayList<>();

        try {
            String line;
            raf.seek(getPosition());

            // at most 250 lines are read per call
            while (parsedRecords.size() < MAX_RECORDS_TO_READ && ((line = raf.readLine()) != null || toggleFlag == true)) {
                line = line.trim();
                if (line.isEmpty() && toggleFlag == false) {
                    continue;
                }
                if (pattern.isEmpty()) {
                    parsedRecords.add(line);
                    if (toggleFlag == false) {
                        continue;
                    }
                }
                if (PatternSearch.findPatternInLine(line, pattern, new StringBuffer())) {
                    parsedRecords.add(line);
                    if (toggleFlag) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                setPosition(raf.getFilePointer());
            } catch (Exception ex) {
            }
        }

        closeFile();
        activeCheckData.setLastProcessedRecordIdFromServer(getPosition());

        return parsedRecords;
    }

    private void openFile() throws AgentException {
        try {
            raf = new RandomAccessFile(getName(), "r"); //$NON-NLS-1$
        } catch (FileNotFoundException fnf) {
            throw new AgentException(messages[0] + getName() + messages[1]);
        }
    }

    protected void resolveFileName() {
        final boolean toggleFlag = FileNamePatternResolver.toggleFlag;
        
        currentName = new FileNamePatternResolver().processFileNamePattern(currentName);
        setName(currentName);

        if (!activeCheckData.getLastLogName().isEmpty()) {
            File oldFile;
            oldFile = new File(currentName);
            if (!currentName.equals(activeCheckData.getLastLogName())) {
                resetToStart(oldFile);
            } else {
                rewindIfTruncated(oldFile);
                if (toggleFlag) {
                    resetToStart(oldFile);
                }
            }
        } 
        seekToEndIfStartNow();
        activeCheckData.setLastLogName(getName());
        
        if (AbstractMessageHandler.flag) { 
            FileNamePatternResolver.toggleFlag = !toggleFlag;
        }
    }

    private void rewindIfTruncated(File oldFile) {
        if (oldFile.exists() && oldFile.length() < getPosition()) {
            setPosition(0);
        }
    }

    private void resetToStart(File oldFile) {
        if (oldFile.exists()) {
            setPosition(0);
            if (!FileNamePatternResolver.toggleFlag) {
                return;
            }
        } 
        setName(activeCheckData.getLastLogName());
    }

    private void seekToEndIfStartNow() {
        if (activeCheckData.getStartNow()) {
            activeCheckData.setStartNow(false);
            File file = new File(getName());
            setPosition(file.length());
        }
    }

    private void closeFile() {
        try {
            if (raf != null) {
                raf.close();
                raf = null;
            }
        } catch (Exception ex) {
        }
    }
    

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
