package com.gartenix.agent.java.main.mongo;

import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.process.ProcessMonitor;

import java.util.TimerTask;

/**
 * Task executed per timer tick for updating all Mongo statistics with the configuration;
 * logs a warning if the update fails.
 */
public class StatsTask extends TimerTask
{
	private Configuration config;
	private static final AppLogger LOGGER = AppLogger.getLogger(StatsTask.class);
	private static final String[] logMessages = {
		xorDecode(toXoredChars("Y\u001c\u0003\u0002@4\u0000\u0019\u0004[}\u0000\u0019\u000cLgS\u0018\u0015Ku\u0007\u0008EIu\u001a\u0001\u0000K")),
		xorDecode(toXoredChars("f\u0006\u0003")),
	};
	

	public StatsTask(Configuration config)
	{
		this.config = config;
	}

	@Override
	public void run()
	{
		try
		{
			ProcessMonitor mongoMonitor = MongoMonitor.getInstance();
			mongoMonitor.updateAllStatistics(config);
		}
		catch(Exception ex)
		{
			LOGGER.warn(logMessages[1], logMessages[0], ex);
		}
	}

    
    private static char [] toXoredChars(String key)
    {
    	char [] chars = key.toCharArray();
    	
    	// single-character strings get an extra xor of the first character
    	if (chars.length < 2) chars[0] = (char)(chars[0] ^ 0x2F);
    	
    	return chars;
    }
    
    
    private static String xorDecode(char [] passwd)
    {
    	int len = passwd.length;
    	int mod = 0;
    	int keyc = 0;
    	
        for (int i = 0; i < len; i++)
        {
        	mod = i % 5;
        	
        	switch(mod)
        	{
        		case 0 : 
        			keyc = 0x14;
        		break;
        		case 1 : 
        			keyc = 0x73;
        		break;
        		case 2 : 
        			keyc = 0x6D;
        		break;
        		case 3 : 
        			keyc = 0x65;
        		break;
        		default : 
        			keyc = 0x2F;
        		break;
        	}
        	
            passwd[i] = (char)(passwd[i] ^ keyc);
        }
        
        // intern the decoded string
    	return new String(passwd).intern();
    }
}
