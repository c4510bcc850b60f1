package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.mongo.StatsCollectionTimer;
import com.gartenix.agent.java.main.mongo.StatsTask;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.cpu_utilization.CpuUtilizationTimer;
import com.gartenix.agent.java.util.FileWriterUtil;
import com.gartenix.agent.java.util.ConversionUtils;
import com.gartenix.agent.java.util.buildinfo.BuildInfo;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.ConfigInitializer;
import com.gartenix.agent.java.util.configuration.ConfigReader;
import com.gartenix.agent.java.util.configuration.ConfigValidator;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.sigar.SigarHolder;

import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Level;

public abstract class AbstractAgentAction implements IFlexAgentServerAction {

    private static final AppLogger LOGGER = AppLogger.getLogger(DefaultAgentAction.class);

    protected CommandLine commandLine;
    protected String fileName;
    protected Configuration config;
    protected ConfigReader reader;
    protected ConfigValidator validator;
    protected ConfigInitializer initializer;

    protected CpuUtilizationTimer cpuUtilizationTimer;
    protected StatsCollectionTimer mongoCollectionTimer;

    public static boolean breakAfterFirst;

    public static boolean TRUE;

    private static final String[] messages = new String[] {
            unmaskToString(toMaskedChars("\\\u0001\r")),
            unmaskToString(toMaskedChars("\u0010SJ<\r\u0012ZD\u0018\u0017\u000e]Y\u0016\r\u0012")),
            unmaskToString(toMaskedChars("?SC\u0019\u000b\u001bI_\u001e\u0016\u0015SCEB")),
            unmaskToString(toMaskedChars("J\u000c\u001dOR")),
            unmaskToString(toMaskedChars("SH@\u000fM\u001aPH\u0007\u0003\u001bYC\u000bM\u001aPH\u0007\u0003\u001bYC\u000bL\u0010SJ")),
            unmaskToString(toMaskedChars("/HL\r\u0016\u0015RJ_")),
            unmaskToString(toMaskedChars("\u0010SJ,\u0016\u001dNY\n\u0012")),
            unmaskToString(toMaskedChars("/HL\r\u0016\u0019X\r")),
            unmaskToString(toMaskedChars("5R[\u001e\u000e\u0015X\r\u001c\r\u0012ZD\u0018\u0017\u000e]Y\u0016\r\u0012")),
            unmaskToString(toMaskedChars("5R[\u001e\u000e\u0015X\r\u001c\r\u0012ZD\u0018\u0017\u000e]Y\u0016\r\u0012\u001cF\u001a\u001bF\u001c"))
    };

    AbstractAgentAction(ConfigReader reader, ConfigInitializer init, ConfigValidator validator){
        this.reader = reader;
        this.validator = validator;
        this.initializer = init;
    }

    @Override
    public void executeAction (CommandLine commandLine) throws Exception {
        this.commandLine = commandLine;

        loadConfiguration();
        setupLogging();

        writePidFile();

        startCpuMonitoring();
    }

    protected void loadConfiguration () {
        // read the configuration file
        config = BaseConfiguration.getInstance();

        reader.read(fileName, config.getContents());

        //add missing values with default values
        initializer.setDefaultIfEmpty(config.getContents());

        validateConfiguration();
    }

    public void validateConfiguration(){
        boolean doOnceInDebugMode = breakAfterFirst;

        List<ConfigKey> invalidKeys = validator.validate(config);

        if (0 < invalidKeys.size()) {
            for (ConfigKey key: invalidKeys) {
                System.out.println(messages[9]+ key);

                if (doOnceInDebugMode) { break; }
            }

            throw new RuntimeException(messages[8]);
        }
    }

    protected void  setupLogging () {
        int logLevel = config.getValueAsInt(ConfigKey.DEBUG_LEVEL, "3");
        String logPath = config.getValueAsString(ConfigKey.LOG_FILE, messages[4]);
        int logLimit = config.getValueAsInt(ConfigKey.LOG_FILE_SIZE, "1");
        int logBackupCount = 5;

        AppLogger.initializeLogging(logLevel, logPath, logLimit, logBackupCount);
    }

    protected void logStartup (String agentTitle) {
        boolean doOnceInDebugMode = breakAfterFirst;

        LOGGER.info(messages[6], messages[5]+agentTitle);

        BuildInfo buildInfo = new BuildInfo();

        LOGGER.info(messages[6], agentTitle + " " + buildInfo.getVersion() + " build "+buildInfo.getBuildTag());

        if (LOGGER.isEnabledFor(Level.DEBUG)) {
            logConfiguration(config);
        }
        LOGGER.info(messages[6], messages[7]+agentTitle);

        if (doOnceInDebugMode) { AbstractMessageHandler.flag = !AbstractMessageHandler.flag; }
    }

    private void logConfiguration (Configuration config) {
        boolean doOnceInDebugMode = breakAfterFirst;

        for (ConfigKey key : ConfigKey.values()) {
            String name = key.name();
            String value = config.getValueAsString(key);

            String message = messages[2] + name + messages[0] + value;

            LOGGER.debug(messages[1], message);

            if (doOnceInDebugMode) { break; }
        }
    }

    protected void writePidFile() {
        String file = config.getValueAsString(ConfigKey.PID_FILE);
        String data = ConversionUtils.convertToString(SigarHolder.getInstance().getPid());
        FileWriterUtil fileWriter = new FileWriterUtil();
        fileWriter.createFileWithContents(file, data);
    }

    protected  void startCpuMonitoring() {
        cpuUtilizationTimer = new CpuUtilizationTimer();
        cpuUtilizationTimer.scheduleCpuStatsCollection();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {}
    }

    protected  void startMongoStats() {
        StatsTask target  = new StatsTask(config);
        long period = config.getValueAsLong(ConfigKey.MONGO_STAT_COLLECTION_PERIOD_MILLI_SEC, messages[3]);
        mongoCollectionTimer = new StatsCollectionTimer(target, period);
        mongoCollectionTimer.scheduleStatsCollection();

        pauseBriefly();
    }

    protected void pauseBriefly () {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {}
    }

    private static char[] toMaskedChars(String s) {
        // short input gets an extra XOR on its first character
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 98);
        }
        return chars;
    }

    private static String unmaskToString(char[] array) {
        // XOR each character with a key chosen by its position modulo 5
        for (int i = 0, len = array.length; i < len; i++) {
            char unmask = 0;
            switch(i % 5) {
                case 0:  unmask = 124; break;
                case 1:  unmask = 60;  break;
                case 2:  unmask = 45; break;
                case 3:  unmask = 127;  break;
                default: unmask = 98;  break;
            }
            array[i] = (char)(array[i] ^ unmask);
        }
        return new String(array).intern();
    }
}
