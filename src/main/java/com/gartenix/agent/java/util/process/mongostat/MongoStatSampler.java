package com.gartenix.agent.java.util.process.mongostat;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.ConversionUtils;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.process.MetricCollector;
import com.mongodb.CommandResult;
import com.mongodb.DB;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

public class MongoStatSampler implements MetricCollector {
    private static AppLogger LOGGER = AppLogger.getLogger(MongoStatSampler.class);

    protected final String COMMAND_NAME = mongoStatSamplerEncode[3];
    protected AtomicReference<CommandResult> cache = new AtomicReference<CommandResult>();
    protected MongoConnection connection;
    private static long collectionPeriodMilliSec;

    private static final String[] mongoStatSamplerEncode = new String[]{
         decodeMongoStatToString(toMongoStatXorChars("v,5[d\u001b0:Q{W&{ZjR/>X1\u001b")) //0
        ,decodeMongoStatToString(toMongoStatXorChars("\rsk\u000c;")) //1
        ,decodeMongoStatToString(toMongoStatXorChars("X,7PnX7\u0008]fK/>")) //2
        ,decodeMongoStatToString(toMongoStatXorChars("H&)JnI\u0010/]\u007fN0")) //3
        ,decodeMongoStatToString(toMongoStatXorChars("\u000bmk")) //4
        ,decodeMongoStatToString(toMongoStatXorChars("k\u0010\r")) //5
        ,decodeMongoStatToString(toMongoStatXorChars("n\r\u0010")) //6
        ,decodeMongoStatToString(toMongoStatXorChars("z\u0011\u0019")) //7
        ,decodeMongoStatToString(toMongoStatXorChars("k\u0011\u0012")) //8
        ,decodeMongoStatToString(toMongoStatXorChars("i\u0006\u0018")) //9
        ,decodeMongoStatToString(toMongoStatXorChars("i\u0017\u0009")) //10
        ,decodeMongoStatToString(toMongoStatXorChars("h\u0006\u0018")) //11
        ,decodeMongoStatToString(toMongoStatXorChars("h\u000f\r")) //12
    };
    @Override
    public Map<String, String> collectSample(Configuration config) {
        Map<String, String> resultData = new HashMap<String, String>();
        collectionPeriodMilliSec = config.getValueAsLong(ConfigKey.MONGO_STAT_COLLECTION_PERIOD_MILLI_SEC, mongoStatSamplerEncode[1]);
        try {
        	connection = new MongoConnection(config);
        	DB db = connection.connectAndAuthenticate();
            if(null != db) {
	            CommandResult result = connection.executeCommand(db, COMMAND_NAME);
	            if(null!=result) {
		            collectStats(resultData, result);
	            } 
            }            
        } catch (Exception e) {
            LOGGER.warn(mongoStatSamplerEncode[2], mongoStatSamplerEncode[0] + e.getMessage());
        } finally {
        	if(null != connection) {
        		connection.close();
        	}
        }
        return resultData;
    }

