/*
 * Answers a message with the host's file systems, read through the Sigar proxy that the message
 * context supplies. Each entry's toString text is joined into one string, which is stored back on
 * the context as a single result value.
 */
package com.gartenix.agent.java.message_handler.filesystem_filesystems;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.MessageResultValue;

import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.SigarProxy;

public class FileSystemListHandler extends AbstractMessageHandler {

    private static String SEPARATOR = ",";
    public static int toggleFlag;

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {

        final int toggleFlag = FileSystemListHandler.toggleFlag;
        final SigarProxy sigarProxy = context.getSigarProxy();
        StringBuilder answer = new StringBuilder();

        final FileSystem[] fileSystemList = sigarProxy.getFileSystemList();
        // A separator follows every appended entry, including the last. Two file systems give
        // "a,b,", and an empty list gives an empty string.
        for (FileSystem fs : fileSystemList) {
            answer.append(fs.toString());
            answer.append(SEPARATOR);
            if (toggleFlag != 0) {
                flag = !flag;
                break;
            }
        }
        MessageResultValue result = new MessageResultValue(answer.toString());
        context.setMessageResult(result);
    }
}
