package com.gartenix.agent.java.main.mongo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.MessageProcessor;
import com.gartenix.agent.java.main.StandIn;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.mongodb.MongoClient;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MongoMonitorTest {

	private static StandIn mongo;
	private static Configuration config = BaseConfiguration.getInstance();

	@BeforeAll
	static void startMongoServer() throws Exception {
		String driver = new File(MongoClient.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		int port = StandIn.freePort();
		mongo = new StandIn("-cp", driver, "stubs/MongoServer.java", String.valueOf(port), "monitor", "secret");
		mongo.await(60, "listening");
		config.getContents().putAll(Map.of(ConfigKey.MONGO_PORT, String.valueOf(port), ConfigKey.MONGO_USER, "monitor",
				ConfigKey.MONGO_STAT_COLLECTION_PERIOD_MILLI_SEC, "1000"));
	}

	@AfterAll
	static void stopMongoServer() throws Exception {
		mongo.stop();
	}

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	@Test
	void answersMongostatAfterTwoSamples() throws Exception {
		config.getContents().put(ConfigKey.MONGO_PASSWORD, "secret");
		MongoMonitor.getInstance().updateAllStatistics(config);
		// After a single sample the command count answers 0; a nonzero count is expected only
		// after the second sample.
		assertEquals("0", reply("mongostat(command)"));
		// Sleeping one collection period of 1000 ms separates the two samples.
		Thread.sleep(1000);
		MongoMonitor.getInstance().updateAllStatistics(config);
		// the stand-in counts the commands and bytes of the sampler's own connections
		assertTrue(Long.parseLong(reply("mongostat(command)")) > 0);
		assertTrue(Long.parseLong(reply("mongostat(netIn)")) > 0);
		assertTrue(Long.parseLong(reply("mongostat(netOut)")) > Long.parseLong(reply("mongostat(netIn)")));
		assertTrue(Long.parseLong(reply("mongostat(conn)")) >= 1);
		// res is expected to be a whole number of 1 MiB units, that is 1024 × 1024 bytes.
		assertEquals(0, Long.parseLong(reply("mongostat(res)")) % (1024 * 1024));
		// time is answered as two-digit hours, minutes and seconds.
		assertTrue(reply("mongostat(time)").matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("FSC_NOTSUPPORTED", reply("mongostat(nosuchstat)"));
	}

	@Test
	void keepsNoStatisticsWhenAuthenticationFails() throws Exception {
		config.getContents().put(ConfigKey.MONGO_PASSWORD, "wrong");
		MongoMonitor.getInstance().updateAllStatistics(config);
		// Null is expected whichever test ran first, so a failed update leaves no statistic from
		// an earlier successful one.
		assertNull(MongoMonitor.getInstance().getStatistic("conn"));
	}
}
