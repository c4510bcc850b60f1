package com.gartenix.agent.java.util.process.mongostat;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import java.net.UnknownHostException;

/**
 * 
 * Connecting to Mongo db instance
 */
public class MongoConnection {

	protected String host;
	protected int port;
	protected String db;
	protected String user;
	protected String password;

	private static AppLogger LOGGER = AppLogger.getLogger(MongoConnection.class);
	protected MongoClient mongoClient;

	private static final String[] strings = new String[12];
	static {
		int index = 0;

		strings[index++] = xorDecode(toXorChars("\nPA\u000e\u0006\nKn\u000e\u0007(J[\u0008\u0006\u0007KF\u0003\u0002\u001dZ"));
		strings[index++] = xorDecode(toXorChars("<QD\u000e\u000c\u001eQ\u000f-\u000c\u0007X@@\u000b\u0006L["));
		strings[index++] = xorDecode(toXorChars("$PA\u0007\u000cI^Z\u0014\u000b\u000cQ[\u0009\u0000\u0008KF\u000f\rIYN\u0009\u000f\u000c["));
		strings[index++] = xorDecode(toXorChars("*^A\u000e\u000c\u001d\u001fL\u000f\r\u0007ZL\u0014C\u001dP\u000f-\u000c\u0007X@ZC"));
		strings[index++] = xorDecode(toXorChars("\u0008[B\u0009\r"));
		strings[index++] = xorDecode(toXorChars("[\u0008\u001fQT"));
		strings[index++] = xorDecode(toXorChars("\u0005PL\u0001\u000f\u0001P\\\u0014"));
		strings[index++] = xorDecode(toXorChars("E\u001fK\u0002^"));
		strings[index++] = xorDecode(toXorChars("E\u001f_\u000f\u0011\u001d\u0002"));
		strings[index++] = xorDecode(toXorChars("E\u001f_\u0001\u0010\u001aH@\u0012\u0007T"));
		strings[index++] = xorDecode(toXorChars("E\u001fZ\u0013\u0006\u001b\u0002"));
		strings[index++] = xorDecode(toXorChars("$PA\u0007\u000c*PA\u000e\u0006\nKF\u000f\r2W@\u0013\u0017T"));
	}

	/**
	 * Constructs using config
	 * 
	 * @param config Configuration containing the data access keys 
	 */
	public MongoConnection(Configuration config) {
		this.host = strings[6];
		this.db = strings[4];
		this.password = config.getValueAsString(ConfigKey.MONGO_PASSWORD);
		this.port = config.getValueAsInt(ConfigKey.MONGO_PORT, strings[5]);
		this.user = config.getValueAsString(ConfigKey.MONGO_USER);
	}

	public MongoConnection(String host, int port, String db, String user,
			String password) {
	    super();
	    this.host = host;
        this.port = port;
        this.db = db;
        this.user = user;
        this.password = password;
    }

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return the db
	 */
	public String getDb() {
		return db;
	}

	/**
	 * @param db the db to set
	 */
	public void setDb(String db) {
		this.db = db;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return strings[11] + host + strings[8] + port + strings[7] + db
				+ strings[10] + user + strings[9] + password
				+ "]";
	}

	/**
	 * 
	 * Connect to the db in a general way
	 * 
	 */
	public DB connectAndAuthenticate() {
		DB db = null;
		try {
			mongoClient = new MongoClient(host, this.port);
			db = mongoClient.getDB(this.db);

			boolean auth = db.authenticate(this.user,
					this.password.toCharArray());

			if (!auth) {
				LOGGER.warn(strings[0], strings[2]);
				db = null;
			}
		} catch (UnknownHostException e) {
			LOGGER.warn(strings[0], strings[1]);
			db = null;
			close();
		} catch (Exception e) {
			LOGGER.warn(strings[0], strings[3] + e.getMessage());
			db = null;
			close();
		}

		return db;
	}

	public void close() {

		if (null != this.mongoClient) {
			this.mongoClient.close();
			this.mongoClient = null;
		}

	}

	public CommandResult executeCommand(DB db, String command) {
		BasicDBObject cmdObj = new BasicDBObject(command, 1);
		return db.command(cmdObj);
	}
	private static char[] toXorChars(final String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) chars[0] ^= 99;

		return chars;
	}

	private static String xorDecode(char[] cipher) {
		for (int i = 0, m = cipher.length, k; m > i; i++) {
		    switch (i %5) {
                case 0: k = 'i'; break;
                case 1: k = '?'; break;
                case 2: k = '/'; break;
                case 3: k = '`'; break;
                default: k = 99; break;
            }
		    cipher[i] ^= k;
		}
		return new String(cipher).intern();
	}
}
