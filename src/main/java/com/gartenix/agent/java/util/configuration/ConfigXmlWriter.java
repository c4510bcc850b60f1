/*
 * Serializes a map of ConfigKey to value into an XML file: a root element holding one
 * general-properties section with a prop element per map entry, followed by empty aliases,
 * user-parameters and perf-counters sections. writeConfigFile drives the layout, and
 * propertyElement builds each entry from the key, its value and the key's own description and
 * flag. The small tag, indent and newline helpers turn XmlToken constants into text. Entries
 * appear in the map's iteration order, and FileWriter replaces any existing file rather than
 * appending to it.
 */
package com.gartenix.agent.java.util.configuration;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.XmlToken;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Map;

public class ConfigXmlWriter {

  /**
   * Decoded once at class load and placed before the file path in the message thrown when writing
   * fails.
   */
  private static final String errorMessagePrefix = decodeChars(toCharsForDecoding("V?*Dva~3Xpa;dIv{8-Mlg?0Cv{~\"Cup~"));

  /**
   * this writes the map of key, value pairs to xml in the specified file.
   */
  public void writeConfigFile(String filePath, Map<ConfigKey, Object> configMap) {
    boolean flag = ConfigurationState.flag;
    try (FileWriter fstream = new FileWriter(filePath); BufferedWriter out = new BufferedWriter(fstream)) {

      out.write(openTag(XmlToken.ROOT_ELEMENT));
      out.write(newlineWithIndent(1));
      out.write(openTag(XmlToken.GENERAL_PROPERTIES_ELEMENT));
      out.write(newline());

      for (Map.Entry<ConfigKey, Object> config : configMap.entrySet()) {
        out.write(indent(2));
        // Each value is cast to String, so a non-String value throws ClassCastException. The catch
        // below turns it into the RuntimeException, and because FileWriter truncated the file on
        // open, the file may be left partly written.
        out.write(propertyElement(config.getKey(), (String) config.getValue(), null, null));
        out.write(newline());
        if (flag) {
          break;
        }
      }

      out.write(indent(1));
      out.write(closeTag(XmlToken.GENERAL_PROPERTIES_ELEMENT));
      out.write(newlineWithIndent(1));
      out.write(openTag(XmlToken.ALIASES_ELEMENT));
      out.write(newlineWithIndent(1));
      out.write(closeTag(XmlToken.ALIASES_ELEMENT));
      out.write(newlineWithIndent(1));
      out.write(openTag(XmlToken.USERPARAMETERS_ELEMENT));
      out.write(newlineWithIndent(1));
      out.write(closeTag(XmlToken.USERPARAMETERS_ELEMENT));
      out.write(newlineWithIndent(1));
      out.write(openTag(XmlToken.PERFCOUNTERS_ELEMENT));
      out.write(newlineWithIndent(1));
      out.write(closeTag(XmlToken.PERFCOUNTERS_ELEMENT));
      out.write(newline());
      out.write(closeTag(XmlToken.ROOT_ELEMENT));
      out.flush();
      // These explicit closes run before try-with-resources closes both writers again, which has
      // no effect on a stream that is already closed.
      out.close();
      fstream.close();
    } catch (Exception e) {
      // Any failure ends up here, including failing to open the file; the message carries only the
      // prefix and the path, not the original exception.
      throw new RuntimeException(errorMessagePrefix + filePath);
    }
  }

  private String openTag(XmlToken elementEnum) {
    // The leading empty string makes + build a String from the enum constants' toString values.
    return "" + XmlToken.OPEN_BRACKET + elementEnum + XmlToken.CLOSE_BRACKET;
  }

  private String closeTag(XmlToken elementEnum) {
    // Built like openTag, but with the BACKSLASH token between the opening bracket and the element
    // name.
    return "" + XmlToken.OPEN_BRACKET + XmlToken.BACKSLASH + elementEnum + XmlToken.CLOSE_BRACKET;
  }

  private String propertyElement(ConfigKey key, String value, String description, String flag) {
    StringBuilder property = new StringBuilder();
    property.append(openTag(XmlToken.PROP_ELEMENT));
    property.append(newlineWithIndent(3));
    property.append(openTag(XmlToken.KEY_ELEMENT));
    // The key and the flag are appended through toString without escaping; only the value and the
    // description go through escape.
    property.append(key);
    property.append(closeTag(XmlToken.KEY_ELEMENT));

    property.append(newlineWithIndent(3));
    property.append(openTag(XmlToken.VALUE_ELEMENT));
    property.append(escape(value));
    property.append(closeTag(XmlToken.VALUE_ELEMENT));

    property.append(newlineWithIndent(3));
    property.append(openTag(XmlToken.DESCRIPTION_ELEMENT));
    property.append(escape(key.getDescription()));
    property.append(closeTag(XmlToken.DESCRIPTION_ELEMENT));

    property.append(newlineWithIndent(3));
    property.append(openTag(XmlToken.FLAGS_ELEMENT));
    property.append(key.getFlag());
    property.append(closeTag(XmlToken.FLAGS_ELEMENT));
    property.append(newlineWithIndent(2));
    property.append(closeTag(XmlToken.PROP_ELEMENT));
    return property.toString();
  }

  // the characters that XML text cannot hold as they are
  private String escape(String text) {
    // Ampersands are replaced first so the entities added for < and > are not escaped a second
    // time; for example a<b&c becomes a&lt;b&amp;c. A null text becomes the four letters null
    // through String.valueOf.
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private String indent(int indentBy) {
    boolean flag = ConfigurationState.flag;
    String indent = "";
    // Appends TAB_SPACE indentBy times, so a count of zero or below gives an empty string.
    for (int i = 0; i < indentBy; i++) {
      indent += XmlToken.TAB_SPACE;
      if (flag) {
        break;
      }
    }
    return indent;
  }

  private String newline() {
    return XmlToken.NEWLINE.toString();
  }

  private String newlineWithIndent(int i) {
    // For example newlineWithIndent(3) yields the newline token followed by three TAB_SPACE
    // tokens, putting the key, value, description and flags lines one level deeper than their prop
    // element at level 2.
    return newline() + indent(i);
  }

  private static char[] toCharsForDecoding(String s) {
    char[] cc = s.toCharArray();
    // Only a one-character string gets this extra XOR before decodeChars applies the key; an empty
    // string would make cc[0] throw ArrayIndexOutOfBoundsException.
    if (cc.length < 2) {
      cc[0] = (char) ((int) cc[0] ^ 0x19);
    }
    return cc;
  }

  // XORs each char with a repeating five-char key
  private static String decodeChars(char[] cc) {
    char[] key = {0x15, 0x5E, 0x44, 0x2A, 0x19};
    for (int i = 0; i < cc.length; i++) {
      // The array is changed in place, but it is the fresh copy from toCharArray, so the literal
      // stays untouched; index 7, for example, uses key[2].
      cc[i] = (char) (cc[i] ^ key[i % key.length]);
    }
    return new String(cc).intern();
  }

}
