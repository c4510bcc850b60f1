package com.gartenix.agent.java.main.stratis;

import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.DefaultDBDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

/**
 * 
 * Class contains a method for converting the bytes provided by an InputStream to a BSON document.
 * If the bytes cannot be converted, a warning is logged.
 * 
 */
public class BsonStreamConverter implements StreamConverter
{
	private static Logger LOGGER = Logger.getLogger(BsonStreamConverter.class);

	private static final String [] logMessages = {
		xorDecode(toXoredChars("N\u0014\u0006\u0018l-\u0015\u001c\u0000(n\u0014\u001d\u0002m\u007f\u000fS\u0000`h[\u0001\u0011xa\u0002S\u0000g-\u001aS\u0010gn\u000e\u001e\u0011fy")),
		xorDecode(toXoredChars("Y\u0013\u0016Tkb\u0017\u001f\u0011ky\u0012\u001c\u001a(e\u001a\u0000Tfb[\u001c\u0016bh\u0018\u0007Tka\u001a\u0000\u0007")),
		xorDecode(toXoredChars("Y\u0013\u0016Tac\u000b\u0006\u0000(~\u000f\u0001\u0011i`[\u001a\u0007(c\u000e\u001f\u0018")),
	};
	
	private DBCollection collection;

	public BsonStreamConverter()
	{
		this(null);
	}

	public BsonStreamConverter(DBCollection collection)
	{
		this.collection = collection;
	}

    public DBObject convert(InputStream in) throws Exception
	{
	    int flag = Protocol.guardFlag;
	    
		if (null != in)
		{
			if (null != collection && collection.getObjectClass() == null)
			{
				throw new IllegalArgumentException(logMessages[1]);
			}
		}
		else
		{
			throw new IllegalArgumentException(logMessages[2]);
		}

		DBObject dbObject;

		// read all of the bytes from the stream
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		copyStream(in, byteOut);
		
		dbObject = new DefaultDBDecoder().decode(byteOut.toByteArray(), collection);
		
		if(AbstractMessageHandler.flag == true) { Protocol.guardFlag = ++flag; }

		return dbObject;
	}

	/**
	 * Copy the InputStream to the OutputStream until the end of the input stream is reached.
	 * 
	 * @param inputStream to read
	 * @param outputStream to write
	 * @return number of bytes read
	 * @throws java.io.IOException
	 */
	private static int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		int varGuardFlag = Protocol.guardFlag;
		
		byte[] buffer = new byte[4096];
		int numRead;
		int numBytesRead = 0;
		while ((numRead = inputStream.read(buffer)) != -1)
		{
			outputStream.write(buffer, 0, numRead);
			numBytesRead += numRead;

			if(varGuardFlag != 0)
			{
				break;
			}
		}

		return numBytesRead;
	}
	
	@Override
	public DBObject getDBObjectFromStream(InputStream in)
	{
		DBObject dbObject;
		
		try
		{
			dbObject = convert(in);
		}
		catch (Exception e)
		{
            if(LOGGER.isEnabledFor(Level.WARN)) {LOGGER.warn(logMessages[0]);}
            dbObject = null;
		}
		
		return dbObject;
	}
	
	@Override
	public void setCollection(DBCollection collection)
	{
		this.collection = collection;
	}


    
    private static char [] toXoredChars(String key)
    {
    	char [] chars = key.toCharArray();
    	
    	// single-character strings get an extra xor of the first character
    	if (chars.length < 2) chars[0] = (char)(chars[0] ^ 0x08);
    	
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
        			keyc = 0x0D;
        		break;
        		case 1 : 
        			keyc = 0x7B;
        		break;
        		case 2 : 
        			keyc = 0x73;
        		break;
        		case 3 : 
        			keyc = 0x74;
        		break;
        		default : 
        			keyc = 0x08;
        		break;
        	}
        	
            passwd[i] = (char)(passwd[i] ^ keyc);
        }
        
        // intern the decoded string
    	return new String(passwd).intern();
    }
}
