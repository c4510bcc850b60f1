/*
 * Holds the name and the read and write lock times of one database as a mutable bean, filled
 * either through the three-argument constructor or field by field through the empty constructor
 * and setters.
 */
package com.gartenix.agent.java.util.process.mongostat;

/**
 * The read and write lock times of one database, in milliseconds.
 */
public class LockEntry {
	private String name;
	private long read;
	private long write;

	public LockEntry() {
	}

	public LockEntry(String name, long read, long write) {
		this.name = name;
		this.read = read;
		this.write = write;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getRead() {
		return read;
	}

	public void setRead(long read) {
		this.read = read;
	}

	public long getWrite() {
		return write;
	}

	public void setWrite(long write) {
		this.write = write;
	}
}
