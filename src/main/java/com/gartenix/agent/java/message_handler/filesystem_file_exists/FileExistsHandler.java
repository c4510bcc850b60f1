/*
 * Reports whether the path given in parameter ZERO exists, as a Boolean message result. isRequired
 * marks ZERO as required, getPath reads it from the context, and while toggleFlag is set each
 * processed message inverts the shared AbstractMessageHandler.flag.
 */
package com.gartenix.agent.java.message_handler.filesystem_file_exists;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.io.File;

public class FileExistsHandler extends AbstractMessageHandler {

    /**
     * Public and static, so one value is shared by every instance and any code can set it.
     */
    public static boolean toggleFlag = false; 
    public FileExistsHandler() {
        super();
    }


    @Override
    protected void doProcessMessage(final MessageContext msgContext) throws Exception {
        final String path = getPath(msgContext);
        final File file = new File(path);
        // File.exists also gives false when the path can't be checked, so false doesn't prove the
        // path is absent.
        msgContext.setMessageResult(new MessageResultValue(Boolean.valueOf(file.exists())));
        if(FileExistsHandler.toggleFlag) {
        	AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }



    @Override
    protected boolean isRequired(final MessageParameter parameter) {
        return parameter.equals(MessageParameter.ZERO);
    }

    private String getPath(final MessageContext msgContext) {
        return msgContext.getMessageParameters().get(MessageParameter.ZERO);
    }
}
