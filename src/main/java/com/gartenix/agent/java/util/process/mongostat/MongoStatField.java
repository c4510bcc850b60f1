/*
 * Pairs each mongostat statistic with the name it is kept under and the sequence of nested keys
 * that leads to it in a serverStatus document, read outermost first; a path has one to three
 * steps.
 */
package com.gartenix.agent.java.util.process.mongostat;

/**
 * The mongostat statistics: where each is found in the serverStatus document and
 * the name it is stored and requested under. A field without a path is only stored.
 */
public enum MongoStatField {
	INSERT("insert", "opcounters", "insert"),
	QUERY("query", "opcounters", "query"),
	UPDATE("update", "opcounters", "update"),
	DELETE("delete", "opcounters", "delete"),
	GETMORE("getmore", "opcounters", "getmore"),
	/**
	 * command_local and command_repl read the same "command" counter, from opcounters and from
	 * opcountersRepl.
	 */
	COMMAND_LOCAL("command_local", "opcounters", "command"),
	COMMAND_REPL("command_repl", "opcountersRepl", "command"),
	/**
	 * No key given, so getKey returns an empty array; the same holds for LOCKED_PERCENT and
	 * LOCKED_DB.
	 */
	COMMAND("command"),
	FLUSHES("flushes", "backgroundFlushing", "flushes"),
	MAPPED("mapped", "mem", "mapped"),
	VSIZE("vsize", "mem", "virtual"),
	RES("res", "mem", "resident"),
	FAULTS("faults", "extra_info", "page_faults"),
	GLOBAL_LOCK_TOTALTIME("global_lock_totaltime", "globalLock", "totalTime"),
	GLOBAL_LOCK_LOCKTIME("global_lock_locktime", "globalLock", "lockTime"),
	LOCKED_PERCENT("locked"),
	LOCKED_DB("locked_db"),
	IDX_MISS_PERCENT("idx_miss", "indexCounters", "missRatio"),
	/**
	 * A three-step path: globalLock, then currentQueue, then readers.
	 */
	CURRENT_QUEUE_READERS("qr", "globalLock", "currentQueue", "readers"),
	CURRENT_QUEUE_WRITERS("qw", "globalLock", "currentQueue", "writers"),
	ACTIVE_CLIENT_READERS("ar", "globalLock", "activeClients", "readers"),
	ACTIVE_CLIENT_WRITERS("aw", "globalLock", "activeClients", "writers"),
	NETIN("netIn", "network", "bytesIn"),
	NETOUT("netOut", "network", "bytesOut"),
	CONN("conn", "connections", "current"),
	TIME("time", "localTime"),
	SET("set", "repl", "setName"),
	REPL("repl", "repl"),
	IS_MASTER("ismaster", "repl", "ismaster"),
	SECONDARY("secondary", "repl", "secondary"),
	IS_REPLICASET("isreplicaset", "repl", "isreplicaset"),
	ARBITER_ONLY("arbiterOnly", "repl", "arbiterOnly"),
	PASSIVES("passives", "repl", "passives"),
	ME("me", "repl", "me"),
	SHARD_CURSOR_TYPE("shardCursorType", "shardCursorType"),
	LOCKS("locks", "locks"),
	TIME_LOCKED_MICROS("timeLockedMicros", "timeLockedMicros"),
	/**
	 * r, w, R and W are four distinct constants whose names differ only in case, so any lookup by
	 * name must keep the case.
	 */
	r("r", "r"),
	w("w", "w"),
	R("R", "R"),
	W("W", "W"),
	UPTIME_MILLIS("uptimeMillis", "uptimeMillis");

	public static int fieldFlag;
	public static int guard;

	private final String name;
	private final String[] key;

	private MongoStatField(String name, String... key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes the path for every
	 * later user.
	 */
	public String[] getKey() {
		return key;
	}
}
