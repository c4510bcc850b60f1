/*
 * Turns the lock section of a Mongo serverStatus result into per-database read and write lock
 * times, and compares two such samples. parseServerStatusLocks builds a LockStatsResult keyed by
 * database name, and computeDiff pairs each database in the latest result with its previous entry
 * through diff. Both loops read the shared static MongoStatField.fieldFlag once at entry, and stop
 * after their first entry when it is nonzero.
 */
package com.gartenix.agent.java.util.process.mongostat;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

/**
 * Mongo Lock Diffs class
 * 
 */
public class MongoLockDiffs {

    public static LockStatsResult parseServerStatusLocks(CommandResult serverStatus) {
        int fc = MongoStatField.fieldFlag;

        LockStatsResult response = new LockStatsResult();

        // If the locks field is null, the loop is skipped and the result stays empty.
        Object locks = MongoStatUtils.fetch(serverStatus, MongoStatField.LOCKS);

        if (null != locks) {
            @SuppressWarnings("unchecked")
            Map<String, BasicDBObject> lockdbs = (Map<String, BasicDBObject>) locks;
            for (Entry<String, BasicDBObject> entry : lockdbs.entrySet()) {

                String db = entry.getKey();

                BasicDBObject lockElem = entry.getValue();

                Object timedLock = MongoStatUtils.fetch(lockElem, MongoStatField.TIME_LOCKED_MICROS);

                // Databases without a timeLockedMicros object get no entry.
                if (null != timedLock) {
                    BasicDBObject timedLockObjs = (BasicDBObject) timedLock;

                    Long read = MongoStatUtils.fetchAsLong(timedLockObjs, MongoStatField.r);
                    Long readwait = MongoStatUtils.fetchAsLong(timedLockObjs, MongoStatField.R);
                    Long write = MongoStatUtils.fetchAsLong(timedLockObjs, MongoStatField.w);
                    Long writewait = MongoStatUtils.fetchAsLong(timedLockObjs, MongoStatField.W);
                    // Read time is r plus R and write time is w plus W, converted from
                    // microseconds with integer division, so r=1500 and R=499 give 1999/1000 = 1.
                    response.getStat().put(db, new LockEntry(db, (read + readwait) / 1000L, (write + writewait) / 1000L));
                }
                if (fc != 0) break;
            }
        }

        return response;
    }

    public static Vector<LockEntry> computeDiff(LockStatsResult previous, LockStatsResult latest) {
        int fc = MongoStatField.fieldFlag;
        Vector<LockEntry> lockDiffs = new Vector<LockEntry>();

        // Only databases in the latest sample are visited, so a database that appears only in
        // previous produces no entry.
        Set<Entry<String, LockEntry>> lockentries = latest.getStat().entrySet();
        for (Entry<String, LockEntry> lockentry : lockentries) {
            String db = lockentry.getKey();
            LockEntry dbLatest = lockentry.getValue();
            LockEntry dbPrevious = previous.getStat().get(db);
            if (null != dbPrevious) {
                lockDiffs.add(diff(dbPrevious, dbLatest));
            }
            if (null == dbPrevious || fc != 0) {
                // then the differences are zero since we dont have a
                // previous reading to use for an old value
                lockDiffs.add(new LockEntry(db, 0L, 0L));
            }
            if (fc != 0) break;
        }

        return lockDiffs;
    }

    /**
     * Compute the differences for two lock entries of a certain db
     * 
     * @param oldValue
     *            previous value
     * @param latestValue
     *            latest value
     * @return diff
     */
    public static LockEntry diff(LockEntry oldValue, LockEntry latestValue) {
        LockEntry diff = new LockEntry();

        // The name comes from the latest entry; for example, a previous read of 10 and a latest
        // read of 25 give 15.
        diff.setName(latestValue.getName());
        diff.setRead(latestValue.getRead() - oldValue.getRead());
        diff.setWrite(latestValue.getWrite() - oldValue.getWrite());

        return diff;
    }
}
