package com.calnera.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.calnera.api.stat.SessionStats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.SdkStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private Activity activity;
    private SdkStub stub;
    private File apk;
    private final byte[] releaseBytes = "release build".getBytes();

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        apk = new File(activity.getCacheDir(), "app-2.0.apk");
        Files.write(apk.toPath(), releaseBytes);
        stub = new SdkStub(80);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void newerReleaseIsOfferedAndDownloadedForTheInstaller() throws Exception {
        stub.setRelease(apk, 7, "2.0", "cx.mms");
        EnhancedAgent.checkUpdate(activity);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("New version 2.0", shadow.getTitle().toString());
        assertTrue(shadow.getMessage().toString().contains("2.0"));
        SharedPreferences prefs = SessionStats.getPreferences(activity);
        assertEquals("7", prefs.getString("latest_version", null));
        assertEquals("cx.mms", prefs.getString("package_name", null));
        assertEquals(String.valueOf(apk.lastModified()), prefs.getString("timestamp", null));
        assertEquals("0", prefs.getString("force_update", null));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(releaseBytes, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }

    @Test
    public void noDialogWhenTheReleaseIsNotNewer() throws Exception {
        stub.setRelease(apk, 0, "1.0", "cx.mms");
        EnhancedAgent.checkUpdate(activity);
        TestSupport.waitFor(() -> stub.received.size() == 1);
        TestSupport.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
