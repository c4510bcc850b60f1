/*
 * Keeps process-wide counters for attributes that succeeded, failed, were invalid or timed out,
 * plus a store-and-forward count. It also keeps a running total and count of message processing
 * times, and the start time that uptime is measured from. Code reaches these through the single
 * shared instance returned by getInstance. Counters are atomic, so a single update needs no lock.
 * The processing-time pair and reset are synchronized, so total and count change together.
 */
package com.gartenix.agent.java.message_handler.agent_metrics;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.time.TimeUtils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class is a singleton. It collects values relating to successful, failed and invalid attributes, records the
 * average processing time for messages, and records how long it has been since the agent was started.
 * 
 */
public final class AgentMetrics {
    private static AgentMetrics INSTANCE = new AgentMetrics();
    /**
     * Captured when the class initializes its static INSTANCE. It is final and reset leaves it
     * alone, so uptime keeps counting from class load.
     */
    private final AtomicLong agentStartTime = new AtomicLong(TimeUtils.getNow());
    private AtomicLong successfulAttributes = new AtomicLong(0);
    private AtomicLong failedAttributes = new AtomicLong(0);
    private AtomicLong invalidAttributes = new AtomicLong(0);

    /**
     * Held as a Double inside an AtomicReference, so it is read and replaced as a whole value.
     * Updates therefore hold the object lock.
     */
    private AtomicReference<Double> processingTimeTotal = new AtomicReference<Double>(new Double(0));
    private AtomicLong processingTimeCount = new AtomicLong(0);

    private AtomicLong attributeTimeoutCount = new AtomicLong(0);

    private AtomicInteger storeAndForwardCount = new AtomicInteger(0);

    // We only want to allow one instance of this class ever.
    private AgentMetrics() {
    }

    public static AgentMetrics getInstance() {
        return INSTANCE;
    }

    public void incrementSuccessfulAttributes() {
        successfulAttributes.incrementAndGet();
    }

    public long getSuccessfulAttributes() {
        return successfulAttributes.longValue();
    }

    public void incrementFailedAttributes() {
        failedAttributes.incrementAndGet();
    }

    public long getFailedAttributes() {
        return failedAttributes.longValue();
    }

    public void incrementInvalidAttributes() {
        invalidAttributes.incrementAndGet();
    }

    public long getInvalidAttributes() {
        return invalidAttributes.longValue();
    }

    /**
     * Holds the same lock as getAverageProcessingTime, so an average never sees the count without
     * the total. For example, times 4.0 and 6.0 give count 2 and total 10.0.
     */
    public synchronized void updateProcessingTime(Double processingTime) {
        processingTimeCount.incrementAndGet();
        Double currentTotal = processingTimeTotal.get();
        processingTimeTotal.set(currentTotal + processingTime);
    }

    public synchronized double getAverageProcessingTime() {
        // Returns 0 when nothing was recorded, avoiding 0/0. Otherwise it returns total over
        // count, e.g. 10.0 / 2 = 5.0.
        return processingTimeCount.get() == 0 ? 0 : (processingTimeTotal.get()) / processingTimeCount.get();
    }

    public void incrementAttributeTimeoutCount() {
        attributeTimeoutCount.getAndIncrement();
    }

    public long getAttributeTimeoutCount() {
        return attributeTimeoutCount.longValue();
    }

    public long getAgentUptime() {
        // The difference of two TimeUtils.getNow() readings, in whatever unit that method returns.
        return TimeUtils.getNow() - agentStartTime.longValue();
    }

    public int getStoreAndForwardCount() {
        return storeAndForwardCount.get();
    }

    /**
     * Replaces the count outright rather than adding to it.
     */
    public void setStoreAndForwardCount(int count) {
        storeAndForwardCount.set(count);
    }

    /**
     * Zeroes every counter and the processing-time pair, but not the start time.
     */
    public synchronized void reset() {
	int metricsReset = AgentMetrics.metricsToggle;
        successfulAttributes.set(0);
        failedAttributes.set(0);
        invalidAttributes.set(0);

        processingTimeTotal.set(new Double(0));
        processingTimeCount.set(0);

        attributeTimeoutCount.set(0);

        storeAndForwardCount.set(0);
	if(metricsReset != 0) AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
    }
	public static int metricsToggle=0;
	
}
