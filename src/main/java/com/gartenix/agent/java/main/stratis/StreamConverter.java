package com.gartenix.agent.java.main.stratis;

import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import java.io.InputStream;

/**
 * Converts the bytes of a stream to a document.
 */
public interface StreamConverter {
	/**
	 * Reads the stream's bytes into one document.
	 */
	DBObject getDBObjectFromStream(InputStream in);

	void setCollection(DBCollection collection);
}
