package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.CheckType;
import com.gartenix.agent.java.enums.ResultCode;
import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.main.exceptions.AgentErrorException;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.main.exceptions.HandlerException;
import com.gartenix.agent.java.main.exceptions.MessageErrorException;
import com.gartenix.agent.java.main.message_parser.MessageParser;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageHandler;
import com.gartenix.agent.java.message_handler.factory.MessageHandlerFactoryHolder;
import com.gartenix.agent.java.sigar.SigarHolder;
import com.gartenix.agent.java.util.logging.AppLogger;

import org.hyperic.sigar.SigarNotImplementedException;

public class MessageProcessor {
	
	private static AppLogger LOGGER = AppLogger.getLogger(MessageProcessor.class);
	
	public MessageContext processMessage(String key) {
		
		MessageContext messageContext = new MessageParser().parseMessage(key);
		messageContext.setSigarProxy(SigarHolder.getInstance());
		
		return dispatchMessage(messageContext);
	}

	public MessageContext processMessage(ActiveCheck activeCheck) {
		MessageContext msgContext = new MessageParser().parseMessage(activeCheck.getKey());
		msgContext.setActiveCheckData(activeCheck);
		msgContext.setSigarProxy(SigarHolder.getInstance());
		
		return dispatchMessage(msgContext);
	}
	
	private MessageContext dispatchMessage(MessageContext msgContext) {
		CheckType messageCheckType = null;
		MessageHandler messageHandler =  null;
		try {
			messageCheckType = CheckType.fromString(msgContext.getMessagePrefix());
			messageHandler = MessageHandlerFactoryHolder.getInstance().getMessageHandler(messageCheckType);
			messageHandler.handleMessage(msgContext);
		} catch (MessageErrorException messageError) {
			reportError(msgContext, messageError, ResultCode.FSC_ERROR);
		} catch (AgentException agentException) {
			reportError(msgContext, agentException, ResultCode.FSC_NOTSUPPORTED);
		} catch (HandlerException handlerException) {
			reportError(msgContext, handlerException, ResultCode.FSC_NOTSUPPORTED);
		} catch (AgentErrorException agentError) {
			reportError(msgContext, agentError, ResultCode.FSC_ERROR);
		} catch (UnsupportedOperationException unsupported) {
			reportError(msgContext, unsupported, ResultCode.FSC_NOTSUPPORTED);
		} catch (SigarNotImplementedException notImplemented) {
			reportError(msgContext, notImplemented, ResultCode.FSC_NOTSUPPORTED);
		} catch (Exception otherError) {
			reportError(msgContext, otherError, ResultCode.FSC_ERROR);
		} finally {
			if ((null != messageCheckType) && (null != messageHandler)) {
				MessageHandlerFactoryHolder.getInstance().returnMessageHandler(messageCheckType, messageHandler);
			}
		}
		return msgContext;
	}

	private void reportError( MessageContext msgContext, Exception error, ResultCode resultCode) {
		StringBuilder errMsg = new StringBuilder();
		errMsg.append(messages[2]);
		errMsg.append(error.getClass().getSimpleName());
		errMsg.append(messages[1]);
		errMsg.append(error.getMessage());
		errMsg.append(")");
		String toReport = errMsg.toString();
		
		LOGGER.warn(messages[0], toReport);
		MessageResultValue result = new MessageResultValue(resultCode.getOptionName());
		result.setErrorMessage(toReport);
		msgContext.setMessageResult(result);
	}

	private static final String[] messages = new String[]{
		xorToString(toXorChars("V\u000ePp)w\u001f\u0001c-m\u0007Da")),
		xorToString(toXorChars("$C")),
		xorToString(toXorChars("L\nOa m\u0005F%*e\u0002M`($\u001cHq$$"))
	};
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x4c;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) 
	{
		for(int i = 0, len = chars.length; i < len; i++)
		{
			switch(i % 5) {
			case 0:
				chars[i] ^= 4;
				break;
			case 1:
				chars[i] ^= 107;
				break;
			case 2:
				chars[i] ^= 33;
				break;
			case 3:
				chars[i] ^= 5;
				break;
			case 4:
			default:
				chars[i] ^= 76;
				break;
			}
		}
		return new String(chars).intern();
	}
}
