/*
 * Lists every key the configuration file may hold, each pairing the exact spelling used in the
 * file with a one-line description. toString returns that spelling, so a key can be concatenated
 * straight into file text. fromString turns a spelling read from a file back into its constant and
 * rejects anything unknown with a checked exception. Code elsewhere passes the constants to the
 * configuration getters, as EntryFileFactory does with AGENT_IMMEDIATE_MODE and AgentMetricsTimer
 * does with TIMEOUT.
 */
package com.gartenix.agent.java.enums;

import com.gartenix.agent.java.main.exceptions.InvalidConfigKeyException;

/**
 * The keys of the configuration file. toString() gives the key as it is written in the file.
 */
public enum ConfigKey {
    /**
     * EntryFileFactory reads this as an int when it first builds the shared sender: 0 gives a
     * FileDataSender backed by a FileStoreAndForward, and any other value gives a
     * SocketDataSender. The sender is built only once, so changing this value later does not swap
     * it.
     */
    AGENT_IMMEDIATE_MODE("AgentImmediateMode", "1 sends active check values at once, 0 stores them and forwards them in batches"),
    AGENT_SERVICE_NAME("AgentServiceName", "Name of the agent service"),
    AGENT_SERVICE_START("AgentServiceStart", "Command that starts the agent"),
    AGENT_SERVICE_STOP("AgentServiceStop", "Command that stops the agent"),
    AGENT_STORE_COUNT("AgentStoreCount", "Number of stored values that completes a batch file"),
    AGENT_STORE_DURATION_SECONDS("AgentStoreDurationSeconds", "Seconds after which a batch file is completed"),
    APACHE_HOST("ApacheHost", "Host of the Apache server status page"),
    APACHE_PORT("ApachePort", "Port of the Apache server status page"),
    APACHE_STAT_COLLECTION_PERIOD_MILLI_SEC("ApacheStatCollectionPeriodMilliSec", "Apache statistics sampling period in milliseconds"),
    APACHE_STAT_ENABLED("ApacheStatEnabled", "Whether Apache statistics are sampled"),
    ATTRIBUTES("Attributes", "Attributes reported to the cloud endpoint"),
    CLOUD_IP("CloudIP", "Address of the cloud endpoint"),
    COLLECTION_PERIOD("CollectionPeriod", "Attribute collection period in seconds"),
    DEBUG_LEVEL("DebugLevel", "Log level from 0 (off) to 6 (trace)"),
    DISABLE_ACTIVE("DisableActive", "1 disables active checks"),
    EDGE_SERVICES_HTTP_PORTS("EdgeServicesHttpPorts", "HTTP ports of the edge services"),
    EDGE_SERVICES_HTTPS_PORTS("EdgeServicesHttpsPorts", "HTTPS ports of the edge services"),
    EMAIL_DELEGATE_COMMAND("EmailDelegateCommand", "Command that starts the e-mail delegate"),
    EMAIL_DELEGATE_ENABLED("EmailDelegateEnabled", "Whether the e-mail delegate is used"),
    EMAIL_DELEGATE_HOSTNAME("EmailDelegateHostname", "Host of the e-mail delegate"),
    EMAIL_DELEGATE_HOSTNAME_PREFIX("EmailDelegateHostnamePrefix", "Option that passes the host to the e-mail delegate"),
    EMAIL_DELEGATE_PARAMETERS("EmailDelegateParameters", "Parameters of the e-mail delegate"),
    EMAIL_DELEGATE_PORT("EmailDelegatePort", "Port of the e-mail delegate"),
    EMAIL_DELEGATE_PORT_PREFIX("EmailDelegatePortPrefix", "Option that passes the port to the e-mail delegate"),
    ENABLE_REMOTE_COMMANDS("EnableRemoteCommands", "1 allows remote commands"),
    ENABLE_SENTINEL("EnableSentinel", "1 enables the sentinel"),
    FSEDITION_FILE("FsEditionFile", "File whose first line names the edition"),
    GLOBAL_PROP_FILE("GlobalPropFile", "File of Key=value lines added to the configuration"),
    HOSTNAME("Hostname", "Host name the agent reports to the server"),
    INSTANCE_TYPE("InstanceType", "Edition read from the edition file"),
    JMX_DELEGATE_COMMAND("JmxDelegateCommand", "Command that starts the JMX delegate"),
    JMX_DELEGATE_ENABLED("JmxDelegateEnabled", "Whether the JMX delegate is used"),
    JMX_DELEGATE_HOSTNAME("JmxDelegateHostname", "Host of the JMX delegate"),
    JMX_DELEGATE_HOSTNAME_PREFIX("JmxDelegateHostnamePrefix", "Option that passes the host to the JMX delegate"),
    JMX_DELEGATE_PARAMETERS("JmxDelegateParameters", "Parameters of the JMX delegate"),
    JMX_DELEGATE_PORT("JmxDelegatePort", "Port of the JMX delegate"),
    JMX_DELEGATE_PORT_PREFIX("JmxDelegatePortPrefix", "Option that passes the port to the JMX delegate"),
    LISTEN_IP("ListenIP", "Address the agent listens on"),
    LISTEN_PORT("ListenPort", "Port the agent listens on"),
    LOCAL_SOCKET_TIMEOUT_MILLISEC("LocalSocketTimeoutMillisec", "Timeout of local connections in milliseconds"),
    LOG_FILE("LogFile", "Log file of the agent"),
    LOG_FILE_SIZE("LogFileSize", "Maximum size of the log file in MB"),
    MANAGER_DEBUG_LEVEL("ManagerDebugLevel", "Log level of the manager from 0 (off) to 6 (trace)"),
    MANAGER_INSTALLATION_ROOT("ManagerInstallationRoot", "Installation directory of the manager"),
    MANAGER_IP("ManagerIP", "Address of the manager"),
    MANAGER_LOG_FILE("ManagerLogFile", "Log file of the manager"),
    MANAGER_PID_FILE("ManagerPidFile", "Pid file of the manager"),
    MANAGER_PORT("ManagerPort", "Port of the manager"),
    MONGOSTAT_ENABLED("MongoStatEnabled", "Whether Mongo statistics are sampled"),
    MONGO_PASSWORD("MongoPassword", "Password of the Mongo user"),
    MONGO_PORT("MongoPort", "Port of the Mongo server"),
    MONGO_STAT_COLLECTION_PERIOD_MILLI_SEC("MongoStatCollectionPeriodMilliSec", "Mongo statistics sampling period in milliseconds"),
    MONGO_USER("MongoUser", "Mongo user"),
    MQSERIES_BIN_PATH("MQSeriesBinPath", "Directory of the MQ Series programs"),
    PID_FILE("PidFile", "Pid file of the agent"),
    PING_PERIOD("PingPeriod", "Heartbeat period"),
    REFRESH_ACTIVECHECKS("RefreshActiveChecks", "Seconds between refreshes of the active check list"),
    RUN_JMX_DELEGATE("RunJmxDelegate", "Whether the agent starts the JMX delegate"),
    RUN_WMI_DELEGATE("RunWmiDelegate", "Whether the agent starts the WMI delegate"),
    SERVER("Server", "Comma separated addresses of the monitoring servers"),
    SERVER_PORT("ServerPort", "Port of the monitoring servers"),
    SOCKET_TIMEOUT_MILLISEC("SocketTimeoutMillisec", "Timeout of server connections in milliseconds"),
    STARTAGENTS("StartAgents", "Number of threads that answer passive checks"),
    TEMP_FILE_LOCATION("TempFileLocation", "Directory of temporary files"),
    /**
     * Given in seconds. AgentMetricsTimer reads it on every request and multiplies it by 1000L, so
     * a value of 3 counts any request that takes longer than 3000 ms as timed out.
     */
    TIMEOUT("Timeout", "Check timeout in seconds"),
    WMI_DELEGATE_COMMAND("WmiDelegateCommand", "Command that starts the WMI delegate"),
    WMI_DELEGATE_ENABLED("WmiDelegateEnabled", "Whether the WMI delegate is used"),
    WMI_DELEGATE_HOSTNAME("WmiDelegateHostname", "Host of the WMI delegate"),
    WMI_DELEGATE_HOSTNAMEPREFIX("WmiDelegateHostnamePrefix", "Option that passes the host to the WMI delegate"),
    WMI_DELEGATE_PARAMETERS("WmiDelegateParameters", "Parameters of the WMI delegate"),
    WMI_DELEGATE_PORT("WmiDelegatePort", "Port of the WMI delegate"),
    WMI_DELEGATE_PORTPREFIX("WmiDelegatePortPrefix", "Option that passes the port to the WMI delegate");

