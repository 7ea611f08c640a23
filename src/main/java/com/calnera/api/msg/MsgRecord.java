package com.calnera.api.msg;

/**
 * One row of the msgs table, as StatStore.loadMsgs reads it.
 */
public class MsgRecord {

	public String msgId;

	public String startTime;

	public String overTime;

	public String forceOver;

	public String title;

	public String content;

	/**
	 * Times are held as text, as read; isAction stays false unless set.
	 */
	public boolean isAction;
}
