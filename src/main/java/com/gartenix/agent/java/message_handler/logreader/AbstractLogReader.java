/*
 * Holds the common state of a log reader (name, pattern, read position and the active check it
 * serves) and exposes it through plain accessors; the constructor also reads the static enabled
 * switch.
 */
package com.gartenix.agent.java.message_handler.logreader;

import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

public abstract class AbstractLogReader implements LogReader {

	public static final int MAX_RECORDS_TO_READ = 250;

	protected String name;
	protected String pattern;
	/**
	 * Stored exactly as given, with no range check on the offset.
	 */
	protected long position;
	protected ActiveCheck activeCheckData;
	/**
	 * Static, so one setting covers every reader; its value is read only when a reader is
	 * constructed.
	 */
	public static boolean enabled;

	public AbstractLogReader(String name, String pattern,
			long position, ActiveCheck activeCheckData) {
		final boolean flagValue;
		{
			boolean flag = false;
			if (AbstractLogReader.enabled)
				flag = flag ^ true;
			flagValue = flag;
		}
		this.name = name;
		this.pattern = pattern;
		this.position = position;
		this.activeCheckData = activeCheckData;
		// While enabled is true, each construction flips the shared AbstractMessageHandler.flag,
		// so two constructions restore its earlier value.
		if (flagValue)
			AbstractMessageHandler.flag = AbstractMessageHandler.flag ^ true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	protected String getPattern() {
		return pattern;
	}

	
	protected void setPattern(String pattern) {
		this.pattern = pattern;
	}

	
	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	
	public ActiveCheck getActiveCheckData() {
		return activeCheckData;
	}

	
	public void setActiveCheckData(ActiveCheck activeCheckData) {
		this.activeCheckData = activeCheckData;
	}
	
}
