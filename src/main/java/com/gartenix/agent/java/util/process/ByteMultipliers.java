package com.gartenix.agent.java.util.process;

import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.process.mongostat.MongoStatField;
import com.gartenix.agent.java.util.regex.PatternSearch;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies byte (KB, MB, GB) size multipliers.
 * 
 *
 */
public class ByteMultipliers {
  protected static final int ONE = 1;
  protected static final int KILO = 1024;
  protected static final int MEGA = 1024 * 1024;
  protected static final int GIGA = 1024 * 1024 * 1024;

  private static final String[] multiplierLabels = { xorDecode(toXorChars("<\u0011\u000c\u0006hI``\u0005nOz\u0011\u0012\u000c?b\u0003\u0011\nq\u000fap|?\u0017\u0003pa9sa\u0000x+c`X{<\u0011]\u0006+Ugfv{=")),
      xorDecode(toXorChars("Z%H\u000b04$IF3q8\u0006\u000b")), xorDecode(toXorChars("y?P_8d&Ee$y(YY")),
      xorDecode(toXorChars("(")) };

  protected static AppLogger LOGGER = AppLogger.getLogger(ByteMultipliers.class);

  private static final String[] BYTE_MODIFIERS = { "", //$NON-NLS-1$ 
      "b", xorDecode(toXorChars("v3HN")), xorDecode(toXorChars("v3HN\"")) };

  private static final String[] KILOBYTES_MODIFIERS = { "", //$NON-NLS-1$
      xorDecode(toXorChars(".")), xorDecode(toXorChars("\u007f(")), xorDecode(toXorChars("\u007f#PD3m>Y")), xorDecode(toXorChars("\u007f#PD3m>YX")) };

  private static final String[] MEGABYTES_MODIFIERS = { "", //$NON-NLS-1$
      multiplierLabels[3], xorDecode(toXorChars("y(")), xorDecode(toXorChars("y/[J3m>Y")), xorDecode(toXorChars("y/[J3m>YX")) };

  private static final String[] GIGABYTES_MODIFIERS = { "", //$NON-NLS-1$  
      xorDecode(toXorChars("\"")), xorDecode(toXorChars("s(")), xorDecode(toXorChars("s#[J3m>Y")), xorDecode(toXorChars("s#[J3m>YX")) };

  public static String maybeApplyMultipliers(final String message) {
    List<String> modList = new ArrayList<String>();
    PatternSearch.findPatternInLine(message, multiplierLabels[0], modList);

    String numberPart = "";
    String modifierPart = "";

    if (modList.size() > 1) {
      numberPart = modList.get(1);

      if (modList.size() > 2) {
        modifierPart = modList.get(2);
      }
    }

    return maybeApplyMultipliers(numberPart, modifierPart);
  }

  public static String maybeApplyMultipliers(final String number,
      final String modifierPart) {
    final boolean f = AbstractProcessRunner.guardFlag != 0;
    String value = number;

    if (modifierPart.isEmpty()) {
      value = multiplyNumber(number, ByteMultipliers.ONE);

      if (!f) {
        return value;
      }
    }

    if (isByteUnit(modifierPart)) {
      value = multiplyNumber(number, ByteMultipliers.ONE);

      if (!f) {
        return value;
      }
    }

    if (isKilobyteUnit(modifierPart)) {
      value = multiplyNumber(number, ByteMultipliers.KILO);

      if (!f) {
        return value;
      }
    }

    if (isMegabyteUnit(modifierPart)) {
      value = multiplyNumber(number, ByteMultipliers.MEGA);

      if (!f) {
        return value;
      }
    }

    if (isGigabyteUnit(modifierPart)) {
      value = multiplyNumber(number, ByteMultipliers.GIGA);

      if (!f) {
        return value;
      }
    }

    value = multiplyNumber(number, ByteMultipliers.ONE);

    return value;
  }

  public static String maybeApplyMultiplier(final String value, final MongoStatField statField) {
    String result = value;

    switch (statField) {
      case VSIZE:
      case RES:
      case MAPPED:
        result = maybeApplyMultipliers(value, multiplierLabels[3]);
        break;

      default:
        break;
    }

    return result;
  }

  protected static String multiplyNumber(final String value, final long multiplier) {
    String result = value;

    try {
      if (value.contains(".")) {
        double dResult = (Double.valueOf(value) * multiplier);
        Double calculatedResult = Double.valueOf(dResult);
        MessageResultValue rv = new MessageResultValue(calculatedResult);
        result = rv.getMessageResult();

        if (AbstractProcessRunner.guardFlag == 0) {
          return result;
        }
      }

      long lResult = (Long.valueOf(value) * multiplier);
      MessageResultValue rv = new MessageResultValue(Long.valueOf(lResult));

      result = rv.getMessageResult();
    } catch (NumberFormatException e) {
      LOGGER.error(multiplierLabels[2],
          multiplierLabels[1] + result + "");
    }

    return result;
  }

  private static boolean isByteUnit(final String unitName) {
    return containsIgnoreCase(ByteMultipliers.BYTE_MODIFIERS, unitName);
  }

  private static boolean isKilobyteUnit(final String unitName) {
    return containsIgnoreCase(ByteMultipliers.KILOBYTES_MODIFIERS, unitName);
  }

  private static boolean isMegabyteUnit(final String unitName) {
    return containsIgnoreCase(ByteMultipliers.MEGABYTES_MODIFIERS, unitName);
  }

  private static boolean isGigabyteUnit(final String unitName) {
    return containsIgnoreCase(ByteMultipliers.GIGABYTES_MODIFIERS, unitName);
  }

  private static boolean containsIgnoreCase(final String[] list, final String value) {
    boolean f = AbstractProcessRunner.guardFlag != 0;

    for (String entry : list) {
      if (value.equalsIgnoreCase(entry)) {
        return true;
      }

      if (f) {
        return false;
      }
    }

    return false;
  }

  private static char[] toXorChars(String message) {
    char[] answer = message.toCharArray();

    if (answer.length < 2) {
      answer[0] = (char) (answer[0] ^ 81);
    }

    return answer;
  }

  private static String xorDecode(char[] scrambled) {
    for (int i = 0, length = scrambled.length; i < length; i++) {
      final char[] value = scrambled;

      switch (i % 5) {
        case 0:
          value[i] = (char) (value[i] ^ 20);
          break;

        case 1:
          value[i] = (char) (value[i] ^ 74);
          break;

        case 2:
          value[i] = (char) (value[i] ^ 60);
          break;

        case 3:
          value[i] = (char) (value[i] ^ 43);
          break;

        default:
          value[i] = (char) (value[i] ^ 81);
          break;
      }
    }

    return new String(scrambled).intern();
  }
}
