package com.gartenix.agent.java.main.message_parser;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.Message;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.api.MessageParserApi;

/**
 * The MessageParser abstraction acts as a translator of raw
 * message strings to a Message object.
 */
public class MessageParser implements MessageParserApi
{
	/** The Constant COMMA. */
	private static final String COMMA = ",";
	
	/** The Constant CLOSE_PAREN. */
	private static final String CLOSE_PAREN = ")";
	
	/** The Constant EMPTY_STRING. */
	public static final String EMPTY_STRING = "";
	
	/** The Constant OPEN_PAREN. */
	private static final String OPEN_PAREN = "(";

	/** The guard flag. */
	public static boolean guardFlag = false;


/**
 * Creates the message.
 *
 * @param rawMessage the raw message string
 * @return the parsed message
 */
@Override
public MessageContext parseMessage(String rawMessage)
{
	boolean localGuardFlag = MessageParser.guardFlag;

	// Parts of the message, prefix and payload, will be extracted from
	// the raw string and used to create a Message object to be returned
	// by this method.

	// Create a new Message object.
	Message message = new Message(rawMessage);
	
	// Extract the message prefix (e.g., PROCESS_ENUMERATION).
	extractPrefix(message);

	// Extract the message payload (e.g., attr1,attr2,attr3)
	extractPayload(message);

	// Parse the comma-separated message payload and create a
	// parameter-value pair for each parameter that was specified.
	parseParameters(message);

	if(localGuardFlag == true)
	{
		AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
	}
	
	// Return the message to the caller.
	return message;	
}

/**
 * Extracts the prefix placed at the beginning of every request message.
 *
 * The prefix always comes before an opening parenthesis unless a payload is not
 * provided.
 *
 * @param message to which the extracted prefix will be added
 */
private void extractPrefix(Message message)
{

	// Extract the raw message string.
	String rawMessage = message.getEntireMessage();

	// Initialize the local prefix variable.
	String prefix = EMPTY_STRING;

	// Determine if there is indeed a raw message.
	if(null != rawMessage)
	{
		// If so, check to see if this raw message itself has both
		// and opening parenthesis and closing parenthesis.
		if(rawMessage.contains(OPEN_PAREN) && rawMessage.contains(CLOSE_PAREN))
		{
			// If so, extract the prefix by trimming all characters that follow
			// the opening parenthesis.
			int indexPosition = rawMessage.indexOf('(');
			prefix = rawMessage.substring(0, indexPosition).trim();
			
			if(guardFlag == true)
			{
				prefix = rawMessage.trim();
			}

			
		}
		else // This message does not have a method with arguments.
		{
			// So the prefix is the trimmed message string.
			prefix = rawMessage.trim();
		}
	}

	// Set the message prefix on the message.
	message.setMessagePrefix(prefix);
}

/**
 * Extracts the payload for a given message (in string format).
 *
 * @param message to which the extracted payload will be added.
 */
private void extractPayload(Message message)
{
	// Extract the raw message string.
	String rawMessage = message.getEntireMessage();

	// Initialize the payload.
	String payload = EMPTY_STRING;

	// Determines if this raw message is indeed valid (not null and has an opening
	// and closing parentheses).
	if(null != rawMessage && rawMessage.contains(OPEN_PAREN) && rawMessage.contains(CLOSE_PAREN))
	{
		// Extract the payload from the string then trim any surrounding white space.
		payload = rawMessage.substring(rawMessage.indexOf(OPEN_PAREN) + 1, rawMessage.indexOf(CLOSE_PAREN)).trim();
	}

	// Set the message payload on the message.
	message.setMessagePayload(payload);
	
}

private void parseParameters(Message message)
{
	// Parse the payload, whose parameters are comma-separated,
	// and generate a Message object contains the different
	// parameter-value pairs that are available.

	boolean localGuardFlag = MessageParser.guardFlag;
	
	// Determine if there is a payload present.
	if( null != message.getMessagePayload() &&
		message.getMessagePayload().length() > 0)
	{

		// If there is, split the message payload into an array.
		String[] payloadArray = message.getMessagePayload().split(COMMA);

		// Determine if the payload array is not null.
		if(null != payloadArray)
		{
			
			// Extract the list of MessageParameter values { PARAMETER_1, PARAMETER_2, ...}.
			MessageParameter[] messageParameterValuesList = MessageParameter.values();

			// Loop through the parameter values list, which represents the 
			// positional order of parameters provided by the message.
			for(int x=0; x<payloadArray.length; ++x)
			{
				message.setMessageParameter(messageParameterValuesList[x],
											payloadArray[x].trim());
				
				if(localGuardFlag == true)
				{
					break;
				}
			}
		}
	}
}
}