    /**
     * The spelling as written in the file; toString and fromString both work from it, and
     * fromString compares it case-sensitively.
     */
    private final String key;
    private final String description;
    private final int flag = 0;

    /**
     * Runs once per constant when the enum loads; both values then stay fixed for the life of the
     * program.
     */
    ConfigKey(String key, String description) {
        this.key = key;
        this.description = description;
    }

    /**
     * Plain text describing the key; fromString does not look at it.
     */
    public String getDescription() {
        return description;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns the file spelling, not the constant name: CLOUD_IP gives "CloudIP", while name()
     * would still give "CLOUD_IP".
     */
    @Override
    public String toString() {
        return key;
    }

    /**
     * Searches the constants in declaration order and returns the first whose spelling equals the
     * trimmed argument. Apart from the trim, matching is exact: " Hostname " finds HOSTNAME, while
     * "hostname" throws InvalidConfigKeyException. A null argument throws NullPointerException
     * from trim before any comparison.
     */
    public static ConfigKey fromString(String key) throws InvalidConfigKeyException {
        for (ConfigKey configKey : values()) {
            // Only the argument is trimmed, so a padded name read from the file still matches the
            // unpadded stored spelling; the trim is recomputed for each constant.
            if (configKey.key.equals(key.trim())) {
                return configKey;
            }
        }
        // The message carries the argument as given, before trimming, so blanks around an unknown
        // key stay visible in it.
        throw new InvalidConfigKeyException("Unknown configuration key: " + key);
    }
}
