/*
 * Checks the filesystem keys against a file the test writes into a JUnit temporary directory, so
 * its size, checksums and times are known in advance, and checks the root filesystem against
 * java.io.File. Requests go through a new MessageProcessor as text. The log reader instead takes
 * an ActiveCheck whose key names the log, and the same check object is reused across reads, so the
 * position it records decides which lines come back on the next read.
 */
package com.gartenix.agent.java.message_handler.filesystem_logreader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.main.MessageProcessor;
import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.message_handler.MessageResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesystemFamilyTest {

	@TempDir
	File dir;

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	private static void append(File file, String text) throws Exception {
		// CREATE with APPEND makes the first call create the file and later calls add to its end,
		// which the log reader test relies on to grow the log between reads.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	@Test
	void answersFileFiguresOfAFileItWrote() throws Exception {
		File file = new File(dir, "hello.txt");
		append(file, "hello\n");
		// A fixed modification time lets the modify option be compared with an exact millisecond
		// value.
		file.setLastModified(1600000000000L);
		String path = file.getPath();

		assertEquals("1", reply("filesystem_file_exists(" + path + ")"));
		assertEquals("6", reply("filesystem_filesize(" + path + ")"));
		// the values of md5sum and cksum for "hello\n"
		assertEquals("b1946ac92492d2347c6235b4d2611184", reply("filesystem_file_md5sum(" + path + ")"));
		assertEquals("3015617425", reply("filesystem_checksum(" + path + ")"));
		assertEquals("1600000000000", reply("filesystem_time(" + path + ",modify)"));
		// The reply is the matched text itself, ell taken from hello; when nothing matches, the
		// reply is EOF rather than an empty string.
		assertEquals("ell", reply("filesystem_regexpression(" + path + ",e\\w\\w)"));
		assertEquals("EOF", reply("filesystem_regexpression(" + path + ",bye)"));
		assertEquals("1", reply("filesystem_regmatch(" + path + ",^hel)"));
		assertEquals("0", reply("filesystem_regmatch(" + path + ",bye)"));

		// Sizes are compared in kilobytes: total bytes of / divided by 1024 with integer
		// truncation.
		assertEquals(new File("/").getTotalSpace() / 1024, Long.parseLong(reply("filesystem_size(/)")));
		assertTrue(reply("filesystem_filesystems").contains("/,"));
		assertTrue(Long.parseLong(reply("filesystem_device_read(/,operations)")) >= 0);
	}

	@Test
	void validatesOptionsAndFiles() {
		assertEquals("0", reply("filesystem_file_exists(" + dir + "/none)"));
		assertEquals("FSC_NOTSUPPORTED", reply("filesystem_filesize(" + dir + ")"));
		assertEquals("FSC_ERROR", reply("filesystem_filesize"));
		assertEquals("FSC_NOTSUPPORTED", reply("filesystem_size(/,half)"));
		assertEquals("FSC_NOTSUPPORTED", reply("filesystem_time(/,born)"));
		assertEquals("FSC_NOTSUPPORTED", reply("filesystem_device_write(/,sectors)"));
	}

	/**
	 * Drains every result the processor queued for the check; an empty list means no line
	 * qualified.
	 */
	private static List<String> read(ActiveCheck check) {
		MessageResult result = new MessageProcessor().processMessage(check).getMessageResult();
		List<String> lines = new ArrayList<String>();
		while (result.hasMoreResults()) {
			lines.add(result.getMessageResult());
		}
		return lines;
	}

	@Test
	void logReaderHandsOnlyNewMatchingLines() throws Exception {
		File log = new File(dir, "app.log");
		append(log, "ERROR old\n");
		ActiveCheck check = new ActiveCheck();
		check.setKey("filesystem_logreader(" + log + ",ERROR)");

		// The first read returns nothing although the file already holds a matching line, so the
		// reader is expected to start from the current end of the file.
		assertEquals(new ArrayList<String>(), read(check));
		append(log, "ERROR one\ninfo two\n\nERROR three\n");
		// Only the new lines containing ERROR come back, in file order; the info line and the
		// empty line are dropped.
		assertEquals(List.of("ERROR one", "ERROR three"), read(check));
		// After the read, the check's record id equals the byte length of the file, the offset the
		// next read starts from, which is why the following read is empty.
		assertEquals(log.length(), check.getLastProcessedRecordIdFromServer());
		assertEquals(new ArrayList<String>(), read(check));
		// Without a pattern, the log reader key is rejected.
		assertEquals("FSC_NOTSUPPORTED", reply("filesystem_logreader(" + log + ")"));
	}
}
