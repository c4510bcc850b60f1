/*
 * Fetches a web page through the parent handler and replaces the result with the first match of a
 * regular expression taken from parameter three, optionally cut to the length given in parameter
 * four. If nothing matches, the result becomes the FSC_EOF string; if the fetched result equals
 * the FSC_ERROR option name, it is left as it is.
 */
package com.gartenix.agent.java.message_handler.webpage_regexpression;

import com.gartenix.agent.java.enums.ResultCode;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.webpage_get.WebpageGetHandler;
import com.gartenix.agent.java.util.ConversionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexExtract extends WebpageGetHandler {

  public static final MessageParameter REGEX_INDEX = MessageParameter.THREE;
  public static final MessageParameter LENGTH_INDEX = MessageParameter.FOUR;

  //<editor-fold defaultstate="collapsed" desc="processMessage">
  @Override
  protected void doProcessMessage(MessageContext context) throws Exception {
    // Must run first, because it sets the message result that is read below as the page text.
    super.doProcessMessage(context);
    final String regex = context.getMessageParameter(REGEX_INDEX);
    final String extractLen = context.getMessageParameter(LENGTH_INDEX);
    String extracted = ResultCode.FSC_EOF.toString();
    final String webPageString = context.getMessageResultString();
    if (ResultCode.FSC_ERROR.getOptionName().equals(webPageString)) {
      return; // the page could not be fetched: keep the error
    }
    final Pattern pattern = Pattern.compile(regex);
    final Matcher matcher = pattern.matcher(webPageString);
    if (matcher.find()) {
      extracted = matcher.toMatchResult().group();
      // An empty length keeps the whole match.
      if (!extractLen.isEmpty()) {
        // Math.min keeps substring in range: a length of "5" on the match "abcdefgh" gives
        // "abcde", while "20" keeps all eight characters.
        extracted = extracted.substring(0, Math.min(ConversionUtils.convertToInt(extractLen), extracted.length()));
      }
    }
    context.setMessageResult(new MessageResultValue(extracted));
  }
  //</editor-fold>

}
