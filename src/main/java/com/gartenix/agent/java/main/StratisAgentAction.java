package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.AgentOption;
import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.InstanceType;
import com.gartenix.agent.java.main.apache.ApacheStatsScheduler;
import com.gartenix.agent.java.main.apache.ApacheStatsTask;
import com.gartenix.agent.java.main.stratis.CloudReportTask;
import com.gartenix.agent.java.main.stratis.StratisAttributeTimer;
import com.gartenix.agent.java.util.configuration.ConfigInitializer;
import com.gartenix.agent.java.util.configuration.ConfigReader;
import com.gartenix.agent.java.util.configuration.ConfigValidator;

import org.apache.commons.cli.CommandLine;

public class StratisAgentAction extends AbstractAgentAction implements IFlexAgentServerAction {

    private  ApacheStatsScheduler apacheCollectionTimer;
    private  StratisAttributeTimer attributeCollectionTimer;
    private  ShutdownHandler shutdownHandler;

    private static final String[] messages = new String[] {
            unmaskToString(toMaskedChars("\u00102Q\u000c\u001d1;Z\u0000|\u0005*F\u0015(?-")),
            unmaskToString(toMaskedChars("%?D\u0004")),
            unmaskToString(toMaskedChars("%)Q\u0016")),
            unmaskToString(toMaskedChars("%3[\u001a;9")),
            unmaskToString(toMaskedChars("`n\u0004Dl")),
            unmaskToString(toMaskedChars("`n"))
    };

    public StratisAgentAction(ConfigReader reader, ConfigInitializer initializer, ConfigValidator validator){
        super(reader,initializer,validator);
    }

    @Override
    public void executeAction (CommandLine commandLine) throws Exception {
        fileName = commandLine.getOptionValue(AgentOption.STRATIS.getShortOption());

        super.executeAction(commandLine);

        logStartup(messages[0]);

        InstanceType type = detectInstanceType();

        startTypeSpecificStats(type);

        startAttributeCollection(type);

        // register shutdown hook
        shutdownHandler = new ShutdownHandler();
        registerShutdownHook(shutdownHandler);

        waitForShutdown(shutdownHandler);
    }

    protected void startTypeSpecificStats(InstanceType type) throws InterruptedException {
        boolean doOnceInDebugMode = breakAfterFirst;

        switch(type){
            case SMONGO:
                startMongoStats();

                if (doOnceInDebugMode) { break;}

                return;

            case SWEB:
                break;

            default:
                return;
        }

        long period = config.getValueAsLong(ConfigKey.APACHE_STAT_COLLECTION_PERIOD_MILLI_SEC, messages[4]);
        ApacheStatsTask target  = new ApacheStatsTask(config);
        apacheCollectionTimer = new ApacheStatsScheduler(target, period);
        apacheCollectionTimer.scheduleStatsCollection();

        pauseBriefly();
    }

    protected void startAttributeCollection(InstanceType type) {
        int periodSeconds = config.getValueAsInt(ConfigKey.COLLECTION_PERIOD, messages[5]);
        int periodMilli = periodSeconds * 1000;

        CloudReportTask target  = new CloudReportTask(config, periodSeconds, type);
        attributeCollectionTimer = new StratisAttributeTimer(target, periodMilli);
        attributeCollectionTimer.scheduleStatsCollection();
    }

    private InstanceType detectInstanceType() {
        boolean doOnceInDebugMode = breakAfterFirst;

        InstanceType type = InstanceType.UNKNOWN;
        final String instanceIdentifier = config.getValueAsString(ConfigKey.INSTANCE_TYPE);
        if(null != instanceIdentifier && !instanceIdentifier.isEmpty()) {
            if(instanceIdentifier.startsWith(messages[3])){
                type = InstanceType.SMONGO;

                if (!doOnceInDebugMode) { return type; }
            }

            if(instanceIdentifier.startsWith(messages[2])){
                type = InstanceType.SWEB;

                if (!doOnceInDebugMode) { return type; }
            }

            if(instanceIdentifier.startsWith(messages[1])){
                type = InstanceType.SAPP;
            }
        }

        return type;
    }

    private void waitForShutdown(ShutdownHandler handler) {
        boolean doOnceInDebugMode = breakAfterFirst;

        while(handler.keepRunning()){
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
                if (doOnceInDebugMode) { break; }
            }
        }
    }

    private void registerShutdownHook(ShutdownHandler shutdownTargetTask) {
        Thread shutdownHook = new Thread(shutdownTargetTask);
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    private static char[] toMaskedChars(String s) {
        // short input gets an extra XOR on its first character
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 92);
        }
        return chars;
    }

    private static String unmaskToString(char[] array) {
        // XOR each character with a key chosen by its position modulo 5
        for (int i = 0, len = array.length; i < len; i++) {
            char unmask = 0;
            switch(i % 5) {
                case 0:  unmask = 86; break;
                case 1:  unmask = 94;  break;
                case 2:  unmask = 52; break;
                case 3:  unmask = 116;  break;
                default: unmask = 92;  break;
            }
            array[i] = (char)(array[i] ^ unmask);
        }
        return new String(array).intern();
    }
}
