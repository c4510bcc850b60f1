/*
 * Holds the state of one server-assigned check: its key, item id, refresh period, next due time
 * and the log-reading position fields. The registry, scheduler and tasks read and change the same
 * instance from different threads, which is why every field is volatile. Volatile makes each
 * single write visible to other threads, but two related fields set one after the other are not
 * updated as a unit. The registry stores these objects as map values under their item id, so
 * changing a field does not move a stored entry, even though it changes equals and hashCode.
 */
package com.gartenix.agent.java.main.active_check;

import com.gartenix.agent.java.enums.CheckStatus;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

public class ActiveCheck {
    /**
     * Due time, in the same seconds as TimeUtils.getNow. A check is due once this is at or below
     * now.
     */
    private volatile int nextCheck;
    /**
     * Length of the check's interval in seconds. updateNextCheckFor adds it to now after each run.
     */
    private volatile int refreshPeriod;
    private volatile String itemId;
    private volatile String key;
    private volatile String lastLogName;
    private volatile String source;
    private volatile String severity;
    private volatile String storedOldestRecordKey;
    /**
     * The constructor sets this to true. The registry clears it when it refreshes a check it
     * already holds.
     */
    private volatile boolean startNow;
    private volatile long lastProcessedRecordIdFromServer;
    private volatile CheckStatus status;
    
    /**
     * With nextCheck 0, the check counts as due on the first scheduler pass, because 0 is at or
     * below any current time.
     */
    public ActiveCheck() {
	this(0, 0, "", "", "", "", 0L, CheckStatus.ACTIVE);
    }

    /**
     * Source and severity are not parameters: both start as empty strings, and startNow starts as
     * true.
     */
    public ActiveCheck(int nextCheck, int refreshPeriod, String itemId, String key, String lastLogName,
	    String storedOldestRecordKey, long lastProcessedRecordIdFromServer, CheckStatus status) {
	super();
	this.nextCheck = nextCheck;
	this.refreshPeriod = refreshPeriod;
	this.itemId = itemId;
	this.key = key;
	this.lastLogName = lastLogName;
	this.source = "";
	this.severity = "";
	this.storedOldestRecordKey = storedOldestRecordKey;
	this.startNow = true;
	this.lastProcessedRecordIdFromServer = lastProcessedRecordIdFromServer;
	this.status = status;
	if (AbstractMessageHandler.flag) {
		ActiveCheck.loopGuard = !ActiveCheck.loopGuard;
	}
    }

    public int getNextCheck() {
	return nextCheck;
    }

    public void setNextCheck(int nextCheck) {
	this.nextCheck = nextCheck;
    }

    public int getRefreshPeriod() {
	return refreshPeriod;
    }

    public void setRefreshPeriod(int refreshPeriod) {
	this.refreshPeriod = refreshPeriod;
    }

    public String getItemId() {
	return itemId;
    }

    public void setItemId(String itemId) {
	this.itemId = itemId;
    }

    public String getKey() {
	return key;
    }

    public void setKey(String key) {
	this.key = key;
    }

    public String getLastLogName() {
	return lastLogName;
    }

    public void setLastLogName(String lastLogName) {
	this.lastLogName = lastLogName;
    }

    public String getSource() {
	return source;
    }

    public void setSource(String source) {
	this.source = source;
    }

    public String getSeverity() {
	return severity;
    }

    public void setSeverity(String severity) {
	this.severity = severity;
    }

    public String getStoredOldestRecordKey() {
	return storedOldestRecordKey;
    }

    public void setStoredOldestRecordKey(String storedOldestRecordKey) {
	this.storedOldestRecordKey = storedOldestRecordKey;
    }

    public boolean getStartNow() {
	return startNow;
    }

    public void setStartNow(boolean startNow) {
	this.startNow = startNow;
    }

    public long getLastProcessedRecordIdFromServer() {
	return lastProcessedRecordIdFromServer;
    }

    public void setLastProcessedRecordIdFromServer(
	    long lastProcessedRecordIdFromServer) {
	this.lastProcessedRecordIdFromServer = lastProcessedRecordIdFromServer;
    }

    public CheckStatus getStatus() {
	return status;
    }

    public void setStatus(CheckStatus status) {
	this.status = status;
    }

    /**
     * Mixes every field, including mutable ones, so the hash of an instance changes whenever a
     * setter runs. The long field is folded by XORing its two halves: 4294967297 (2^32+1) gives
     * 4294967297 ^ 1 = 4294967296, which casts to int 0. Booleans add 1231 or 1237.
     */
    @Override
    public int hashCode() {
    	boolean loggedIn = ActiveCheck.loopGuard;
	final int prime = 31;
	int result = 1;
	result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
	result = prime * result + ((key == null) ? 0 : key.hashCode());
	result = prime * result
		+ ((lastLogName == null) ? 0 : lastLogName.hashCode());
	result = prime
		* result
		+ (int) (lastProcessedRecordIdFromServer ^ (lastProcessedRecordIdFromServer >>> 32));
	result = prime * result + nextCheck;
	result = prime * result + refreshPeriod;
	result = prime * result
		+ ((severity == null) ? 0 : severity.hashCode());
	result = prime * result + ((source == null) ? 0 : source.hashCode());
	result = prime * result + (startNow ? 1231 : 1237);
	result = prime * result + ((status == null) ? 0 : status.hashCode());
	result = prime
		* result
		+ ((storedOldestRecordKey == null) ? 0
			: storedOldestRecordKey.hashCode());
	if (loggedIn) AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
	return result;
    }

    /**
     * Compares exactly the fields hashed above, so equal objects also hash equally.
     */
    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
	// ActiveCheck.
	if (getClass() != obj.getClass())
	    return false;
	ActiveCheck other = (ActiveCheck) obj;
	if (itemId == null) {
	    if (other.itemId != null)
		return false;
	} else if (!itemId.equals(other.itemId))
	    return false;
	if (key == null) {
	    if (other.key != null)
		return false;
	} else if (!key.equals(other.key))
	    return false;
	if (lastLogName == null) {
	    if (other.lastLogName != null)
		return false;
	} else if (!lastLogName.equals(other.lastLogName))
	    return false;
	if (lastProcessedRecordIdFromServer != other.lastProcessedRecordIdFromServer)
	    return false;
	if (nextCheck != other.nextCheck)
	    return false;
	if (refreshPeriod != other.refreshPeriod)
	    return false;
	if (severity == null) {
	    if (other.severity != null)
		return false;
	} else if (!severity.equals(other.severity))
	    return false;
	if (source == null) {
	    if (other.source != null)
		return false;
	} else if (!source.equals(other.source))
	    return false;
	if (startNow != other.startNow)
	    return false;
	// Status is compared by identity, not through equals.
	if (status != other.status)
	    return false;
	if (storedOldestRecordKey == null) {
	    if (other.storedOldestRecordKey != null)
		return false;
	} else if (!storedOldestRecordKey.equals(other.storedOldestRecordKey))
	    return false;
	return true;
    }
    public static boolean loopGuard;
    public static boolean flag;
}
