package com.calnera.api.util;

/**
 * The app's run record: when the current run started (ms), how many runs there were, and the
 * time spent between each onResume and its onPause (ms).
 */
public class RunInfo {

	/**
	 * Held as text; "0" when no run start was stored.
	 */
	public String currentTime;

	public int runCount;

	public long totalRunTime;
}
