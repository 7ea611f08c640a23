/*
 * A started service that uploads through DownloadManager, with each step started from onFinished.
 * With the hardware extra it sends the app key, the channel and the device's fields. Otherwise it
 * sends the habit zip (FILE) when due, then the event zip when due. The request id picks the next
 * step: onFinished clears what a successful upload sent, then calls upload(id + 1). The service
 * stops itself when no step is left.
 */
package com.calnera.api.stat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.calnera.api.Constants;
import com.calnera.api.a.DownloadListener;
import com.calnera.api.a.DownloadManager;
import com.calnera.api.a.DownloadRequest;
import com.calnera.api.config.AgentSettings;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the device's details (for the "hardware" extra), then the stored statistics, "file" and
 * then "event", to the SDK's server; what was sent is deleted on the device. Stops itself when it
 * is done.
 */
public class EoeService extends Service implements Constants, DownloadListener {

	private static final int ID_DEVICE = 1;
	private static final int ID_FILE = 2;
	private static final int ID_EVENT = 3;

	private final SessionStats stats = new SessionStats();
	private StatFileBuilder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		builder = new StatFileBuilder(this);
		if (intent != null && UPLOAD_HARDWARE.equals(intent.getStringExtra(HF))) {
			List<NameValuePair> params = appParams();
			for (String field : new DeviceInfo(this).toQueryString().split("&")) {
				// Each field is split at its first '=', so "a=b=c" gives the name a and the value
				// "b=c".
				int split = field.indexOf('=');
				params.add(new BasicNameValuePair(field.substring(0, split), field.substring(split + 1)));
			}
			send(ID_DEVICE, MODULE_URL_STAT_UPLOAD_DEVICE, params);
		} else {
			upload(ID_FILE);
		}
		return START_NOT_STICKY;
	}

	private List<NameValuePair> appParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appkey", AgentSettings.getAppKey()));
		params.add(new BasicNameValuePair("channel", AgentSettings.getChannel()));
		return params;
	}

	private void send(int id, String url, List<NameValuePair> params) {
		DownloadManager.getInstance(getApplicationContext()).download(id, new DownloadRequest(url, params, null), this);
	}

	/**
	 * Uploads the zip of the given type, or of the next one, when one is due; stops when none
	 * is left.
	 */
	private void upload(int id) {
		if (id == ID_FILE && stats.shouldUpload(this, FILE)) {
			String zip = builder.prepareHabitZip();
			if (!TextUtils.isEmpty(zip)) {
				sendZip(ID_FILE, MODULE_URL_STAT_UPLOAD_FILE, zip);
				return;
			}
		}
		// id <= ID_EVENT lets both the file step and the event step reach events, so a file step
		// with nothing to send falls through to events.
		if (id <= ID_EVENT && stats.shouldUpload(this, EVENT)) {
			String zip = builder.prepareEventZip();
			if (!TextUtils.isEmpty(zip)) {
				sendZip(ID_EVENT, MODULE_URL_EVENT_UPLOAD_DEVICE, zip);
				return;
			}
		}
		stopSelf();
	}

	private void sendZip(int id, String url, String zip) {
		List<NameValuePair> params = appParams();
		params.add(new BasicNameValuePair(UPLOAD_FILE, zip));
		send(id, url, params);
	}

	@Override
	public void onFinished(int id, DownloadRequest request, Object result) {
		if (id == ID_FILE && result != null) {
			builder.markUploaded();
			stats.markUploaded(this, FILE);
			builder.clearDirs(FILE_PATH, ZIP_PATH);
		} else if (id == ID_EVENT && result != null) {
			builder.deleteUploaded();
			stats.markUploaded(this, EVENT);
			builder.clearDirs(EVENT_PATH, EVENT_ZIP_PATH);
		}
		// The chain goes on whether or not the upload succeeded. After ID_DEVICE it moves to the
		// file step, and after ID_FILE to events. After ID_EVENT, upload(4) skips both checks and
		// stops the service.
		upload(id + 1);
	}
}
