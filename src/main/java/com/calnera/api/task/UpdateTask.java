/*
 * Sends the app's versionCode to the update check url through DownloadManager, then reads the
 * saved answer as JSON. When the answer's code is "1", it stores the offered version, timestamp,
 * package name and force flag in the SDK's preferences and shows a dialog. OK downloads the
 * offered uri. onFinished tells the check answer from the apk by the request id, and opens a
 * downloaded apk with the package installer.
 */
package com.calnera.api.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.util.Log;

import com.calnera.api.Constants;
import com.calnera.api.a.DownloadListener;
import com.calnera.api.a.DownloadManager;
import com.calnera.api.a.DownloadRequest;
import com.calnera.api.d.FileResult;
import com.calnera.api.stat.SessionStats;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Asks the SDK's server whether a newer build of the app exists; when one does, asks the user,
 * and a yes downloads it and opens the installer.
 */
public class UpdateTask implements Constants, DownloadListener {

	private static final int ID_CHECK = 1;
	private static final int ID_APK = 2;

	private final Context context;

	public UpdateTask(Context context) {
		this.context = context;
	}

	public void execute() throws NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		download(ID_CHECK, MODULE_URL_UPDATE_CHECK + URL_APPEND_UPDATE_CHECK + versionCode);
	}

	private void download(int id, String url) {
		DownloadManager.getInstance(context.getApplicationContext()).download(id, new DownloadRequest(url, null, null), this);
	}

	@Override
	public void onFinished(int id, DownloadRequest request, Object result) {
		// Anything but a FileResult, including null from a failed fetch, ends here with no dialog
		// and no install.
		if (!(result instanceof FileResult)) {
			return;
		}
		File file = ((FileResult) result).file;
		if (id == ID_APK) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		try {
			JSONObject answer = new JSONObject(read(file));
			if ("1".equals(answer.optString(ATTR_CODE))) {
				offer(answer);
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "update check answer unreadable", e);
		}
	}

	private static String read(File file) throws IOException {
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int n;
			// read may return fewer bytes than asked for, so the loop goes on until the buffer is
			// full or the stream ends.
			while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
				off += n;
			}
		} finally {
			in.close();
		}
		return new String(bytes, "UTF-8");
	}

	private void offer(JSONObject answer) {
		final String uri = answer.optString(ATTR_URI);
		// When the force field equals FORCEOVER, the dialog cannot be cancelled and gets no cancel
		// button, so OK is its only button.
		boolean force = FORCEOVER.equals(answer.optString(ATTR_FORCE));
		SessionStats.getPreferences(context).edit()
				.putString(PREFS_KEY_APKVERSION, answer.optString(ATTR_VERSIONCODE))
				.putString(PREFS_KEY_TIMESTAMP, answer.optString(ATTR_TIMESTAMP))
				.putString(PREFS_KEY_PACKAGENAME, answer.optString(ATTR_PACKAGENAME))
				.putString(PREFS_KEY_FORCE_UPDATE, answer.optString(ATTR_FORCE)).commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(answer.optString(ATTR_TITLE))
				.setMessage(answer.optString(ATTR_VERSIONNAME) + " (" + answer.optString(ARRR_FILESIZESTRING) + ")")
				.setCancelable(!force)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// uri is final, so the click handler can use it to start the apk download
						// under ID_APK.
						download(ID_APK, uri);
					}
				});
		if (!force) {
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		builder.show();
	}
}
