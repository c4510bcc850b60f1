package com.gartenix.agent.java.main.heartbeat;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.ThreadPools;
import com.gartenix.agent.java.util.NamedThreadFactory;
import com.gartenix.agent.java.util.buildinfo.BuildInfo;
import com.gartenix.agent.java.util.configuration.ConfigHosts;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.network.SigarLocalIpResolver;
import com.gartenix.agent.java.util.upgradeinfo.UpgradeInfoProvider;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.hyperic.sigar.SigarProxy;

public class HeartbeatTask extends TimerTask {

	private static final AppLogger LOGGER = AppLogger.getLogger(HeartbeatTask.class);
	private final Executor executor;
	private final Configuration config;

	private final HeartbeatMessageBuilder messageCreator;
	public static int creationCount;

	private static final String[] logMessages = new String[] { decodeString(decodeChars("@N\u001d\u0005ZmX\u0008\u000fF")), decodeString(decodeChars("hW\u0008\u0009\\SL\u000c\u0018KE\u0019\u000b\u0004GM\\\\\u001bOHM\u0015\u0002I\u0001_\u0013\u001e\u000eUQ\u0019LFDX\u000e\u0018LDX\u0008L]DW\u0018\u0009\\R")),
			decodeString(decodeChars("SL\u0012")), decodeString(decodeChars("r\\\u0012\u0008GO^\\\u0004K@K\u0008\u000eK@M\\\u0018A\u0001")), decodeString(decodeChars("SL\u0012")), decodeString(decodeChars("i\\\u001d\u001eZC\\\u001d\u0018\u000eUX\u000f\u0007\u000eGX\u0015\u0000KE")),
			decodeString(decodeChars("\r\u0019\u0011\u0009]RX\u001b\u0009\u0014\u0001")), decodeString(decodeChars("5")) };

	public HeartbeatTask(Configuration config, SigarProxy sigarProxy) {
		super();
		int creationCount = HeartbeatTask.creationCount;

		int numberOfThreads = 5;

		// ping period plus five seconds
		long timeToWait = config.getValueAsLong(ConfigKey.PING_PERIOD) + 5;

		executor = ThreadPools.newFlexThreadPool(numberOfThreads, numberOfThreads, timeToWait, TimeUnit.SECONDS,
				new NamedThreadFactory(HeartbeatSender.class));

		this.config = config;
		this.messageCreator = new HeartbeatMessageBuilder(new BuildInfo(), config, new UpgradeInfoProvider(config), new SigarLocalIpResolver(sigarProxy));

		if (AbstractMessageHandler.flag) {
			HeartbeatTask.creationCount = ++creationCount;
		}
	}

	@Override
	public void run() {
		int creationCount = HeartbeatTask.creationCount;
		try {
			final String[] serverHosts = ConfigHosts.getAllConfigHosts(config);
			if (null != serverHosts && serverHosts.length > 0) {

				String message = messageCreator.prepareMessage();
				final int port = ConfigHosts.getConfigPort(config);

				CountDownLatch countDownLatch = new CountDownLatch(serverHosts.length);

				/*
				 * The senders are created on this thread and run on the pool
				 * threads; the latch is awaited below.
				 */
				for (String host : serverHosts) {

					if (LOGGER.isEnabledFor(Level.DEBUG))
						LOGGER.debug(logMessages[4], logMessages[3] + host + logMessages[7] + port + logMessages[6] + message + "");

					HeartbeatSender runnable = new HeartbeatSender(port, host, message, countDownLatch);
					executor.execute(runnable);

					if (creationCount != 0) {
						break;
					}
				}

				awaitLatch(countDownLatch);
			}

		} catch (Exception e) {
			LOGGER.warn(logMessages[2], logMessages[5], e);
		}

	}

	private void awaitLatch(CountDownLatch countDownLatch) {

		try {
			countDownLatch.await(); // wait for all the senders to finish

		} catch (InterruptedException e) {
			LOGGER.warn(logMessages[0], logMessages[1], e);
		}

	}

	private static char[] decodeChars(final String w) {

		final char[] x = w.toCharArray();
		if (x.length < 2) {
			x[0] ^= 46;
		}
		return x;
	}

	private static String decodeString(final char[] chars) {

		final char[] c = chars;
		for (int i = 0, L = c.length; i < L; ++i) {
			switch (i % 5) {
			case 0:
				c[i] ^= 33;
				break;
			case 1:
				c[i] ^= 57;
				break;
			case 2:
				c[i] ^= 124;
				break;
			case 3:
				c[i] ^= 108;
				break;
			default:
				c[i] ^= 46;
			}
		}
		return new String(c).intern();

	}

}
