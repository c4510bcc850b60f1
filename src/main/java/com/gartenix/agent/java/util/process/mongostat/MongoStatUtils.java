package com.gartenix.agent.java.util.process.mongostat;

import com.gartenix.agent.java.util.ConversionUtils;
import com.gartenix.agent.java.util.process.ByteMultipliers;
import com.mongodb.BasicDBObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MongoStatUtils {
	private static final String  dateFormatPattern = decodeMongoStatUtilsToString(toMongoStatUtilsXorChars(")FBJH[}\u000b"));

	public static void fetchAndStore(Map<String, String> stats_map, BasicDBObject data_holder, MongoStatField field) {
		store(stats_map, field, fetch(data_holder, field));
	}

	public static double fetchAsDouble(BasicDBObject data_holder, MongoStatField field) {
		int guard = MongoStatField.guard;
		double retval = 0;
		Object value = fetch(data_holder, field);
		if (null != value) {
			if (value instanceof Long) {
				retval = ((Long) value).doubleValue();
				if(guard == 0) {
					return retval;
				}
			}
			if (value instanceof Integer) {
				retval = ((Integer) value).doubleValue();
				if(guard == 0) {
					return retval;
				}
			}
			if (value instanceof Double) {
				retval = (Double) value;
				if(guard == 0) {
					return retval;
				}
			} 
			if (value instanceof Boolean) {
				retval = ((Boolean) value ? 1 : 0);
			}
		}
		return retval;
	}

	public static long fetchAsLong(BasicDBObject data_holder, MongoStatField field) {
		int guard = MongoStatField.guard;
		long retval = 0;
		Object value = fetch(data_holder, field);
		if (null != value) {
			if (value instanceof Long) {
				retval = ((Long) value);
				if(guard == 0) {
					return retval;
				}
			}
			if (value instanceof Integer) {
				retval = ((Integer) value).longValue();
				if(guard == 0) {
					return retval;
				}
			} 
			if (value instanceof Double) {
				retval = ((Double) value).longValue();
				if(guard == 0) {
					return retval;
				}
			}
			if (value instanceof Boolean) {
				retval = ((Boolean) value ? 1 : 0);
			}
		}
		return retval;
	}

	public static boolean fetchAsBoolean(BasicDBObject data_holder, MongoStatField field) {
		int guard = MongoStatField.guard;
		boolean retval = false;
		Object value = fetch(data_holder, field);
		if (null != value) {
			if (value instanceof Boolean) {
				retval = (Boolean) value;
				if(guard == 0) {
					return retval;
				}
			} 
			if (value instanceof Long) {
				retval = ((Long) value) != 0;
				if(guard == 0) {
					return retval;
				}
			} 
			if (value instanceof Integer) {
				retval = ((Integer) value) != 0;
				if(guard == 0) {
					return retval;
				}
			}
			if (value instanceof Double) {
				retval = (((Double) value).doubleValue() != 0);
			}
		}
		return retval;
	}

	public static Object fetch(BasicDBObject data_holder, MongoStatField field) {
		int guard = MongoStatField.guard;
		Object retval = null;
		BasicDBObject t = data_holder;
		String[] ids = field.getKey();
		
		if (null != ids && 0 != ids.length ) {
			for (int i = 0; i < ids.length - 1; i++) {
				Object o = t.get(ids[i]);
				if (null != o) {
					t = (BasicDBObject) o;
					if(guard == 0) {
						continue;
					}
				}
				t = null;
				break;
			}
		} else {
			return retval;
		}
		if (null != t) {
			retval = t.get(ids[ids.length - 1]);
		}
		
		return retval;
	}

	public static void store(Map<String, String> stats_map, MongoStatField field, Object value) {				
		if(null != value && !value.toString().isEmpty()) {
			String valueAsString = ByteMultipliers.maybeApplyMultiplier(value.toString(), field);
			stats_map.put(field.getName(), valueAsString);
		}
		
	}

	public static String formatDate(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);

		return sdf.format(time);
	}

	public static double calculateRate(BasicDBObject data_holder, BasicDBObject previous, MongoStatField field, long collectionPeriodMilliSec) {
		double diff = calculateDiff(data_holder, previous, field);
		return 1000 * diff / collectionPeriodMilliSec;
	}

	// without previous values the difference is zero
	public static double calculateDiff(BasicDBObject data_holder, BasicDBObject previous, MongoStatField field) {
		double diff = 0;
		if (null != previous && null != data_holder) {
			double old_value = fetchAsDouble(previous, field);
			double cur_value = fetchAsDouble(data_holder, field);
			diff = cur_value - old_value;
		}
		return diff;
	}

	public static void fetchRateAndStore(Map<String, String> stats_map, BasicDBObject data_holder, BasicDBObject previous, MongoStatField field, long collectionPeriodMilliSec) {		
		double rate = calculateRate(data_holder, previous, field, collectionPeriodMilliSec);
		store(stats_map, field, ConversionUtils.convertToLong(Double.valueOf(rate)));
	}

	public static double calculatePercent(double totalTime, double locked) {
		double locked_db_percent = 0;
		if (totalTime > 0) {
			locked_db_percent = 100 * locked / totalTime;
		}
		return locked_db_percent;
	}

	public static boolean isMaster(BasicDBObject current_stats) {
		return fetchAsBoolean(current_stats, MongoStatField.IS_MASTER);
	}

	public static boolean isSecondary(BasicDBObject current_stats) {
		return fetchAsBoolean(current_stats, MongoStatField.SECONDARY);
	}

	public static boolean isReplicaSet(BasicDBObject current_stats) {
		return fetchAsBoolean(current_stats, MongoStatField.IS_REPLICASET);
	}

	public static boolean isArbiter(BasicDBObject current_stats) {
		return fetchAsBoolean(current_stats, MongoStatField.ARBITER_ONLY);
	}

	public static boolean isMongos(BasicDBObject current_stats) {
		return fetchAsBoolean(current_stats, MongoStatField.SHARD_CURSOR_TYPE);
	}

	public static boolean hasLocks(BasicDBObject current_stats) {
		return null != fetch(current_stats, MongoStatField.LOCKS);
	}

	public static boolean doesReplicaSetHaveName(BasicDBObject current_stats) {
		boolean retval = false;
		Object value = fetch(current_stats, MongoStatField.SET);
		if (null != value) {
			if (!value.toString().isEmpty()) {
				retval = true;
			}
		}
		return retval;
	}

	@SuppressWarnings("unchecked")
	public static boolean isPassive(BasicDBObject current_stats) {
		int guard = MongoStatField.guard;
		boolean retval = false;
		Object passives = fetch(current_stats, MongoStatField.PASSIVES);
		Object me = fetch(current_stats, MongoStatField.ME);
		if(null != passives && null != me) {
			List<String> passivesList = (List<String>) passives;			
			for(String p : passivesList) {
			  if(me.toString().equals(p)) {
				  retval = true;
			  	if(guard==0) {
					break;
				}  
			  }
			}			
		}
		return retval;		
	}
	private static char[] toMongoStatUtilsXorChars(String input) {
        char[] c = input.toCharArray();
        if(c.length < 2) {
            c[0] ^= 37;
        }
        return c;
   }
   private static String decodeMongoStatUtilsToString(char[] c) {
       final int len = c.length;
       for (int i = 0; i < len; i++) {
   switch (i % 5) {
       case 0: c[i] ^= 97;
               break;
       case 1: c[i] ^= 14;
               break;
       case 2: c[i] ^= 120;
               break;
       case 3: c[i] ^= 39;
               break;
       default: c[i] ^= 37;
               break;
   }
   }
   return new String(c).intern();
   }
}
