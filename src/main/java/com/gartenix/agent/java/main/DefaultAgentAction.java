package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.AgentOption;
import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.active_check.ActiveCheckScheduler;
import com.gartenix.agent.java.main.active_check.ActiveCheckRetrieverTimer;
import com.gartenix.agent.java.main.file_sender.CompletedFileScheduler;
import com.gartenix.agent.java.main.heartbeat.HeartbeatTimer;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.network.FriendlyNameTimer;
import com.gartenix.agent.java.util.NamedThreadFactory;
import com.gartenix.agent.java.util.OsUtils;
import com.gartenix.agent.java.util.configuration.ConfigInitializer;
import com.gartenix.agent.java.util.configuration.ConfigReader;
import com.gartenix.agent.java.util.configuration.ConfigValidator;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;

import org.apache.commons.cli.CommandLine;

public class DefaultAgentAction extends AbstractAgentAction implements IFlexAgentServerAction {

    private static final AppLogger LOGGER = AppLogger.getLogger(DefaultAgentAction.class);

    private Thread activeCheckThread;
    private Thread serverSocketThread;

    private HeartbeatTimer heartBeatTimer;
    private CompletedFileScheduler completedFileSenderTimer;
    private ActiveCheckRetrieverTimer activeCheckRetrieverTimer;
    private FriendlyNameTimer friendlyNameTimer;

    private SocketListener serverSocketHandler;

    private static final String[] messages = new String[] {
            unmaskToString(toMaskedChars("\u0006!\u001aq")),
            unmaskToString(toMaskedChars("\u0001'\u000ef\u0006!6\u001db\u0017\u0000\u0000\u0000w\u0019\u0017'")),
            unmaskToString(toMaskedChars("B}_:B\\c")),
            unmaskToString(toMaskedChars("1<\u001ax\u0016R=\u0000`R\u0001'\u000ef\u0006R'\u0007qR\u0001<\u000c\u007f\u0017\u0006s\u0003}\u0001\u00066\u0001q\u0000Hs")),
            unmaskToString(toMaskedChars("4?\nl3\u00156\u0001`"))
    };

    DefaultAgentAction (ConfigReader reader, ConfigInitializer initializer, ConfigValidator validator){
        super(reader,initializer,validator);
    }

    @Override
    public void executeAction (CommandLine commandLine) throws Exception {
        fileName = commandLine.getOptionValue(AgentOption.CONFIG.getShortOption());

        super.executeAction(commandLine);

        logStartup(messages[4]);

        startFriendlyNameUpdates();

        startMongoStatsIfEnabled();
        startHeartbeat();
        startActiveCheck();
        startCompletedFileSender();
        startServerSocket();

        // register shutdown hook
        registerShutdownHook();
    }

    protected void startFriendlyNameUpdates() {
        if(OsUtils.isOsWindows()) {
            friendlyNameTimer = new FriendlyNameTimer();
            friendlyNameTimer.scheduleNetAdapterFriendlyNameMapUpdates();
        }
    }

    protected void  startHeartbeat () {
        heartBeatTimer = new HeartbeatTimer(config);
        heartBeatTimer.scheduleHeartbeats();
    }

    protected void startActiveCheck() {
        if (isActiveCheckEnabled(config)) {
            activeCheckRetrieverTimer = new ActiveCheckRetrieverTimer(config);
            activeCheckRetrieverTimer.scheduleActiveCheckRetrieval();

            activeCheckThread = createActiveCheckThread(config);
            activeCheckThread.start();
        }
    }

    protected void startCompletedFileSender () {
        if (isCompletedFileSenderEnabled(config)) {
            completedFileSenderTimer = new CompletedFileScheduler(config);
            completedFileSenderTimer.scheduleCompletedFileSender();
        }
    }

    protected void startServerSocket () throws Exception {
        boolean doOnceInDebugMode = breakAfterFirst;

        int port = config.getValueAsInt(ConfigKey.LISTEN_PORT);
        String ip = config.getValueAsString(ConfigKey.LISTEN_IP, messages[2]);

        try {
            serverSocketHandler = new SocketListener();
            serverSocketHandler.serverSocketInitialize(ip, port);

            serverSocketThread = new Thread(serverSocketHandler);
            serverSocketThread.setName(SocketListener.class.getSimpleName());
            serverSocketThread.setDaemon(false);
            serverSocketThread.start();
        } catch (Exception e) {
            LOGGER.warn(messages[1], messages[3]+e.getMessage());
            throw e;
        }

        if (AbstractMessageHandler.flag) { breakAfterFirst = !doOnceInDebugMode; }
    }

    protected void startMongoStatsIfEnabled() {
        String isMongostatEnabled = config.getValueAsString(ConfigKey.MONGOSTAT_ENABLED);

        if (messages[0].equals(isMongostatEnabled)) {
            startMongoStats();
        }
    }

    private boolean isActiveCheckEnabled (Configuration config) {
        boolean doOnceInDebugMode = breakAfterFirst;

        if (1 == config.getValueAsInt(ConfigKey.DISABLE_ACTIVE)) {
            if (!doOnceInDebugMode) { return false;}
        }

        return true;
    }

    private boolean isCompletedFileSenderEnabled (Configuration config) {
        return config.getValueAsInt(ConfigKey.AGENT_IMMEDIATE_MODE) == 0;
    }

    private Thread createActiveCheckThread (Configuration config) {
        ActiveCheckScheduler activeChecker = new ActiveCheckScheduler(config);

        return new NamedThreadFactory(ActiveCheckScheduler.class).newThread(activeChecker);
    }

    private void registerShutdownHook () {
        ListenerShutdownTask shutdownTargetTask = new ListenerShutdownTask(serverSocketHandler);

        Thread shutdownHook = new Thread(shutdownTargetTask);
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    private static char[] toMaskedChars(String s) {
        // short input gets an extra XOR on its first character
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 114);
        }
        return chars;
    }

    private static String unmaskToString(char[] array) {
        // XOR each character with a key chosen by its position modulo 5
        for (int i = 0, len = array.length; i < len; i++) {
            char unmask = 0;
            switch(i % 5) {
                case 0:  unmask = 114; break;
                case 1:  unmask = 83;  break;
                case 2:  unmask = 111; break;
                case 3:  unmask = 20;  break;
                default: unmask = 114; break;
            }
            array[i] = (char)(array[i] ^ unmask);
        }
        return new String(array).intern();
    }
}
