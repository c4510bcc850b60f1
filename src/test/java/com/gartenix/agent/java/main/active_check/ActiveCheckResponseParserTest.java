/*
 * Checks how a server's active-check reply is parsed into ActiveCheck records and how that result
 * updates the shared ActiveCheckRegistry.
 */
package com.gartenix.agent.java.main.active_check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ActiveCheckResponseParserTest {

	@Test
	void parsesRecordsFromTheRight() {
		// Fields are taken from the right, so a colon inside the key, as in /var/log/a:b, stays
		// part of the key. An empty third field parses as 0, and the FSC_EOF line yields no check.
		List<ActiveCheck> checks = ActiveCheckResponseParser
				.parseFullActiveCheckResponse("filesystem_logreader(/var/log/a:b):30:7:12\nmemory_size(total):10::13\nFSC_EOF\n");
		assertEquals(2, checks.size());
		ActiveCheck first = checks.get(0);
		assertEquals("filesystem_logreader(/var/log/a:b)", first.getKey());
		assertEquals(30, first.getRefreshPeriod());
		assertEquals(7L, first.getLastProcessedRecordIdFromServer());
		assertEquals("12", first.getItemId());
		assertEquals(0L, checks.get(1).getLastProcessedRecordIdFromServer());
	}

	@Test
	void replyWithoutNewlineClearsTheChecks() {
		ActiveCheckRegistry registry = ActiveCheckRegistry.getInstance();
		// The registry is keyed by item id. A reply without its final newline empties the registry
		// rather than keeping the previous checks.
		registry.maybeRefreshActiveChecks(ActiveCheckResponseParser.parseFullActiveCheckResponse("agent_check:10::1\n"));
		assertEquals(Set.of("1"), registry.getActiveCheckDatas().keySet());
		registry.maybeRefreshActiveChecks(ActiveCheckResponseParser.parseFullActiveCheckResponse("agent_check:10::1"));
		assertTrue(registry.getActiveCheckDatas().isEmpty());
	}
}
