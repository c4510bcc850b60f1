/*
 * Builds one attribute result as a Mongo document. Each setter puts its value under a fixed field
 * name, so calling a setter again overwrites that field, and a field that is never set is absent.
 * Int values are stored as Integer.
 */
package com.gartenix.agent.java.main.stratis.beans;

import com.mongodb.BasicDBObject;

/**
 * Result of one attribute of the cloud report.
 */
public class AttributeResult extends BasicDBObject {
	private static final long serialVersionUID = 1L;

	public void setValue(String value) {
		put("value", value);
	}

	public void setDelay(int delay) {
		put("delay", delay);
	}

	public void setTime(int time) {
		put("time", time);
	}

	public void setOperation(String operation) {
		put("operation", operation);
	}

	public void setPerformance(int performance) {
		put("performance", performance);
	}

	public void setDescription(String description) {
		put("description", description);
	}

	public void setValueType(int valueType) {
		put("valueType", valueType);
	}

	public void setErrorMessage(String errorMessage) {
		put("errorMessage", errorMessage);
	}

	public void setIsError(int isError) {
		put("isError", isError);
	}
}
