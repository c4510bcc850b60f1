/*
 * Covers helpers used by the process runners: ByteMultipliers turning sized text into byte counts,
 * MongoStatUtils rates and percentages, the order in which AbstractProcessRunner hands command
 * output to its listeners, and the argument list MongoStatProcess builds.
 */
package com.gartenix.agent.java.util.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartenix.agent.java.util.process.mongostat.MongoStatField;
import com.gartenix.agent.java.util.process.mongostat.MongoStatProcess;
import com.gartenix.agent.java.util.process.mongostat.MongoStatUtils;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ByteMultipliersTest {

	@Test
	void appliesTheUnits() {
		assertEquals("352", ByteMultipliers.maybeApplyMultipliers("352 B"));
		// 5.9 times 1024 is 6041.6, printed with two decimals; whole values come out without
		// decimals, as with 2MB, which is 2 times 1048576 = 2097152, and 3 gigabytes, which is 3
		// times 1073741824.
		assertEquals("6041.60", ByteMultipliers.maybeApplyMultipliers("5.9 kB"));
		assertEquals("2097152", ByteMultipliers.maybeApplyMultipliers("2MB"));
		assertEquals("3221225472", ByteMultipliers.maybeApplyMultipliers("3 gigabytes"));
		// Plain numbers with a fraction are rounded to two decimals, .017 up to 0.02 and 2.5e-05
		// down to 0.00; an unknown unit leaves the number unchanged.
		assertEquals("0.02", ByteMultipliers.maybeApplyMultipliers(".017"));
		assertEquals("0.00", ByteMultipliers.maybeApplyMultipliers("2.5e-05"));
		assertEquals("7", ByteMultipliers.maybeApplyMultipliers("7 apples"));
		// Mongo reports memory in megabytes
		assertEquals("134217728", ByteMultipliers.maybeApplyMultiplier("128", MongoStatField.MAPPED));
		assertEquals("128", ByteMultipliers.maybeApplyMultiplier("128", MongoStatField.CONN));
	}

	@Test
	void computesRatesPerSecondOverThePeriod() {
		BasicDBObject before = new BasicDBObject("opcounters", new BasicDBObject("insert", 10));
		BasicDBObject after = new BasicDBObject("opcounters", new BasicDBObject("insert", 40L));
		// Inserts rose from 10 to 40 over 3000 ms, so 30 divided by 3 seconds gives 10 per second;
		// the before value is an Integer and the after value a Long.
		assertEquals(10.0, MongoStatUtils.calculateRate(after, before, MongoStatField.INSERT, 3000));
		// With no earlier sample, the rate is 0.
		assertEquals(0.0, MongoStatUtils.calculateRate(after, null, MongoStatField.INSERT, 3000));
		// 100 of 400 is 25 percent, so the total is the first argument.
		assertEquals(25.0, MongoStatUtils.calculatePercent(400, 100));
	}

	@Test
	void runnerHandsOverTheOutputOfEveryCommandBeforeItEnds() {
		// Synchronized because the listener may be called from a thread other than the test
		// thread.
		List<Object> lines = Collections.synchronizedList(new ArrayList<Object>());
		// Only createCommands is supplied; each ProcessCommand runs printf with its other two
		// arguments null.
		AbstractProcessRunner runner = new AbstractProcessRunner() {
			@Override
			protected List<ProcessCommand> createCommands() {
				return Arrays.asList(new ProcessCommand(new String[] { "printf", "a\\nb\\n" }, null, null),
						new ProcessCommand(new String[] { "printf", "c\\nd\\n" }, null, null));
			}
		};
		runner.addDataListener(new DataListener() {
			public void processData(Object data) {
				try {
					// Delaying each line by 100 ms checks that every line of both commands is
					// still delivered, in order, before run returns.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				lines.add(data);
			}

			public void processErrorData(Object data) {
			}
		});
		runner.run();
		assertEquals(Arrays.asList("a", "b", "c", "d"), lines);
	}

	@Test
	void mongoStatKeepsThePasswordOutOfTheArguments() {
		// Both the tool path and the password contain spaces; the path must stay a single
		// argument.
		AbstractProcessRunner process = new MongoStatProcess("/opt/mongo tools/mongostat", "my secret", "27017", "agent");
		String[] args = process.createCommands().get(0).getCommand();
		List<String> list = Arrays.asList(args);
		// The first four arguments are the tool path followed by the fixed options --noheaders, -n
		// and 1.
		assertEquals(Arrays.asList("/opt/mongo tools/mongostat", "--noheaders", "-n", "1"), list.subList(0, 4));
		// the password goes to the tool's standard input
		assertEquals(Arrays.asList("-p", "", "--port", "27017", "-u", "agent"), list.subList(list.size() - 6, list.size()));
	}
}
