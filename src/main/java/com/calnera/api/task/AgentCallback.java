package com.calnera.api.task;

/**
 * The app's callback for EnhancedAgent.runConfigTask, called on the main thread.
 */
public interface AgentCallback {

	/**
	 * configValid is false when the app key is empty.
	 */
	void onConfigLoaded(boolean configValid);
}
