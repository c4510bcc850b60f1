/*
 * Lets a caller block until a watched process reports that it has ended, whether normally, by
 * interruption or by failure. Each of those three callbacks sets one shared atomic flag, and
 * waitUntilProcessHasEnded polls that flag every 2 ms.
 */
package com.gartenix.agent.java.util.process.mongostat;

import com.gartenix.agent.java.util.process.ProcessStatusListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessEndListener implements ProcessStatusListener {

	private final AtomicBoolean processHasEnded = new AtomicBoolean(false);
    public ProcessEndListener() {
		
	}

	@Override
	public void taskBegin() {
		
	}

	@Override
    public void taskInterrupted(String message) {
    	processHasEnded.set(true);
    }

    @Override
    public void taskFailed(String message) {
    	processHasEnded.set(true);
    }

    @Override
    public void taskEnd() {
    	processHasEnded.set(true);
    }	
    public void waitUntilProcessHasEnded() {
    	int guard = MongoStatField.guard;
        while(! processHasEnded.get()) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
				// With MongoStatField.guard at zero an interrupt only resumes polling; any other
				// value makes the interrupt end the wait at once.
				if(guard == 0) {
					continue;
				}
                return;
            }
        }        
    }
}
