/*
 * Mongo document (a BasicDBObject map) that records an agent's address, collection and edition as
 * strings and gathers attribute results into one list under the result key. Every list access goes
 * through getOrCreateList, which creates the list on first use and stores it in the document, so
 * additions made through the returned reference land in the document itself. Adding a value can
 * also bump the shared counter, which changes how far getLoadedPayloadNames scans.
 */
package com.gartenix.agent.java.main.stratis.beans;

import com.gartenix.agent.java.enums.AttributeKey;
import com.gartenix.agent.java.enums.NamedKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.mongodb.BasicDBObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CloudAttributeDocument  extends BasicDBObject{
	//counter shared with the message handlers; when non-zero getLoadedPayloadNames stops after the first field
	public static int CLOUDATTRIBUTEDOCUMENTTOGGLE =0;

	private static final long serialVersionUID = -7764115784564693043L;

	public void setIp(String ip) {
		this.put(AttributeKey.IP.getName(), ip);
	}
	
	public void setCollection(String collectionName){
		this.put(AttributeKey.COLLECTION.getName(), collectionName);
	}

	public void setFsEdition(String fsedition) {
		this.put(AttributeKey.FSEDITION.getName(), fsedition);
	}
	
	public void setAttributeResults(List<AttributeResult> atributeResults) {
		this.addValues(AttributeKey.CLOUD_ATTRIBUTE_RESULT, atributeResults);		
	}
	
	public void addAttributeResult(AttributeResult attributeResult){
		this.addValue(AttributeKey.CLOUD_ATTRIBUTE_RESULT, attributeResult);
	}
	
	/**
	 * Lists the names of fields declared on the runtime class whose value is a non-empty List,
	 * each followed by a comma, as in "a,b,"; it returns an empty string when none qualify and
	 * skips fields that can't be read.
	 */
	public String getLoadedPayloadNames(){
		StringBuffer sb= new StringBuffer();
		Field[] fields=this.getClass().getDeclaredFields();
		for(Field field: fields){
			field.setAccessible(true);
			try {
				Object obj = field.get(this);
				if (obj instanceof List) {
					List<?> list = (List<?>)obj;
					if (null != list && !list.isEmpty()) {
						sb.append(field.getName());
						sb.append(",");
					}
				}
			} catch (IllegalArgumentException | IllegalAccessException e1) {
			}			  
			//breaks the loop if the counter is non-zero
			if(CloudAttributeDocument.CLOUDATTRIBUTEDOCUMENTTOGGLE!=0){
				AbstractMessageHandler.flag=!AbstractMessageHandler.flag;
				break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Even with null or empty input the key ends up holding a list, because getValues creates it
	 * before the size check.
	 */
	protected <T> void addValues(AttributeKey key, List<T> values) {
		List<T> list = getValues(key);
		if (null != values && values.size() > 0) {
			list.addAll(values);
		}
	}
	
	protected <T> void addValue(AttributeKey key, T value) {
		int toggle = CloudAttributeDocument.CLOUDATTRIBUTEDOCUMENTTOGGLE;
		List<T> list = getValues(key);
		if (null != value) {
			list.add(value);
		}
		// The counter is raised by one from the value read on entry, and only while the
		// handler-wide flag is set.
		if(AbstractMessageHandler.flag)
			CloudAttributeDocument.CLOUDATTRIBUTEDOCUMENTTOGGLE = toggle + 1;
	}
	
	protected <T> List<T> getValues(AttributeKey key) {
		return getValuesByKey(key);
	}
	
	private <T> List<T> getValuesByKey(NamedKey key) {
		return getOrCreateList(key.getName());
	}
	
	@SuppressWarnings("unchecked")
	private <T> List<T> getOrCreateList(String key) {
		List<T> list = null;
		Object obj = get(key);
		// A non-List value under the key is overwritten by a fresh list below, and the cast does
		// not check element types.
		if ((null != obj) && (obj instanceof List)) {			
			list = (List<T>) obj;
		}
		if (null == list) {
			//keep reference
			list = new ArrayList<>();
			put(key, list);
		}
		return list;
	}
	
}
