package com.gartenix.agent.java.main.active_check;

import com.gartenix.agent.java.main.MessageProcessor;
import com.gartenix.agent.java.main.data_sender.EntryFileFactory;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;

import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Level;

public class ActiveCheckTask implements Runnable {
	private static final String METHOD;

	private static final AppLogger LOGGER;

	private Configuration config;

	private CountDownLatch countDownLatch;

	private ActiveCheck activeCheckData;
	private static final String[] messages;

	public ActiveCheckTask(Configuration config,
			CountDownLatch countDownLatch, ActiveCheck activeCheckData) {
		this.config = config;
		this.countDownLatch = countDownLatch;
		this.activeCheckData = activeCheckData;
	}

	@Override
	public void run() {
		try {
			if (LOGGER.isEnabledFor(Level.DEBUG)) {
				LOGGER.debug(METHOD, messages[2]
						+ this.activeCheckData.getKey() + "");
			}
			MessageContext messageContext = new MessageProcessor()
					.processMessage(this.activeCheckData);

			String itemId = this.activeCheckData.getItemId();

			boolean success = EntryFileFactory.getOrCreateDataSender(
					this.config).send(this.activeCheckData, messageContext);

			if ((!success) && (LOGGER.isEnabledFor(Level.DEBUG)))
				LOGGER.debug(METHOD, messages[1] + itemId + "");
		} catch (Exception e) {
			LOGGER.warn(messages[0], messages[3], e);
		} finally {
			ActiveCheckRegistry.getInstance().updateNextCheckFor(
					this.activeCheckData);

			this.countDownLatch.countDown();
		}
	}
	static {
		String[] strings = new String[4];
		METHOD = decode(xorChars("\u0013]\u001a"));
		strings[0] = decode(xorChars("\u0013]\u001a"));
		strings[1] = decode(xorChars("\"G\u0001\u0000`AF\u001b\u0018$\u0012M\u001a\u0008$\u0015@\u0011Lr\u0000D\u0001\u0009$\u000eNT\u0005p\u0004ET"));
		strings[2] = decode(xorChars("3]\u001a\u0002m\u000fOT\rg\u0015A\u0002\u0009$\u0002@\u0011\u000foA"));
		strings[3] = decode(xorChars(" K\u0000\u0005r\u0004\u0008\u0017\u0004a\u0002CT\ne\u0008D\u0011\u0008"));
		messages = strings;

		LOGGER = AppLogger.getLogger(ActiveCheckTask.class);
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 4;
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
				key = 97;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 4;
			}

			c[i] = ((char) (original ^ key));
		}

		return new String(c).intern();
	}
}
