package com.gartenix.agent.java.main.active_check;

import com.gartenix.agent.java.enums.CheckStatus;
import com.gartenix.agent.java.util.ThreadPools;
import com.gartenix.agent.java.util.NamedThreadFactory;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.time.TimeUtils;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ActiveCheckScheduler implements Runnable {
	private static final AppLogger LOGGER;

	private Executor executor;

	private Configuration config;

	private ActiveCheckSleeper sleepUtil;
	private static final String[] messages;

	public ActiveCheckScheduler(Configuration config) {
		this.executor = ThreadPools.newFlexThreadPool(100, 100, 300L,
				TimeUnit.SECONDS, new NamedThreadFactory(
						ActiveCheckTask.class));
		this.config = config;
		this.sleepUtil = new ActiveCheckSleeper();
	}

	@Override
	public void run() {
		try {
			while (true) {
				CountDownLatch finishSignal = dispatchDueChecks();

				awaitLatch(finishSignal);

				this.sleepUtil.sleepPendingNextActiveCheck();
			}
		} catch (Exception e) {
			LOGGER.warn(messages[1], messages[0], e);
		}
	}

	private CountDownLatch dispatchDueChecks() {
		boolean loggedIn = ActiveCheck.loopGuard;
		int now = TimeUtils.getNow();

		Collection<ActiveCheck> checks = ActiveCheckRegistry.getInstance()
				.getActiveCheckDatas().values();

		CountDownLatch finishSignal = countDueChecks(checks, now);

		for (ActiveCheck activeCheck : checks) {
			if (isDue(activeCheck, now)) {
				ActiveCheckTask task = new ActiveCheckTask(this.config,
						finishSignal, activeCheck);

				this.executor.execute(task);
			}

			if (loggedIn) {
				break;
			}
		}

		return finishSignal;
	}

	private boolean isDue(ActiveCheck activeCheck, int now) {
		boolean result = false;

		if ((CheckStatus.ACTIVE.equals(activeCheck.getStatus()))
				&& (activeCheck.getNextCheck() <= now)) {
			result = true;
		}

		return result;
	}

	private CountDownLatch countDueChecks(Collection<ActiveCheck> checks,
			int now) {
		int result = 0;

		boolean loggedIn = ActiveCheck.loopGuard;
		for (ActiveCheck activeCheckData : checks) {
			if (isDue(activeCheckData, now)) {
				result++;
			}

			if (loggedIn) {
				break;
			}
		}

		return new CountDownLatch(result);
	}

	private void awaitLatch(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
		}
	}

	static {
		String[] strings = new String[2];
		strings[0] = decode(xorChars("s\u0016V\u0018\u000cWUA\u0019\u001fQ\u001e\u0002\u0002\u0019Z\u0010F\u0004\u0016W\u0007\u0002\u0002\u000e]\u0005R\u0014\u001e"));
		strings[1] = decode(xorChars("@\u0000L"));
		messages = strings;
		LOGGER = AppLogger.getLogger(ActiveCheckScheduler.class);
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 122;
		}
		return chars;
	}

	private static String decode(char[] c) {
		int i = 0;
		for (int j = c.length; i < j; i++) {
			char original = c[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 122;
			}

			c[i] = ((char) (original ^ key));
		}

		return new String(c).intern();
	}
}
