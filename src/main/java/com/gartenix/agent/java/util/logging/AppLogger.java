package com.gartenix.agent.java.util.logging;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.configuration.Configuration;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

@SuppressWarnings("boxing")
public class AppLogger {

  public static final String TEST_LOG = decodeChars(toCharsForDecoding("\u0014v\"}Y]n*u\u0017\\g!yYOg<yXWm("));

  private final Logger logger;
  private final Class<?> clazz;

  private static Logger commonLogger = Logger.getRootLogger();
  private static String newLine = decodeChars(toCharsForDecoding("\u001el"));
  private static String level = decodeChars(toCharsForDecoding("\u001e/z}"));
  private static String pipe = "|";
  private static String tab = "\t";
  private static String date = decodeChars(toCharsForDecoding("\u001ef4t\u000fB{b@;\u0016f+p"));
  private static String time = decodeChars(toCharsForDecoding("\u001ef4E>\u0001o\"7\u0005H.\u001c^%F"));
  private static String thread = decodeChars(toCharsForDecoding("\u001ev"));
  private static String message = decodeChars(toCharsForDecoding("\u001eo"));
  private static String pattern = pipe + level + tab + pipe + date + pipe + time + pipe + thread + pipe + message + newLine;
  public static boolean stateFlag;
  private static final String[] messageParts = { decodeChars(toCharsForDecoding("v@")),
      decodeChars(toCharsForDecoding("\u0014v\"}Y]n*u\u0017\\g!yY]n*u\u0017\\g!yXWm(")), decodeChars(toCharsForDecoding("\u0001\"")) };

  public static void initializeLogging(Configuration config) {
    boolean logicBlock = stateFlag;
    initializeLogging(config.getValueAsInt(ConfigKey.DEBUG_LEVEL, "3"), config.getValueAsString(ConfigKey.LOG_FILE, messageParts[1]),
        config.getValueAsInt(ConfigKey.LOG_FILE_SIZE, "1"), 5);
    if (logicBlock) {
      AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
    }
  }

  public static void initializeLogging(int logLevel, String logFileName, int maxFileSizeInMB, int maxNumberOfFiles) {
    boolean logicBlock = stateFlag;
    commonLogger.addAppender(createFileAppender(new PatternLayout(pattern), logFileName, maxFileSizeInMB, maxNumberOfFiles));
    commonLogger.setLevel(toLevel(logLevel));
    if (AbstractMessageHandler.flag) {
      stateFlag = !logicBlock;
    }
  }

  public static AppLogger getLogger(Class<?> clazz) {
    return new AppLogger(commonLogger, clazz);
  }

  public void fatal(String prefix, String message) {
    logger.fatal(formatMessage(prefix, message));
  }

  public void fatal(String prefix, String message, Throwable cause) {
    logger.fatal(formatMessage(prefix, message), cause);
  }

  public void error(String prefix, String message) {
    logger.error(formatMessage(prefix, message));
  }

  public void error(String prefix, String message, Throwable cause) {
    logger.error(formatMessage(prefix, message), cause);
  }

  public void warn(String prefix, String message) {
    logger.warn(formatMessage(prefix, message));
  }

  public void warn(String prefix, String message, Throwable cause) {
    logger.warn(formatMessage(prefix, message), cause);
  }

  public void info(String prefix, String message) {
    logger.info(formatMessage(prefix, message));
  }

  public void info(String prefix, String message, Throwable cause) {
    logger.info(formatMessage(prefix, message), cause);
  }

  public void debug(String prefix, String message) {
    logger.debug(formatMessage(prefix, message));
  }

  public void debug(String prefix, String message, Throwable cause) {
    logger.debug(formatMessage(prefix, message), cause);
  }

  public void trace(String prefix, String message) {
    logger.trace(formatMessage(prefix, message));
  }

  public void trace(String prefix, String message, Throwable cause) {
    logger.trace(formatMessage(prefix, message), cause);
  }

  public boolean isEnabledFor(Level level) {
    return logger.isEnabledFor(level);
  }

  private String formatMessage(String prefix, String message) {
    return "" + clazz.getName() + " " + prefix + messageParts[2] + message;
  }

  private static Appender createFileAppender(Layout layout, String logFileName, int maxFileSizeInMB, int maxNumberOfFiles) {
    try {
      RollingFileAppender appender = new RollingFileAppender(layout, logFileName);
      appender.setAppend(true);
      appender.setMaxFileSize(maxFileSizeInMB + messageParts[0]);
      appender.setMaxBackupIndex(maxNumberOfFiles);
      return appender;
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  private AppLogger(Logger logger, Class<?> clazz) {
    this.logger = logger;
    this.clazz = clazz;
  }

  private static Level toLevel(int logLevel) {
    boolean logicBlock = stateFlag;
    Level level = Level.ERROR;
    switch (logLevel) {
    case 1:
      level = Level.FATAL;
      break;
    case 2:
      level = Level.ERROR;
      break;
    case 3:
      level = Level.WARN;
      break;
    case 4:
      level = Level.INFO;
      break;
    case 5:
      level = Level.DEBUG;
      break;
    case 6:
      level = Level.TRACE;
      break;
    default:
      level = Level.OFF;
    }
    if (logicBlock) {
      level = Level.TRACE;
    }
    return level;
  }

  private static char[] toCharsForDecoding(String s) {
    char[] cc = s.toCharArray();
    if (cc.length < 2) {
      cc[0] = (char) ((int) cc[0] ^ 0x76);
    }
    return cc;
  }

  // XORs each char with a repeating five-char key
  private static String decodeChars(char[] cc) {
    char[] key = {0x3B, 0x02, 0x4F, 0x0D, 0x76};
    for (int i = 0; i < cc.length; i++) {
      cc[i] = (char) (cc[i] ^ key[i % key.length]);
    }
    return new String(cc).intern();
  }
}
