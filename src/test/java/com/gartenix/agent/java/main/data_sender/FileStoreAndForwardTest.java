/*
 * Builds FileStoreAndForward instances whose configuration points at a shared temp directory, then
 * appends values to trigger a rollover by count or by age. completed reads completed_files.idx,
 * the list of completed files. Both tests share the directory and index, so each measures growth
 * from the size it finds at its start.
 */
package com.gartenix.agent.java.main.data_sender;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.Configuration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The working file is completed (renamed and listed in the index) past AgentStoreCount values or
 * AgentStoreDurationSeconds.
 */
class FileStoreAndForwardTest {

	@TempDir
	static Path dir;

	static FileStoreAndForward store(String count, String seconds) {
		// The configuration is created directly rather than through getInstance(), holding only
		// the keys set below.
		Configuration config = new BaseConfiguration() {};
		config.getContents().put(ConfigKey.TEMP_FILE_LOCATION, dir.toString());
		config.getContents().put(ConfigKey.AGENT_STORE_COUNT, count);
		config.getContents().put(ConfigKey.AGENT_STORE_DURATION_SECONDS, seconds);
		return new FileStoreAndForward(config);
	}

	static List<String> completed() throws Exception {
		Path index = dir.resolve("completed_files.idx");
		return Files.exists(index) ? Files.readAllLines(index) : List.of();
	}

	@Test
	void rollsOverByCount() throws Exception {
		int before = completed().size();
		FileStoreAndForward store = store("2", "3600");
		store.appendData("a");
		store.appendData("b");
		assertEquals(before, completed().size());
		// With a count of 2 the third value triggers completion, and the completed file holds all
		// three values, c included.
		store.appendData("c");
		List<String> names = completed();
		assertEquals(before + 1, names.size());
		assertEquals(List.of("a", "b", "c"), Files.readAllLines(dir.resolve(names.get(before))));
		// sent and deleted, as the forwarder does: the next store may draw the same name
		Files.delete(dir.resolve(names.get(before)));
	}

	@Test
	void rollsOverByAge() throws Exception {
		int before = completed().size();
		FileStoreAndForward store = store("1000", "0");
		store.appendData("a");
		// An age of 0 does not complete the file on the first value; after 1.2 s the next append
		// finds the file older than 0 seconds and completes it with both values.
		assertEquals(before, completed().size());
		Thread.sleep(1200);
		store.appendData("b");
		List<String> names = completed();
		assertEquals(before + 1, names.size());
		assertEquals(List.of("a", "b"), Files.readAllLines(dir.resolve(names.get(before))));
		Files.delete(dir.resolve(names.get(before)));
	}
}
