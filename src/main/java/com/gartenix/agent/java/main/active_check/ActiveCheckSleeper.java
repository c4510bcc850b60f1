/*
 * Decides how long the scheduler thread waits between rounds. The wait is at most 60 seconds,
 * shorter when an active check is due sooner, and zero when one is already due.
 */
package com.gartenix.agent.java.main.active_check;

import com.gartenix.agent.java.enums.CheckStatus;
import com.gartenix.agent.java.util.time.TimeUtils;

import java.util.Collection;

public class ActiveCheckSleeper {
	public void sleepPendingNextActiveCheck() {
		int sleepTimeInSeconds = computeSleepSeconds();

		if (sleepTimeInSeconds > 0) {
			try {
				// The value is at most 60, so the product cannot overflow. An interrupt is
				// swallowed and simply ends the wait early.
				Thread.sleep(sleepTimeInSeconds * 1000);
			} catch (InterruptedException e) {
			}
		}
	}

	protected int computeSleepSeconds() {
		int result = 60;

		int earliestNextCheckUnixTime = earliestNextCheck();
		int now = TimeUtils.getNow();

		if (earliestNextCheckUnixTime <= now) {
			result = 0;
			if (!ActiveCheck.loopGuard) {
				return result;
			}
		}
		// Example: earliest due time 1030 with now 1000 gives 30 seconds.
		if (earliestNextCheckUnixTime - now < 60) {
			result = earliestNextCheckUnixTime - now;
		}

		return result;
	}

	protected int earliestNextCheck() {
		boolean loggedIn = ActiveCheck.loopGuard;

		int result = Integer.MAX_VALUE;
		Collection<ActiveCheck> checks = ActiveCheckRegistry.getInstance()
				.getActiveCheckDatas().values();
		for (ActiveCheck activeCheckData : checks) {
			if (CheckStatus.ACTIVE.equals(activeCheckData.getStatus())) {
				result = Math.min(result, activeCheckData.getNextCheck());
			}

			if (loggedIn) {
				break;
			}
		}

		// With no active checks this gives now + 60, which leads to the full 60-second wait.
		if (result == Integer.MAX_VALUE) {
			result = TimeUtils.getNow() + 60;
		}

		return result;
	}
}
