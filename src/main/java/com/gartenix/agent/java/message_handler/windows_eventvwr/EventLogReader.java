package com.gartenix.agent.java.message_handler.windows_eventvwr;

import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.logreader.AbstractLogReader;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.regex.PatternSearch;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.sigar.win32.EventLog;
import org.hyperic.sigar.win32.EventLogRecord;
import org.hyperic.sigar.win32.Win32Exception;

public class EventLogReader extends AbstractLogReader {

  //<editor-fold defaultstate="collapsed" desc="Static Data">
  //<editor-fold defaultstate="collapsed" desc="Static Constants">
  private static final AppLogger LOGGER = AppLogger.getLogger(EventLogReader.class);

  private static final int ZERO = 0;
  private static final int ONE = 1;
  private static final int TWO = 2;
  private static final int THREE = 3;
  private static final int FOUR = 4;
  private static final int FIVE = 5;
  private static final int SIX = 6;
  private static final int SEVEN = 7;
  private static final int EIGHT = 8;
  private static final int NINE = 9;
  private static final int TEN = 10;
  private static final int ELEVEN = 11;
  private static final int TWELVE = 12;
  private static final int THIRTEEN = 13;
  private static final int FOURTEEN = 14;
  private static final int FIFTEEN = 15;
  private static final int SIXTEEN = 16;
  private static final int SEVENTEEN = 17;
  private static final int EIGHTEEN = 18;
  private static final int NINETEEN = 19;
  private static final int TWENTY = 20;
  private static final int TWENTY_ONE = 21;
  private static final int TWENTY_TWO = 22;
  private static final int TWENTY_THREE = 23;
  private static final int TWENTY_FOUR = 24;

