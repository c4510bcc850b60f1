package com.gartenix.agent.java.message_handler.windows_eventvwr;

import com.gartenix.agent.java.enums.CheckType;
import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.ListResult;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.util.List;
import java.util.Map;

import org.hyperic.sigar.win32.EventLog;

public class EventLogCheck extends AbstractMessageHandler {

  //<editor-fold defaultstate="collapsed" desc="Static Data">
  //<editor-fold defaultstate="collapsed" desc="Static Constants">
  private static final int ZERO = 0;
  private static final int ONE = 1;

  private static final String[] errorMessages = {
      xorToString(toXorChars("P\u0016I\u0000nr\u0016\u0002\u000bw`\u0016VNmj\u001f\u0018N")), xorToString(toXorChars("%\u0011QN`kXC\rul\u000eGNbm\u001dA\u0005!j\u0016N\u0017"))};

  //</editor-fold>
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="processMessage">
  @Override
  protected void doProcessMessage(MessageContext context) throws Exception {
    final ActiveCheck activeCheck = getActiveCheck(context);
    final String logName = getLogName(context);
    final String encodedPattern = getPattern(context);
    final EventLog eventLog = new EventLog();
    EventLogReader eventLogReader = new EventLogReader(eventLog, logName, encodedPattern, activeCheck.getLastProcessedRecordIdFromServer(), activeCheck);
    final List results = eventLogReader.readRecords();
    ListResult result = new ListResult();
    result.addResults(results);
    context.setMessageResult(result);
  }

  @Override
  protected boolean isRequired(MessageParameter param) {
    return MessageParameter.ZERO.equals(param);
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="validateParameter">
  @Override
  protected void validateParameter(MessageParameter param, String value)
      throws AgentException {
    if (param.equals(MessageParameter.ZERO)) {
      boolean found = false;
      final String[] logNames = EventLog.getLogNames();
      for (int n = 0; n < logNames.length; n++) {
        if (value.equalsIgnoreCase(logNames[n])) {
          found = true;
          break;
        }
      }

      if (!found) {
        throw new AgentException(errorMessages[ZERO] + value);
      }
    }
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="getLogName and getPattern">
  private String getLogName(MessageContext context) {
    final Map<MessageParameter, String> parameters = context.getMessageParameters();
    return parameters.get(MessageParameter.ZERO);
  }

  private String getPattern(MessageContext context) {
    final Map<MessageParameter, String> parameters = context.getMessageParameters();
    return parameters.get(MessageParameter.ONE);
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="getActiveCheck">
  private ActiveCheck getActiveCheck(MessageContext context)
      throws AgentException {

    //<editor-fold defaultstate="collapsed" desc="Active Check Data">
    final ActiveCheck activeCheckData = context.getActiveCheckData();
    if (null == activeCheckData) {
      throw new AgentException(CheckType.WINDOWS_EVENTVWR + errorMessages[ONE]);
    }
    //</editor-fold>

    return activeCheckData;
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="XOR String/Char Handler Methods">
  //<editor-fold defaultstate="collapsed" desc="toXorChars">
  /**
   * Converts a string to a character array.
   *
   * @param msg the string to encode
   * @return the characters of the string; a single-character string has its character XOR'd with a fixed value.
   */
  private static char[] toXorChars(String msg) {
    final char[] msgChars = msg.toCharArray();
    final int numChars = msgChars.length;
    if (numChars < 2) {
      msgChars[0] = (char) (msgChars[0] ^ 1);
    }

    return msgChars;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="xorToString">
  /**
   * Converts an array of chars previously generated in toXorChars to a String,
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
          xorString = 5;
          break;
        case 1:
          xorString = 120;
          break;
        case 2:
          xorString = 34;
          break;
        case 3:
          xorString = 110;
          break;
        default:
          xorString = 1;
      }

      msgChars[currChar] = (char) (msgChars[currChar] ^ xorString);
    }

    return new String(msgChars).intern();
  }
  //</editor-fold>
  //</editor-fold>

}
