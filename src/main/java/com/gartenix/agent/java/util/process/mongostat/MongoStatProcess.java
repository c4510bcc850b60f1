package com.gartenix.agent.java.util.process.mongostat;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.sigar.SigarHolder;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.network.SigarLocalIpResolver;
import com.gartenix.agent.java.util.process.AbstractProcessRunner;
import com.gartenix.agent.java.util.process.ProcessCommand;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * General mongo process runner
 * 
 */
public class MongoStatProcess extends AbstractProcessRunner {

    private String command;
    private String host;
    private String passwd;
    private String port;
    private String user;
    private static AppLogger LOGGER = AppLogger.getLogger(MongoStatProcess.class);

    public MongoStatProcess(String command, String passwd, String port, String user) {
        super();
        this.command = command;
        this.host = lookupLocalIp();
        this.passwd = passwd;
        this.port = port;
        this.user = user;
    }
    private static final String[] strings = {xorDecode(toXorChars("\u000f0")), xorDecode(toXorChars("\u000f5")),
            xorDecode(toXorChars("\u0002h@C7J \u000cI=P6M\u00006\u0002t")), xorDecode(toXorChars("\u000fh\u001dB*V")), xorDecode(toXorChars("\u000fh\u0005B+V")),
            xorDecode(toXorChars("N*\u0002F-R\u0009\u0002N9N\u000c\u001d")), xorDecode(toXorChars("a$\u0003C7Ve\u000bD6Fe\u0019E=\u0002)\u0002N9Ne$}b\u0002"))};

    @Override
    protected List<ProcessCommand> createCommands() {
        int fc = MongoStatField.fieldFlag;
        List<ProcessCommand> commands = new ArrayList<ProcessCommand>();

        List<String> args = new ArrayList<String>();

        args.add(command);
        args.addAll(Arrays.asList(strings[2].trim().split(" ")));

        appendOption(args, strings[4], this.host);
        // an empty password option makes the tool read the password from its standard input (see writeInput)
        if (null != this.passwd && this.passwd.length() > 0) args.addAll(Arrays.asList(strings[1], ""));
        appendOption(args, strings[3], this.port);
        appendOption(args, strings[0], this.user);

        String[] commandArgs = args.toArray(new String[args.size()]);

        commands.add(new ProcessCommand(commandArgs, null, null));

        if (AbstractMessageHandler.flag) {
            fc++;
            MongoStatField.fieldFlag = fc;
        }

        return commands;
    }

    private void appendOption(List<String> args, String option, String value) {
        if (null == value || value.length() <= 0) return;

        args.add(option);
        args.add(value);
    }

    @Override
    protected void writeInput(OutputStream input) throws IOException {
        if (null != passwd && passwd.length() > 0) input.write((passwd + "\n").getBytes());
        input.close();
    }

    private String lookupLocalIp() {
        String localIP = null;
        SigarLocalIpResolver resolver = new SigarLocalIpResolver(SigarHolder.getInstance());

        try {
            localIP = resolver.getLocalIp();
        } catch (Exception e) {
            LOGGER.error(strings[5], strings[6] + e.getMessage());
        }
        return localIP;
    }
    private static char[] toXorChars(final String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 88;

        return chars;
    }

    private static String xorDecode(char[] cipher) {
        for (int i = 0, m = cipher.length, k; m > i; i++) {
            switch (i %5) {
                case 0: k = '"'; break;
                case 1: k = 'E'; break;
                case 2: k = 'm'; break;
                case 3: k = '-'; break;
                default: k = 88; break;
            }
            cipher[i] ^= k;
        }
        return new String(cipher).intern();
    }
}
