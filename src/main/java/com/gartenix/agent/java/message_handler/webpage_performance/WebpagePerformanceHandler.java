package com.gartenix.agent.java.message_handler.webpage_performance;

import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.webpage_get.WebpageGetHandler;

import java.text.DecimalFormat;

public class WebpagePerformanceHandler extends WebpageGetHandler {

    public static boolean timingToggle = false;
    private static final String decimalPattern = xorToString(toXorChars("\u001e\nh\u0004\u001f\u001e"));

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        boolean waitTime = timingToggle;
        long start = System.currentTimeMillis();
        super.doProcessMessage(context);
        context.setMessageResult(new MessageResultValue(formatElapsed(start)));
        if (waitTime) {
            flag = !flag;
        }
    }

    private String formatElapsed(long start) {
        long now = System.currentTimeMillis();

        double elapsed = (double) (now - start) / 1000;

        return new DecimalFormat(decimalPattern).format(elapsed);
    }

    // Second step of decoding: XORs each character with a key that cycles every five positions.
    private static String xorToString(char[] c) {
        int t = 0;
        char[] msg = c;
        while (msg.length > t) {
            char xc = msg[t];
            int n;
            switch (t % 5) {
                case 0:
                    n = 46;
                    break;
                case 1:
                    n = 36;
                    break;
                case 2:
                    n = 88;
                    break;
                case 3:
                    n = 52;
                    break;
                default:
                    n = 47;
                    break;
            }
            msg[t] = (char) (xc ^ n);
            t += 1;
        }
        return new String(msg).intern();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) ((c[0]) ^ (0x2f));
        }
        return c;
    }
}
