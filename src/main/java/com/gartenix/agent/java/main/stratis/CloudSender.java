package com.gartenix.agent.java.main.stratis;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.main.stratis.beans.CloudAttributeDocument;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.mongodb.DBObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;
import org.bson.BSON;

/**
 * Encapsulates all details for sending a CloudAttributeDocument to the configured cloud endpoint.
 */
public class CloudSender
{
	/** A logger instance. */
	private static final AppLogger LOGGER = AppLogger.getLogger(CloudSender.class);

	/** Used when setting the HTTP request timeout. */
	private static final int CLOUD_REQUEST_TIMEOUT_MILLISEC = 30000;

	private static final int HTTP_CONNECT_TIMEOUT_MILLISEC = 5000;

	private static final String SERVICE_CATEGORY = xorDecode(toXoredChars("\rg*R\u0014\u001dg+"));

	private static final String SERVICE_NAME = xorDecode(toXoredChars("\u001dn7Q\u0019\u0013m6M\u0009\u0011p1J\u001a"));
	
	private static final String [] logMessages = {
		xorDecode(toXoredChars("-g6@\u0014\u0010exP\u0015\u001b\";H\u0012\u000bfxV\u0018\u000em*P]\nmx")),
		xorDecode(toXoredChars("m")),
		xorDecode(toXoredChars("=m-H\u0019^l7P]\u001dm6J\u0018\u001dvxP\u0012^")),
		xorDecode(toXoredChars("\u001bp*")),
		xorDecode(toXoredChars("\rg6@")),
		xorDecode(toXoredChars("\u00108x")),
		xorDecode(toXoredChars("\u0009")),
		xorDecode(toXoredChars("?a;A\r\n")),
		xorDecode(toXoredChars(",g)Q\u0018\rvb\u0004")),
		xorDecode(toXoredChars("C?e\u0019@C?e.")),
		xorDecode(toXoredChars("!k<\u001e]")),
		xorDecode(toXoredChars("^d*K\u0010^")),
		xorDecode(toXoredChars("=m-H\u0019^l7P]\rg6@]\nj=\u0004\u001e\u0012m-@]\u000cg(K\u000f\n\",K]")),
		xorDecode(toXoredChars("!k<")),
		xorDecode(toXoredChars("\u001fr(H\u0014\u001dc,M\u0012\u0010-:W\u0012\u0010")),
		xorDecode(toXoredChars("\u001bp*\u001e]")),
		xorDecode(toXoredChars("\u0011i")),
		xorDecode(toXoredChars("\u0009")),
		xorDecode(toXoredChars("6V\u000ct]\rv9P\u0008\r\"")),
		xorDecode(toXoredChars(",g(H\u0004D\"")),
		xorDecode(toXoredChars("\u0011ib\u0004")),
		xorDecode(toXoredChars("S/u\u0009PS/u.")),
		xorDecode(toXoredChars("D-w")),
		xorDecode(toXoredChars("^o+\u0008]\u000ec!H\u0012\u001ff+\u001e]")),
		xorDecode(toXoredChars("-g*R\u0014\u001dgx")),
		xorDecode(toXoredChars("^v7K\u0016^")),
		xorDecode(toXoredChars("^o+")),
		xorDecode(toXoredChars("\u0012m?p\u0014\u0013k6C")),
		xorDecode(toXoredChars("\u0016v,TS\rm;O\u0018\n,,M\u0010\u001bm-P")),
		xorDecode(toXoredChars("\u0016v,TS\u001dm6J\u0018\u001dv1K\u0013Pv1I\u0018\u0011w,")),
	};

