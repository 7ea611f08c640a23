package com.calnera.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.calnera.api.a.DownloadManager;
import com.calnera.api.config.AgentSettings;
import com.calnera.api.stat.EoeCrashHandler;
import com.calnera.api.stat.SessionStats;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh process, the app's meta-data, waiting, and reading sdk.db. */
public final class TestSupport {

    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    /** The SDK's static state as a new process of the app has it. */
    public static void newProcess() throws Exception {
        setStatic(EnhancedAgent.class, "initialized", false);
        setStatic(EnhancedAgent.class, "configValid", false);
        setStatic(EnhancedAgent.class, "tracker", new SessionStats());
        setStatic(EnhancedAgent.class, "crashHandler", new EoeCrashHandler());
        setStatic(DownloadManager.class, "instance", null);
        setStatic(DownloadManager.class, "handler", null);
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        AgentSettings.setAppKey(null);
        AgentSettings.setAppSecret(null);
        AgentSettings.setChannel(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The app's manifest meta-data: EOE_APP_KEY and EOE_APP_SECRET. */
    public static void appMetaData(Context context, String key, String secret) {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putString("EOE_APP_KEY", key);
        metaData.putString("EOE_APP_SECRET", secret);
        info.applicationInfo.metaData = metaData;
    }

    /** Runs the main thread's messages until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Lets what is still on its way arrive, then runs the main thread's messages. */
    public static void settle() throws InterruptedException {
        Thread.sleep(200);
        waitFor(() -> true);
    }

    /** The files under folder that this process holds open. */
    public static List<String> openFiles(File folder) throws IOException {
        List<String> open = new ArrayList<>();
        String prefix = folder.getCanonicalPath() + File.separator;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    String target = Files.readSymbolicLink(fd).toString();
                    if (target.startsWith(prefix)) {
                        open.add(target);
                    }
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return open;
    }

    /** The rows of a query on sdk.db, each as its columns' text joined by "|". */
    public static List<String> rows(Context context, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("sdk.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
