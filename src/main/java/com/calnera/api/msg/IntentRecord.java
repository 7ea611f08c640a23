package com.calnera.api.msg;

/**
 * One row of the intents table, as StatStore.loadIntents reads it.
 */
public class IntentRecord {

	/**
	 * Plain holder: any field StatStore does not set stays null.
	 */
	public String msgId;

	public String category;

	public String mimeType;

	public String action;

	public String uri;

	public String propName;

	public String propValues;
}