	/**
	 * Send the given CloudAttributeDocument to the CloudTarget behind REST interface.
	 *
	 * @param cloudTarget to which to send the document.
	 * @param document to send.
	 *
	 * @return true if successful, false if there is an error.
	 */
	public boolean send(CloudTarget cloudTarget, CloudAttributeDocument document)
	{
		int flag = Protocol.guardFlag;
		
		long startTime = 0;
		long endTime = 0;
		boolean success = false;
		
		BsonStreamConverter streamConverter = new BsonStreamConverter();

		List<Integer> httpPorts = cloudTarget.getHttpPorts();
		
		for(Integer port : httpPorts)
		{
			// Exit loop if success.
			if(true == success)
			{
				if(flag == 0)
				{
					break;
				}
				else
				{
					AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
				}
			}
			
			String url = buildUrl(cloudTarget, port);

			LOGGER.info(logMessages[4], logMessages[0] + url);
			
			HttpClient httpClient = createHttpClient();
			
			HttpEntity entity = buildEntity(document);

			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			httpPost.setHeader(logMessages[7], logMessages[14]);

			try
			{
				startTime = System.currentTimeMillis();
	
				// Submit the request.
				HttpResponse response = httpClient.execute(httpPost);
	
				// Get the HTTP status code.
				int statusCode = response.getStatusLine().getStatusCode();
	
				// Get the time stamp when the request ended.
				endTime = System.currentTimeMillis();
	
				if(statusCode == HttpStatus.SC_OK)
				{
					// Extract the mongodb response from the HTTP response.
					HttpEntity responseEntity = response.getEntity();
	
					InputStream in = responseEntity.getContent();
	
					DBObject dbObject = streamConverter.getDBObjectFromStream(in);
	
					if(null != dbObject)
					{
						StringBuffer b = new StringBuffer();
						b.append("\n");
						b.append(logMessages[9]);
						b.append(logMessages[8] + document.toString() + logMessages[6]);
						b.append(logMessages[21]);
						b.append(logMessages[19] + dbObject.toString() + logMessages[17]);
						b.append(logMessages[21]);
						b.append(logMessages[20] + dbObject.get(logMessages[16]) + logMessages[17]);
						b.append(logMessages[5] + dbObject.get(logMessages[1]) + logMessages[17]);
						b.append(logMessages[15] + dbObject.get(logMessages[3]) + logMessages[17]);
						b.append(logMessages[10] + dbObject.get(logMessages[13]) + logMessages[17]);
						b.append(logMessages[9]);
						
						LOGGER.info(logMessages[4], b.toString());
					}

					success = true;
				}

				if(statusCode != HttpStatus.SC_OK || flag != 0)
				{
	
					LOGGER.error(logMessages[4], logMessages[18] + statusCode + logMessages[11] + url + "");
				}
			}
			catch (ConnectException ce)
			{
				endTime = System.currentTimeMillis();
				LOGGER.warn(logMessages[4], logMessages[2] + url + "", ce);
			}
			catch (IOException ioe)
			{
				endTime = System.currentTimeMillis();
				LOGGER.warn(logMessages[4], logMessages[12] + url + "", ioe);
			}
			finally
			{
				httpPost.releaseConnection();
				httpClient.getConnectionManager().shutdown();
			}
	
			if(flag == 0) {}
			else { break; }
		}
		
		logTiming(endTime, startTime, document, SERVICE_NAME);

		return success;
	}

	/**
	 * Build the URl
	 *
	 * @param cloudTarget
	 * @param port
	 *
	 * @return a URL as a String
	 */
	private String buildUrl(CloudTarget cloudTarget, int port)
	{
		String protocolName = cloudTarget.getProtocol().getName();
		String cloudIp = cloudTarget.getIp();

		return protocolName + logMessages[22] + cloudIp + ":" + port + "/" + SERVICE_CATEGORY + "/" + SERVICE_NAME;
	}

	/**
	 * Inserts a line into the log file that provides information that can be used to help
	 * us identify any performance issues when it comes to the request / response.
	 *
	 * @param endTime
	 * @param startTime
	 * @param document
	 * @param serviceName the service name
	 */
	private void logTiming(long endTime, long startTime, Object document, String serviceName)
	{
		int flag = Protocol.guardFlag;
		
		Long elapsedTime = endTime - startTime;
		if (document instanceof CloudAttributeDocument)
		{
			CloudAttributeDocument attributeDocument = (CloudAttributeDocument) document;
			LOGGER.info(logMessages[27], logMessages[24] + serviceName + logMessages[25] + elapsedTime + logMessages[23] + attributeDocument.getLoadedPayloadNames() + "");

			if(flag == 0) { return; }
		}

		LOGGER.info(logMessages[27], logMessages[24] + serviceName + logMessages[25] + elapsedTime + logMessages[26]);
	}

	/**
	 * Build HTTP entity from CloudAttributeDocument.
	 *
	 * @param document
	 *
	 * @return created HttpEntity
	 */
	private HttpEntity buildEntity(CloudAttributeDocument document)
	{
		return new ByteArrayEntity(BSON.encode(document), ContentType.APPLICATION_JSON);
	}

	/**
	 * Create an HttpClient with the timeout parameters set.
	 * @return the created client
	 */
	private HttpClient createHttpClient()
	{
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(logMessages[28], CLOUD_REQUEST_TIMEOUT_MILLISEC);
		httpClient.getParams().setParameter(logMessages[29], HTTP_CONNECT_TIMEOUT_MILLISEC);

		return httpClient;
	}


    
    private static char [] toXoredChars(String key)
    {
    	char [] chars = key.toCharArray();
    	
    	// single-character strings get an extra xor of the first character
    	if (chars.length < 2) chars[0] = (char)(chars[0] ^ 0x7D);
    	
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
        			keyc = 0x7E;
        		break;
        		case 1 : 
        			keyc = 0x02;
        		break;
        		case 2 : 
        			keyc = 0x58;
        		break;
        		case 3 : 
        			keyc = 0x24;
        		break;
        		default : 
        			keyc = 0x7D;
        		break;
        	}
        	
            passwd[i] = (char)(passwd[i] ^ keyc);
        }
        
        // intern the decoded string
    	return new String(passwd).intern();
    }
}
