package com.gartenix.agent.java.main.stratis;

import com.gartenix.agent.java.enums.AttributeKey;
import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.InstanceType;
import com.gartenix.agent.java.enums.ResultCode;
import com.gartenix.agent.java.main.MessageProcessor;
import com.gartenix.agent.java.main.stratis.beans.AttributeResult;
import com.gartenix.agent.java.main.stratis.beans.CloudAttributeDocument;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.sigar.SigarHolder;
import com.gartenix.agent.java.util.ConversionUtils;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.ConfigEntry;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.network.SigarLocalIpResolver;
import com.gartenix.agent.java.util.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class CloudReportTask extends TimerTask
{
	private static final AppLogger LOGGER = AppLogger.getLogger(CloudReportTask.class);
	// Period of the task. This value is sent as the delay of each result.
	private int period;
	// Type of instance.
	private InstanceType instanceType;

    private static final String [] logMessages = {
		xorDecode(toXoredChars("\u001bk]?ixjG'-*a[<a.a\u0008'e=$D<n9h\u0008\u001a]b$")),
		xorDecode(toXoredChars("?a\\\u001fb;eD\u001a}")),
		xorDecode(toXoredChars("*qF")),
		xorDecode(toXoredChars("\u001bhG&ixvM#b*p\u00085l1hM7")),
    };
    
	/**
	 * Delimiter used to separate the configured edge services ports.
	 */
	private static final String PORT_SEPARATOR = ",";

	/** The EdgeServices HTTP port, default = 18050 */
	private static final int EDGE_SERVICES_HTTP_PORT_DEFAULT = 18050;

	public CloudReportTask(Configuration config, int period, InstanceType instanceType)
	{
		this.period = period;
		this.instanceType = instanceType;
	}

	/**
	 * Runs the task. Processes the message of each configured attribute, builds the cloud
	 * attribute document from the results and sends it to the cloud target.
	 */
	@Override
	public void run()
	{
		int flag = Protocol.guardFlag;
		
		try
		{
			Configuration config = BaseConfiguration.getInstance();

			Object attributesObj = config.getValue(ConfigKey.ATTRIBUTES);

			// get the ip address and build the cloud attribute document
			CloudAttributeDocument document = new CloudAttributeDocument();
			document.setIp(getLocalIp());
			document.setCollection(AttributeKey.CLOUD_MONITORING.getName());
			document.setFsEdition(instanceType.getType());

			// if attributes were configured, process each of them
			if (null != attributesObj)
			{
				List<ConfigEntry> attributes = (ArrayList<ConfigEntry>)attributesObj;

				if (!attributes.isEmpty())
				{
					for(ConfigEntry entry : attributes)
					{
						AttributeResult result = new AttributeResult();

						// Don't bother processing the attribute if the message is null or if the message is blank.
						if(null != entry.getValue() && !entry.getValue().isEmpty())
						{
							MessageProcessor messageProcessor = new MessageProcessor();

							// Time the results.
							long startTime = System.currentTimeMillis();
							MessageContext messageContext = messageProcessor.processMessage(entry.getValue());
							long endTime = System.currentTimeMillis();

							String resultMessage = messageContext.getMessageResultString();
							// Set the result attribute.
							result.setValue(resultMessage);
							// The delay is defined as the period at which the periodic task runs.
							result.setDelay(period);
							result.setTime(TimeUtils.getNow());

							result.setOperation(entry.getValue());
							result.setPerformance((int)(endTime - startTime));
							result.setDescription(entry.getDescription());
							result.setValueType(entry.getFlags());

							if(isErrorStatus(resultMessage))
							{
								result.setErrorMessage(messageContext.getMessageResult().getErrorMessage());
								result.setIsError(1);
								if(flag != 0)
								{
									result.setErrorMessage("");
									result.setIsError(0);
								}
							}
							else
							{
								result.setErrorMessage("");
								result.setIsError(0);
							}

							document.addAttributeResult(result);
						}

						if(flag != 0)
						{
							break;
						}
					}
				}
			}

			// Construct the cloud request. Add on configured edge services host (or IP) + port information to cloud request.
			CloudTarget cloudTarget = buildRequest(Protocol.HTTP);
			new CloudSender().send(cloudTarget, document);
		}
		catch (Exception ex)
		{
			LOGGER.warn(logMessages[2], logMessages[3], ex);
		}
	}

	/**
	 * Returns true if the value obtained from the processed message result is an error status.
	 *
	 * @return true if the value obtained from the processed message result is FSC_ERROR or FSC_NOTSUPPORTED
	 */
	private boolean isErrorStatus(String val)
	{
		boolean isError = false;

		if((val.equals(ResultCode.FSC_ERROR.name()) || (val.equals(ResultCode.FSC_NOTSUPPORTED.name()))))
		{
			isError = true;
		}

		return isError;
	}

	/**
	 * Builds the cloudRequest object based on the given protocol type.
	 *
	 * @param protocol HTTP or HTTPS.
	 * @return CloudTarget instance.
	 */
	private CloudTarget buildRequest(Protocol protocol)
	{
		Configuration configuration = BaseConfiguration.getInstance();

		// Get the configured cloud IP.
		String cloudIP = configuration.getValueAsString(ConfigKey.CLOUD_IP);

		// Create an instance of CloudTarget with the configured IP address and the appropriate protocol enumeration type.
		CloudTarget cloudTarget = new CloudTarget(cloudIP, protocol);
		cloudTarget.setHttpPorts(parsePorts(configuration.getValueAsString(ConfigKey.EDGE_SERVICES_HTTP_PORTS)));
		cloudTarget.setHttpsPorts(parsePorts(configuration.getValueAsString(ConfigKey.EDGE_SERVICES_HTTPS_PORTS)));

		return cloudTarget;
	}

	/**
	 * Parses and converts delimited port strings to integers.
	 *
	 * @param portString
	 *            delimited list of ports as strings.
	 * @return list of ports as integers.
	 */
	private List<Integer> parsePorts(String portString)
	{
		int flag = Protocol.guardFlag;
		
		List<Integer> ports = new ArrayList<Integer>();

		String[] portStringArray = portString.split(PORT_SEPARATOR);

		for(String portValue : portStringArray)
		{
			ports.add(ConversionUtils.convertToInt(portValue, EDGE_SERVICES_HTTP_PORT_DEFAULT));

			if(flag != 0)
			{
				break;
			}
		}

		return ports;
	}

	/**
	 * Returns the local IP address of the server or device on which the agent
	 * is installed. Returns null if IP is not available.
	 *
	 * @return the local host address as a dotted string.
	 */
	private String getLocalIp()
	{
		String hostAddress = null;

		SigarLocalIpResolver localIpResolver = new SigarLocalIpResolver(SigarHolder.getInstance());

		try
		{
			hostAddress = localIpResolver.getLocalIp();
		}
		catch (Exception e)
		{
			LOGGER.error(logMessages[1], logMessages[0] + e.getMessage());
		}

		return hostAddress;
	}


    private static char [] toXoredChars(String key)
    {
    	char [] chars = key.toCharArray();
    	
    	// single-character strings get an extra xor of the first character
    	if (chars.length < 2) chars[0] = (char)(chars[0] ^ 0x0D);
    	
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
        			keyc = 0x58;
        		break;
        		case 1 : 
        			keyc = 0x04;
        		break;
        		case 2 : 
        			keyc = 0x28;
        		break;
        		case 3 : 
        			keyc = 0x53;
        		break;
        		default : 
        			keyc = 0x0D;
        		break;
        	}
        	
            passwd[i] = (char)(passwd[i] ^ keyc);
        }
        
        // intern the decoded string
    	return new String(passwd).intern();
    }
}
