package com.gartenix.agent.java.message_handler.windows_service_status;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.OsUtils;

import org.hyperic.sigar.win32.Service;

/**
 * Returns the status of the named Windows service as the service control manager gives it
 * (1 stopped, 2 start pending, 3 stop pending, 4 running, 5 continue pending, 6 pause pending, 7 paused).
 */
public class WindowsServiceStatusHandler extends AbstractMessageHandler {

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		// Checked before touching the Windows-only service API.
		if (!OsUtils.isOsWindows()) {
			throw new UnsupportedOperationException("windows_service_status is supported on Windows only");
		}
		Service service = new Service(context.getMessageParameter(MessageParameter.ZERO));
		// The status is read before the handle is closed. Values run from 1 to 7, as listed above.
		int status = service.getStatus();
		service.close();
		context.setMessageResult(new MessageResultValue(status));
	}

	@Override
	protected boolean isRequired(MessageParameter parameter) {
		return MessageParameter.ZERO.equals(parameter);
	}
}
