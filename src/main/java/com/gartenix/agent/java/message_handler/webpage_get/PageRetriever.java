package com.gartenix.agent.java.message_handler.webpage_get;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.ResultCode;
import com.gartenix.agent.java.main.stratis.Protocol;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.ConversionUtils;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class PageRetriever {
    private static AppLogger LOGGER = AppLogger.getLogger(PageRetriever.class);
    private static Configuration CONFIG = BaseConfiguration.getInstance();
    private static final String[] messages = {decodeString(xorToChars("\u0005\u000f\u0008Y]\u0001\u000f\u0018L")), decodeString(xorToChars("XR\\\u0016\u0001GPE\u0009")),
            decodeString(xorToChars("ZP[\u0008")), decodeString(xorToChars("XP[\u0008")),
            decodeString(xorToChars("*\u000f\u0005VT\n\u0014\u0002W_I\u0014\u0002UT\r@\u0004MES@")),
            decodeString(xorToChars("*\u0001\u0005V^\u001d@\u000c]EI\u0014\u0003]\u0011\u0019\u0001\u000c]\u000bI")), decodeString(xorToChars("\u001b\u0005\u001fJX\u000c\u0016\u000e")), decodeString(xorToChars("QP"))};

    // First step of decoding an obfuscated string constant.
    private static char[] xorToChars(String x5) {
        char[] ca0 = x5.toCharArray();
        if (ca0.length < 2) {
            ca0[0] ^= 0x31;
        }
        return ca0;
    }

    // Second step: XORs each character with a key that cycles every five positions.
    private static String decodeString(char[] xorChars) {
        char[] ca = xorChars;
        int i0 = 0;
        while (ca.length > i0) {
            int key;
            switch (i0 % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 49;
                    break;
            }
            ca[i0] ^= key;
            i0 = i0 + 1;
        }
        return new String(ca).intern();
    }

    private String host;
    private String port;
    private Protocol protocol;
    private String path;

    public PageRetriever() {
        protocol = Protocol.HTTP;
        host = messages[0];
        port = messages[7];
        path = "/";
    }

    public PageRetriever(Protocol protocol, String hostName, String port, String path) {
        this.protocol = protocol;
        this.host = hostName;
        this.port = port;
        this.path = path;
    }

    public String retrieve() throws Exception {
        int state = WebpageGetHandler.toggleState;
        String result = "";
        final HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), getConnectionTimeout(host));
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), getConnectionTimeout(host));

        HttpHost host  = new HttpHost(this.host, ConversionUtils.convertToInt(port, WebpageGetHandler.DEFAULT_PORT), protocol.getName());
        HttpGet get = new HttpGet(this.path);
        try {
            HttpResponse httpResponse = httpClient.execute(host, get);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                result = EntityUtils.toString(httpEntity);
            }
        } catch (ConnectTimeoutException e) {
            LOGGER.debug(messages[6], messages[4] + this.host);
            result = ResultCode.FSC_ERROR.getOptionName();
        } catch (Exception e) {
            LOGGER.debug(messages[6], messages[5] + e.getMessage());
            result = ResultCode.FSC_ERROR.getOptionName();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        if (AbstractMessageHandler.flag) {
            state++;
            WebpageGetHandler.toggleState = state;
        }
        return result;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String hostName) {
        this.host = hostName;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    private boolean isLocalHost(String host) {
        return host.equals(messages[0]) || host.equals(messages[1]);
    }

    private int getConnectionTimeout(String host) {
        if (isLocalHost(host)) {
            return CONFIG.getValueAsInt(ConfigKey.LOCAL_SOCKET_TIMEOUT_MILLISEC, messages[3]);
        }
        return CONFIG.getValueAsInt(ConfigKey.SOCKET_TIMEOUT_MILLISEC, messages[2]);
    }
}
