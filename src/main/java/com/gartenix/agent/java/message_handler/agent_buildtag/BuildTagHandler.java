/*
 * Answers a message with the build tag read from this handler's own BuildInfo. A static counter,
 * raised only by constructors that run while the inherited flag is true, decides whether flag is
 * inverted after each reply.
 */
package com.gartenix.agent.java.message_handler.agent_buildtag;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.buildinfo.BuildInfo;
import com.gartenix.agent.java.util.buildinfo.VersionInfo;

public class BuildTagHandler extends AbstractMessageHandler {

    private VersionInfo buildInfo = new BuildInfo();

    /**
     * Shared by all instances and never lowered in this class.
     */
    public static int instanceCount;

    public BuildTagHandler() {
        super();
        int count = instanceCount;

        if(flag){
            count++;
            instanceCount = count;
        }
    }

    @Override
    protected void doProcessMessage(final MessageContext context) throws Exception {
        int needReset = instanceCount;

        String buildTag = this.buildInfo.getBuildTag();

        context.setMessageResult(new MessageResultValue(buildTag));

        // While instanceCount is nonzero, each message inverts flag; for example, with a count of
        // 1, every call toggles it.
        if (needReset != 0) {
            flag = !flag;
        }
    }
}
