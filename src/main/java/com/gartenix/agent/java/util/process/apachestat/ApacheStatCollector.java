package com.gartenix.agent.java.util.process.apachestat;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.StatMetric;
import com.gartenix.agent.java.main.stratis.Protocol;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.webpage_get.PageRetriever;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.process.ByteMultipliers;
import com.gartenix.agent.java.util.process.MetricCollector;
import com.gartenix.agent.java.util.regex.PatternSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects apache server stats by retrieving and parsing its status page
 * 
 */
public class ApacheStatCollector implements MetricCollector {

    private static final String SERVER_STATUS = xorDecode(toXorChars("Ix\u00038h\u0003yK9j\u0007\u007f\u00139!\u0007~\u0012%"));
    private static AppLogger LOGGER = AppLogger.getLogger(ApacheStatCollector.class);

    @Override
    public Map<String, String> collectSample(Configuration config) {
        boolean fc = toggleFlag;
        Map<String, String> metrics = new HashMap<String, String>();

        try {
            // Init retriever
            configureRetriever(config, retriever);

            // get current snapshot
            String html = retriever.retrieve();

            // parse response
            if (html != null && !html.isEmpty()) {
                parseStats(metrics, html);
                if (!fc) {
                    return metrics;
                }
                AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
            }
            LOGGER.error(strings[0], strings[1]);
        } catch (Exception e) {
            LOGGER.error(strings[3], strings[2] + e.getMessage());
        }

        return metrics;
    }

    private void configureRetriever(Configuration config, PageRetriever retriever) {
        String host = config.getValueAsString(ConfigKey.APACHE_HOST, strings[5]);
        String port = config.getValueAsString(ConfigKey.APACHE_PORT, strings[4]);
        String uri = SERVER_STATUS;

        retriever.setHost(host);
        retriever.setPort(port);
        retriever.setPath(uri);
        retriever.setProtocol(Protocol.HTTP);
    }

    private void parseStats(Map<String, String> metrics, String html) {
        if (null == html || html.isEmpty()) return;

        extractMetric(metrics, html, StatMetric.REQS_PER_SEC);
        extractMetric(metrics, html, StatMetric.BYTES_PER_SEC);
        extractMetric(metrics, html, StatMetric.BYTES_PER_REQ);
    }

    private void extractMetric(Map<String, String> metrics, String html, StatMetric metric) {
        List<String> groups = new ArrayList<String>();

        PatternSearch.findPatternInLine(html, metric.getPattern(), groups);

        if (groups.size() > 1) {
            String value = groups.get(1);
            metrics.put(metric.getName(), ByteMultipliers.maybeApplyMultipliers(value));
        }
    }

    private static final String[] strings = new String[6];
    private PageRetriever retriever;
    
    static {
        int index = 0;

        strings[index++] = xorDecode(toXorChars("\u0005d\n&{\u0005\u007f5+s\u0016g\u0003"));
        strings[index++] = xorDecode(toXorChars("#f\u0016>gFJ\u0016+}\u000enF9j\u0007\u007f\u00139>\u0016j\u0001/"));
        strings[index++] = xorDecode(toXorChars("%j\u0008$q\u0012+\u0014/\u007f\u0002+\u0012\"{FJ\u0016+}\u000enF9j\u0007\u007f\u00139>\u0016j\u0001/$F"));
        strings[index++] = xorDecode(toXorChars("\u0005d\n&{\u0005\u007f5+s\u0016g\u0003"));
        strings[index++] = xorDecode(toXorChars("^;"));
        strings[index] = xorDecode(toXorChars("\nd\u0005+r\u000ed\u0015>"));
    }

    public ApacheStatCollector(PageRetriever retriever) {
        this.retriever = retriever;
    }
    private static char[] toXorChars(final String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 30;

        return chars;
    }

    public static boolean toggleFlag = false;

    private static String xorDecode(char[] cipher) {
        for (int i = 0, m = cipher.length, k; m > i; i++) {
            switch (i %5) {
                case 0: k = 'f'; break;
                case 1: k = 11; break;
                case 2: k = 'f'; break;
                case 3: k = 'J'; break;
                default: k = 30; break;
            }
            cipher[i] ^= k;
        }
        return new String(cipher).intern();
    }
}