  private static final String[] messageLabels = {
      xorToString(xorToChars("}x'aVJ9&\u007f\\P9,y\\PmicVY9")), xorToString(xorToChars("\u00026=vI['")),
      xorToString(xorToChars("\u00026=fT[j=nTN'")), xorToString(xorToChars("\u0002t,|J_~,1")),
      xorToString(xorToChars("\u0002j&zK]|w")), xorToString(xorToChars("\u00026,y\\Pmw")),
      xorToString(xorToChars("\u0002|?jWJp-1")), xorToString(xorToChars("\u0002z({\\Yv;v\u0007")),
      xorToString(xorToChars("\u0002m b\\Mm(bI\u0000")), xorToString(xorToChars("\u00026:`LLz,1")),
      xorToString(xorToChars("\u00026,y\\Pm k\u0007")), xorToString(xorToChars("\u00026*`TNl=jK\u0000")),
      xorToString(xorToChars("\u00026$jJMx.j\u0007")), xorToString(xorToChars("\u0002|?jWJ'u{@N|w")),
      xorToString(xorToChars("\u0002z&bIKm,}\u0007")), xorToString(xorToChars("\u00026:jO[k {@\u0000")),
      xorToString(xorToChars("cDw")), xorToString(xorToChars("\u00028\u0012L}\u007fM\u0008T")),
      xorToString(xorToChars("\u0002j,y\\Lp=v\u0007")), xorToString(xorToChars("\u0002l:jK\u0000")),
      xorToString(xorToChars("\u00026*nM[~&}@\u0000")), xorToString(xorToChars("\u00026<|\\L'")),
      xorToString(xorToChars("]u&|\\{o,aMrv.")), xorToString(xorToChars("}x'aVJ9*cVM|i{Q[9,y\\PmicVY#i")),
      xorToString(xorToChars("}x'aVJ9;jXZ9=g\\\u001e|?jWJ9%`^"))
  };
  //</editor-fold>
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Instance Data">
  //<editor-fold defaultstate="collapsed" desc="Instance Variables">
  EventLog eventLog;
  int newestRecordId;
  int numRecords;
  int oldestRecordId;
  //</editor-fold>
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Constructors">
  public EventLogReader(EventLog eventLog, String name, String pattern, long position,
                        ActiveCheck activeCheckData) {
    super(name, pattern, position, activeCheckData);
    this.eventLog = eventLog;
    newestRecordId = ZERO;
    numRecords = ZERO;
    oldestRecordId = ZERO;
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="readRecords">
  @Override
  public List<String> readRecords()
      throws AgentException {
    openEventLog();
    computeStartPosition();
    int currRecordId;
    List<String> results = new ArrayList<>();
    EventLogRecord record;

    for (currRecordId = (int) position; currRecordId <= newestRecordId; currRecordId++) {
      String resultString;
      try {
        record = eventLog.read(currRecordId);
        resultString = formatRecord(record);
        if (pattern.isEmpty()) {
          results.add(resultString);
          continue;
        }

        if (PatternSearch.findPatternInLine(record.getMessage(), pattern,
                                            new StringBuffer())) {
          results.add(resultString);
        }
      } catch (Win32Exception ex) {
        // records that cannot be read are skipped
      }
    }

    closeEventLog();
    position = currRecordId - 1;
    activeCheckData.setLastProcessedRecordIdFromServer(position);
    return results;
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="computeStartPosition">
  protected void computeStartPosition()
      throws AgentException {
    try {
      numRecords = eventLog.getNumberOfRecords();
      if (ZERO == numRecords) {
        resetPosition();
        return;
      }

      oldestRecordId = eventLog.getOldestRecord();
      newestRecordId = oldestRecordId + numRecords - 1;

      if (!activeCheckData.getStartNow()) {
        if (isOldestRecordUnchanged()) {
          advancePastProcessed();
        } else {
          resetToWindowStart();
        }
      }

      applyStartNow();
    } catch (Win32Exception ex) {
      throw new AgentException(messageLabels[TWENTY_FOUR]);
    } catch (Exception ex) {
      throw new AgentException(messageLabels[TWENTY_FOUR]);
    }
  }

  private void resetPosition() {
    position = ZERO;
    activeCheckData.setStoredOldestRecordKey("");
  }

  private void moveToWindowStart() {
    position = numRecords > MAX_RECORDS_TO_READ ? computeWindowStart() : oldestRecordId;
  }

  private void resetToWindowStart() {
    moveToWindowStart();
  }

  private void advancePastProcessed() {
    if (newestRecordId != activeCheckData.getLastProcessedRecordIdFromServer()) {
      if (ZERO == activeCheckData.getLastProcessedRecordIdFromServer()) {
        moveToWindowStart();
      } else {
        position = activeCheckData.getLastProcessedRecordIdFromServer() + 1;
      }

      if (numRecords > MAX_RECORDS_TO_READ && position < newestRecordId - MAX_RECORDS_TO_READ) {
        position = computeWindowStart();
      }
    } else {
      position = newestRecordId + 1;
    }
  }

  private void applyStartNow() {
    if (activeCheckData.getStartNow()) {
      activeCheckData.setStartNow(false);
      position = newestRecordId;
    }
  }

  private boolean isOldestRecordUnchanged()
      throws Win32Exception {
    boolean oldestRecordUnchanged = true;
    EventLogRecord oldestRecord = eventLog.read(eventLog.getOldestRecord());
    String oldestRecordKey = buildRecordKey(oldestRecord);
    if (!activeCheckData.getStoredOldestRecordKey().equals(oldestRecordKey)) {
      activeCheckData.setStoredOldestRecordKey(oldestRecordKey);
      oldestRecordUnchanged = false;
    }

    return oldestRecordUnchanged;
  }

  private String buildRecordKey(EventLogRecord eventLogRecord) {
    String recordKey = "" + eventLogRecord.getTimeGenerated()
        + eventLogRecord.getCategory() + eventLogRecord.getEventId();

    return recordKey;
  }

  private int computeWindowStart() {
    return newestRecordId - MAX_RECORDS_TO_READ + 1;
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="openEventLog">
  private void openEventLog()
      throws AgentException {
    try {
      eventLog.open(name);
    } catch (Win32Exception ex) {
      throw new AgentException(messageLabels[ZERO] + name);
    }
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="formatRecord">
  private String formatRecord(EventLogRecord record) {
    return messageLabels[THIRTEEN] + record.getEventTypeString() + messageLabels[ONE]
        + messageLabels[EIGHT] + record.getTimeGenerated() + messageLabels[TWO]
        + messageLabels[FOUR] + record.getSource() + messageLabels[NINE]
        + messageLabels[SEVEN] + record.getCategoryString() + messageLabels[TWENTY]
        + messageLabels[SIX] + record.getEventId() + messageLabels[TEN]
        + messageLabels[EIGHTEEN] + "" + messageLabels[FIFTEEN] + messageLabels[NINETEEN]
        + record.getUser() + messageLabels[TWENTY_ONE] + messageLabels[FOURTEEN]
        + record.getComputerName() + messageLabels[ELEVEN] + messageLabels[THREE]
        + messageLabels[SEVENTEEN] + record.getMessage() + messageLabels[SIXTEEN]
        + messageLabels[TWELVE] + messageLabels[FIVE];
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="closeEventLog">
  private void closeEventLog() {
    try {
      eventLog.close();
    } catch (Win32Exception ex) {
      LOGGER.warn(messageLabels[TWENTY_TWO], messageLabels[TWENTY_THREE] + ex.getMessage());
    }
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="XOR String/Char Handler Methods">
  //<editor-fold defaultstate="collapsed" desc="xorToChars">
  /**
   * Converts a string to a character array.
   *
   * @param msg the string to encode
   * @return the characters of the string; a single-character string has its character XOR'd with a fixed value.
   */
  private static char[] xorToChars(String msg) {
    final char XOR_ONE = 57;
    final char[] msgChars = msg.toCharArray();
    final int numChars = msgChars.length;
    if (numChars < 2) {
      msgChars[0] = (char) (msgChars[0] ^ XOR_ONE);
    }

    return msgChars;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="xorToString">
  /**
   * Converts an array of chars previously generated in xorToChars to a String,
   * XOR'ing each character with an index-specific value.
   *
   * @param msgChars the array to decode
   * @return the decoded string
   */
  private static String xorToString(char[] msgChars) {
    for (int currChar = 0, charLen = msgChars.length; currChar < charLen; currChar++) {
      int xorString;
      switch (currChar % 5) {
        case 0:
          xorString = 62;
          break;
        case 1:
          xorString = 25;
          break;
        case 2:
          xorString = 73;
          break;
        case 3:
          xorString = 15;
          break;
        default:
          xorString = 57;
      }

      msgChars[currChar] = (char) (msgChars[currChar] ^ xorString);
    }

    return new String(msgChars).intern();
  }

  //</editor-fold>
  //</editor-fold>

}
