/*
 * Gathers a process's output as it is delivered by callbacks. Standard-output lines go into a
 * list, except lines that begin with a fixed prefix, and error output is joined into one string.
 * Items that are not strings are ignored on both paths. The prefix is decoded once, at class load,
 * by a positional XOR over its literal.
 */
package com.gartenix.agent.java.util.process.mongostat;

import com.gartenix.agent.java.util.process.DataListener;

import java.util.ArrayList;
import java.util.List;

public class ProcessOutputCollector implements DataListener {
	private List<String> data = new ArrayList<String>();
	private StringBuilder errors = new StringBuilder(); 
	private static final String excludedPrefix = decodeStringInProcessOutputCollector(toXorCharsInProcessOutputCollector("%{Wh-%`\\bh2{"));

    public List<String> getData() {
		return data;
	}
    
	public String getErrors() {
		return errors.toString();
	}

	@Override
	public void processData(Object line) {
		if(line instanceof String) {
			String data_chunk = (String)line;
			// output starting with the excluded prefix is not collected
			boolean isDbStatOutput = data_chunk.startsWith(excludedPrefix);
			if(!isDbStatOutput) {				
				data.add(data_chunk);
			}
			
		}		
	}
	@Override
	public void processErrorData(Object line) {
		if(line instanceof String) {
			// Error chunks are appended with no separator, so getErrors returns them run together.
			errors.append((String)line);			
		}		
	}
	private static char[] toXorCharsInProcessOutputCollector(String input) {
        char[] c = input.toCharArray();
        // Only single-character input gets this extra XOR; longer strings go to the positional
        // decode unchanged.
        if(c.length < 2) {
            c[0] ^= 72;
        }
        return c;
   }
   private static String decodeStringInProcessOutputCollector(char[] c) {
       final int len = c.length;
       for (int i = 0; i < len; i++) {
   switch (i % 5) {
       case 0: c[i] ^= 70;
               break;
       case 1: c[i] ^= 20;
               break;
       case 2: c[i] ^= 57;
               break;
       case 3: c[i] ^= 6;
               break;
       default: c[i] ^= 72;
               break;
   }
   }
   return new String(c).intern();
   }
}
