/*
 * Holds agent configuration as a map from ConfigKey to raw objects and serves typed reads of it
 * through one shared instance. String reads return only values stored as String, and the int and
 * long reads parse that string and fall back to a default, using the type's MAX_VALUE as the "no
 * value" marker. Callers can replace the map or read it directly, and subclasses can clear it,
 * fill it through readConfigFile (which passes it to XmlConfigReader) and adjust it in
 * postProcess.
 */
package com.gartenix.agent.java.util.configuration;

import java.util.Map;
import java.util.TreeMap;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.ConversionUtils;

public class BaseConfiguration implements Configuration {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object, so all
     * callers share one contents map.
     */
    private static Configuration INSTANCE = new BaseConfiguration();
    public static boolean enabled;

    /**
     * TreeMap keeps keys in ConfigKey's natural order, and get with a null key throws
     * NullPointerException.
     */
    protected Map<ConfigKey, Object> contents = new TreeMap<ConfigKey, Object>();
    private String configFileName;

    public static Configuration getInstance() {
        return INSTANCE;
    }

    protected BaseConfiguration() {

    }

    @Override
    public String getConfigFileName() {
        return this.configFileName;
    }

    @Override
    public String getValueAsString(ConfigKey key) {
        String value = null;
        Object obj = contents.get(key);
        if (null != obj) {
            // A value that is present but not a String, such as a list, yields null just as an
            // absent key does.
            if (obj instanceof String) value = (String) obj;
        }
        return value;
    }

    @Override
    public Object getValue(ConfigKey key) {
        return contents.get(key);
    }

    @Override
    public String getValueAsString(ConfigKey key, String defaultValue) {
        String value = defaultValue;
        String configValue;
        configValue = getValueAsString(key);
        // An empty string counts as unspecified, so the default is returned for it.
        if (valueIsSpecified(configValue)) {
            value = configValue;
        }
        return value;
    }

    @Override
    public int getValueAsInt(ConfigKey key) {
        // The default is the sentinel's own decimal text, so when nothing usable is configured the
        // caller gets Integer.MAX_VALUE back.
        return getValueAsInt(key, String.valueOf(Integer.MAX_VALUE));
    }

    @Override
    public int getValueAsInt(ConfigKey key, String defaultValue) {
        // Integer.MAX_VALUE marks "no value yet", so a configured value that converts to exactly
        // MAX_VALUE is treated as missing and the default is converted instead.
        int value = Integer.MAX_VALUE;
        String configValue;
        configValue = getValueAsString(key);
        if (valueIsSpecified(configValue)) {
            value = ConversionUtils.convertToInt(configValue, value);
        }
        if (Integer.MAX_VALUE == value) {
            value = ConversionUtils.convertToInt(defaultValue, value);
        }
        return value;
    }

    @Override
    public long getValueAsLong(ConfigKey key) {
        return getValueAsLong(key, String.valueOf(Long.MAX_VALUE));

    }

    @Override
    public long getValueAsLong(ConfigKey key, String defaultValue) {
        // Long.MAX_VALUE plays the same "no value" role as in the int version.
        long value = Long.MAX_VALUE;
        String configValue;
        configValue = getValueAsString(key);
        if (valueIsSpecified(configValue)) {
            value = ConversionUtils.convertToLong(configValue, value);
        }
        if (Long.MAX_VALUE == value) {
            value = ConversionUtils.convertToLong(defaultValue, value);
        }
        return value;
    }

    @Override
    public Map<ConfigKey, Object> getContents() {
        // Returns the live map, not a copy, so changes made through it reach every user of the
        // shared instance.
        return contents;
    }

    @Override
    public void setContents(Map<ConfigKey, Object> contents) {
        // Keeps the given map by reference, so a later clearContents also empties the caller's
        // map.
        this.contents = contents;

    }

    @Override
    public boolean valueIsSpecified(String value) {
        if (null != value) {
            if (value.length() > 0) return true;
        }
        return false;
    }

    protected void clearContents() {
        contents.clear();
    }

    @Override
    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
    }

    protected void readConfigFile(String fileName, Map<ConfigKey, Object> contents) {
        XmlConfigReader configReader = new XmlConfigReader();
        configReader.read(fileName, contents);
    }


    /**
     * Empty hook that subclasses can override to adjust the map after it has been read.
     */
    protected void postProcess(Map<ConfigKey, Object> contents) {

    }

}