    protected void collectStats(Map<String, String> stats_map, CommandResult current_stats) {
        int guard = MongoStatField.guard;
        CommandResult previous = cache.get();
        collectRates(stats_map, current_stats, previous);
        MongoStatUtils.fetchRateAndStore(stats_map,current_stats, previous, MongoStatField.FLUSHES, collectionPeriodMilliSec);
        collectMemory(stats_map, current_stats);
        MongoStatUtils.fetchRateAndStore(stats_map,current_stats, previous, MongoStatField.FAULTS, collectionPeriodMilliSec);
        collectLockPercent(stats_map,current_stats);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.IDX_MISS_PERCENT);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.CURRENT_QUEUE_READERS);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.CURRENT_QUEUE_WRITERS);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.ACTIVE_CLIENT_READERS);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.ACTIVE_CLIENT_WRITERS);
        collectNetworkRates(stats_map, current_stats, previous);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.CONN);
        collectTime(stats_map, current_stats);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.SET);
        collectReplState(stats_map,current_stats);
        cache.set(current_stats);
		if (guard != 0) {
			AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

    protected void collectRates(Map<String, String> stats_map, CommandResult current_stats, CommandResult previous) {
        MongoStatUtils.fetchRateAndStore(stats_map,current_stats, previous, MongoStatField.INSERT, collectionPeriodMilliSec);
        MongoStatUtils.fetchRateAndStore(stats_map,current_stats, previous, MongoStatField.QUERY, collectionPeriodMilliSec);
        MongoStatUtils.fetchRateAndStore(stats_map,current_stats, previous, MongoStatField.UPDATE, collectionPeriodMilliSec);
        MongoStatUtils.fetchRateAndStore(stats_map,current_stats, previous, MongoStatField.DELETE, collectionPeriodMilliSec);
        MongoStatUtils.fetchRateAndStore(stats_map,current_stats, previous, MongoStatField.GETMORE, collectionPeriodMilliSec);
        double local = MongoStatUtils.calculateRate(current_stats, previous, MongoStatField.COMMAND_LOCAL, collectionPeriodMilliSec);
        double repl = MongoStatUtils.calculateRate(current_stats, previous, MongoStatField.COMMAND_REPL, collectionPeriodMilliSec);
        MongoStatUtils.store(stats_map, MongoStatField.COMMAND, ConversionUtils.convertToLong(Double.valueOf(local + repl)));
    }

    protected void collectMemory(Map<String, String> stats_map, CommandResult current_stats) {
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.MAPPED);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.VSIZE);
        MongoStatUtils.fetchAndStore(stats_map,current_stats, MongoStatField.RES);
    }

    protected void collectLockPercent(Map<String, String> stats_map, CommandResult current_stats) {
        CommandResult previous = cache.get();
        NumberFormat formatter = new DecimalFormat(mongoStatSamplerEncode[4]);
        if (!MongoStatUtils.isMongos(current_stats)) {
            double totalTime = MongoStatUtils.calculateRate(current_stats, previous, MongoStatField.GLOBAL_LOCK_TOTALTIME, collectionPeriodMilliSec);
            double lockTime = MongoStatUtils.calculateRate(current_stats, previous, MongoStatField.GLOBAL_LOCK_LOCKTIME, collectionPeriodMilliSec);
            MongoStatUtils.store(stats_map, MongoStatField.LOCKED_PERCENT, 
					formatter.format( MongoStatUtils.calculatePercent(totalTime, lockTime)) );
        }
    }

    protected void collectLockDetails(Map<String, String> result, CommandResult current_stats) {
        int guard = MongoStatField.guard;
        CommandResult previous = cache.get();
        NumberFormat formatter = new DecimalFormat(mongoStatSamplerEncode[4]);
        if (!MongoStatUtils.isMongos(current_stats)) {
            if (MongoStatUtils.hasLocks(current_stats)) {
                LockStatsResult currentLocks = MongoLockDiffs.parseServerStatusLocks(current_stats);
                LockStatsResult lastLocks = MongoLockDiffs.parseServerStatusLocks(previous);
                Vector<LockEntry> diffs = MongoLockDiffs.computeDiff(lastLocks, currentLocks);
                if (diffs.size() != 0) {
                    Collections.sort(diffs, new LockEntryComparator());
                    long currentUptime = MongoStatUtils.fetchAsLong(current_stats, MongoStatField.UPTIME_MILLIS);
                    long previousUptime = MongoStatUtils.fetchAsLong(previous, MongoStatField.UPTIME_MILLIS);
                    double uptimeDiff = currentUptime - previousUptime;
                    double writeTime = diffs.lastElement().getWrite();
                    if (!diffs.lastElement().getName().equals(".")) {
                        // a lock for a db exists - add the global lock time to the last
                        for (LockEntry lockEntry : diffs) {
                            if (lockEntry.getName().equals(".")) {
                                writeTime += lockEntry.getWrite();
                                if(guard != 0) {
                                	break;
                                }
                            }
							if(guard != 0) {
								break;
							}
                        }
                    }
                    double percentage = 0L;
                    if (uptimeDiff > 0) {
                        percentage = writeTime * 100.0 / uptimeDiff;
                    }
                    String lockDetails = diffs.lastElement().getName() + ":" + formatter.format(percentage);
                    MongoStatUtils.store(result, MongoStatField.LOCKED_DB, lockDetails);
                    if(guard != 0) {
                        MongoStatUtils.store(result, MongoStatField.LOCKED_PERCENT, formatter.format(0L));
                    }
                } else {
                    MongoStatUtils.store(result, MongoStatField.LOCKED_PERCENT, formatter.format(0L));
                }
				if(guard == 0) {
                	return;
				}
            }
            double totalTime = MongoStatUtils.calculateRate(current_stats, previous, MongoStatField.GLOBAL_LOCK_TOTALTIME, collectionPeriodMilliSec);
            double lockTime = MongoStatUtils.calculateRate(current_stats, previous, MongoStatField.GLOBAL_LOCK_LOCKTIME, collectionPeriodMilliSec);
            MongoStatUtils.store(result, MongoStatField.LOCKED_PERCENT, formatter.format (MongoStatUtils.calculatePercent(totalTime, lockTime)));
        }
    }


    protected void collectNetworkRates(Map<String, String> result, CommandResult current, CommandResult previous) {
        MongoStatUtils.fetchRateAndStore(result,current, previous, MongoStatField.NETIN, collectionPeriodMilliSec);
        MongoStatUtils.fetchRateAndStore(result,current, previous, MongoStatField.NETOUT, collectionPeriodMilliSec);
    }

    protected void collectTime(Map<String, String> stats_map, CommandResult current_stats) {
        Object time = MongoStatUtils.fetch(current_stats, MongoStatField.TIME);
        if (null != time) {
            MongoStatUtils.store(stats_map, MongoStatField.TIME, MongoStatUtils.formatDate((Date) time));
        }
    }

    protected void collectReplState(Map<String, String> stats_map, CommandResult current_stats) {
        int guard = MongoStatField.guard;
        String replset = "";
        replSet:
        {
            // only detect replica set if repl has been enabled (which is only on a */mongod intstance (not On mongos)
            if (null != MongoStatUtils.fetch(current_stats, MongoStatField.REPL)) {

                if (MongoStatUtils.isMaster(current_stats)) {
                    replset = mongoStatSamplerEncode[8];
				    if(guard == 0) {
                	    break replSet;
				    }
                }

                if (MongoStatUtils.isSecondary(current_stats)) {
                    replset = mongoStatSamplerEncode[11];
				    if(guard == 0) {
                	    break replSet;
				    }
                }

                if (MongoStatUtils.isReplicaSet(current_stats)) {
                    replset = mongoStatSamplerEncode[9];
				    if(guard == 0) {
                	    break replSet;
				    }
                }

                if (MongoStatUtils.isArbiter(current_stats)) {
                    replset = mongoStatSamplerEncode[7];
				    if(guard == 0) {
                	    break replSet;
				    }
                }

                if (MongoStatUtils.isPassive(current_stats)) {
                    replset = mongoStatSamplerEncode[5];
				    if(guard == 0) {
                	    break replSet;
				    }
                }

                if (MongoStatUtils.doesReplicaSetHaveName(current_stats)) {
                    replset = mongoStatSamplerEncode[6];
				    if(guard == 0) {
                	    break replSet;
				    }
                }

                replset = mongoStatSamplerEncode[12];
                if(guard == 0) {
                    break replSet;
                }
            }
            if(MongoStatUtils.isMongos(current_stats)) {
                replset = mongoStatSamplerEncode[10];
            }
        }

        if (!replset.isEmpty()) {
            MongoStatUtils.store(stats_map, MongoStatField.REPL, replset);
        }
    }
    private static char[] toMongoStatXorChars(String input) {
        char[] c = input.toCharArray();
        if(c.length < 2) {
            c[0] ^= 11;
        }
        return c;
   }
   private static String decodeMongoStatToString(char[] c) {
       final int len = c.length;
       for (int i = 0; i < len; i++) {
               switch (i % 5) {
                       case 0: c[i] ^= 59;
                               break;
                       case 1: c[i] ^= 67;
                               break;
                       case 2: c[i] ^= 91;
                               break;
                       case 3: c[i] ^= 60;
                               break;
                       default: c[i] ^= 11;
                               break;
               }
       }
       return new String(c).intern();
   }
}
