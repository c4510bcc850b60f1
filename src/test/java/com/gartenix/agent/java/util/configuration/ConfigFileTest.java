/*
 * Checks the configuration readers against files written into a JUnit temporary directory. A full
 * default set written by ConfigXmlWriter must read back equal through XmlConfigReader, and
 * hand-written XML shows that keys are taken from every section. FileConfigReader is shown
 * following paths in GeneralProperties to a properties file and to an edition file.
 */
package com.gartenix.agent.java.util.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.gartenix.agent.java.enums.ConfigKey;

class ConfigFileTest {

    @TempDir
    Path dir;

    @Test
    void readerReadsBackWhatTheWriterWrote() {
        Map<ConfigKey, Object> written = new TreeMap<ConfigKey, Object>();
        // Fills every default first, so the round trip covers each key the defaults know and not
        // just the two set below.
        new DefaultSettings().setDefaultIfEmpty(written);
        written.put(ConfigKey.SERVER, "127.0.0.1,127.0.0.2");
        // Shell characters such as $, &, < and parentheses must survive the write and read
        // unchanged.
        written.put(ConfigKey.AGENT_SERVICE_STOP, "kill $(cat a.pid) && rm a.pid 2>/dev/null <&-");
        String file = dir.resolve("agent.xml").toString();

        new ConfigXmlWriter().writeConfigFile(file, written);
        Map<ConfigKey, Object> read = new TreeMap<ConfigKey, Object>();
        new XmlConfigReader().read(file, read);

        // Map equality means no key was lost, added or changed.
        assertEquals(written, read);
    }

    @Test
    void readerTakesKeysFromEverySectionAndSkipsUnknownKeys() throws Exception {
        String file = dir.resolve("sections.xml").toString();
        // Keys sit in four different sections; NoSuchKey matches no ConfigKey and must be skipped
        // without failing the read.
        Files.writeString(Path.of(file), "<FlexAgentConfiguration>"
                + "<GeneralProperties>" + prop("Server", "127.0.0.1") + prop("NoSuchKey", "x") + "</GeneralProperties>"
                + "<Aliases>" + prop("ListenPort", "10060") + "</Aliases>"
                + "<UserParameters>" + prop("DebugLevel", "4") + "</UserParameters>"
                + "<PerfCounters>" + prop("Timeout", "7") + "</PerfCounters>"
                + "</FlexAgentConfiguration>");

        Map<ConfigKey, Object> read = new TreeMap<ConfigKey, Object>();
        new XmlConfigReader().read(file, read);

        Map<ConfigKey, Object> expected = new TreeMap<ConfigKey, Object>();
        expected.put(ConfigKey.SERVER, "127.0.0.1");
        expected.put(ConfigKey.LISTEN_PORT, "10060");
        expected.put(ConfigKey.DEBUG_LEVEL, "4");
        expected.put(ConfigKey.TIMEOUT, "7");
        // The expected map holds just the four known keys, which also shows that the XML reader
        // adds no defaults.
        assertEquals(expected, read);
    }

    @Test
    void stratisReaderTakesValuesHoldingTheSeparatorAndSkipsBlankLines() throws Exception {
        String file = dir.resolve("stratis.xml").toString();
        Path global = dir.resolve("global.properties");
        Path edition = dir.resolve("fsedition");
        Files.writeString(Path.of(file), "<FlexAgentConfiguration><GeneralProperties>"
                + prop("GlobalPropFile", global.toString()) + prop("FsEditionFile", edition.toString())
                + "</GeneralProperties><AttributeParameters></AttributeParameters></FlexAgentConfiguration>");
        // The AgentServiceStart value contains = in -Da=b, so only the first = may split key from
        // value; the trailing blank line must be ignored.
        Files.writeString(global, "CloudIP=127.0.0.1\nAgentServiceStart=java -Da=b -jar flexagent.jar\n\n");
        // The single line of the edition file, without its newline, becomes INSTANCE_TYPE.
        Files.writeString(edition, "smongo\n");

        Map<ConfigKey, Object> read = new TreeMap<ConfigKey, Object>();
        new FileConfigReader().read(file, read);

        assertEquals("127.0.0.1", read.get(ConfigKey.CLOUD_IP));
        assertEquals("java -Da=b -jar flexagent.jar", read.get(ConfigKey.AGENT_SERVICE_START));
        assertEquals("smongo", read.get(ConfigKey.INSTANCE_TYPE));
    }

    /**
     * Builds one Property element, with Flags 0, in the layout the readers expect.
     */
    private static String prop(String key, String value) {
        return "<Property><Key>" + key + "</Key><Value>" + value + "</Value><Flags>0</Flags></Property>";
    }
}
