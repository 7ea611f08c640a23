/*
 * Runs EnhancedAgent.init on the AsyncTask's background thread, then hands
 * EnhancedAgent.configValid to the callback on the main thread. A null callback is skipped.
 */
package com.calnera.api.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calnera.api.EnhancedAgent;

/**
 * Runs EnhancedAgent.init off the main thread and hands configValid to the app's callback.
 */
public class InitTask extends AsyncTask<Void, Void, Boolean> {

	private final Context context;

	private final AgentCallback callback;

	public InitTask(Context context, AgentCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		EnhancedAgent.init(context);
		// configValid is read after init has returned on this same thread, so it reflects this
		// init.
		return EnhancedAgent.configValid;
	}

	@Override
	protected void onPostExecute(Boolean configValid) {
		if (callback != null) {
			callback.onConfigLoaded(configValid);
		}
	}
}
