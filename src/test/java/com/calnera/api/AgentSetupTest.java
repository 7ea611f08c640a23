/*
 * Robolectric tests of EnhancedAgent's setup. Each test resets the process state and writes an apk
 * whose META-INF/eoe/eoe.ini holds a channel line, and the app is wrapped so
 * getPackageResourcePath points at that apk. The tests check that init reads the key, secret and
 * channel, and that an empty key makes the config invalid. They also check that runConfigTask
 * reaches its callback, and that an uncaught exception is stored in stat_infos, reaches the
 * registered handler and shows up in the habit zip.
 */
package com.calnera.api;

import static com.calnera.api.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.calnera.api.config.AgentSettings;
import com.calnera.api.stat.StatFileBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.SdkStub;

@RunWith(RobolectricTestRunner.class)
public class AgentSetupTest {

    private Application app;
    private Context appWithApk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.newProcess();
        File apk = new File(app.getCacheDir(), "app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/eoe/eoe.ini"));
            // The ini holds an unrelated line and a channel with a trailing space. The tests
            // expect the channel "some", so only the EOE_CHANNEL line counts and its value is
            // trimmed.
            zip.write("OTHER:x\nEOE_CHANNEL:some \n".getBytes(StandardCharsets.UTF_8));
        }
        appWithApk = new ContextWrapper(app) {
            @Override
            public String getPackageResourcePath() {
                return apk.getPath();
            }
        };
    }

    @Test
    public void initKeepsKeySecretAndChannel() throws Exception {
        TestSupport.appMetaData(app, " MyKey ", "Secret");
        EnhancedAgent.init(appWithApk);
        assertTrue(EnhancedAgent.configValid);
        // The key and secret come back trimmed and lower-cased, so " MyKey " becomes "mykey".
        assertEquals("mykey", AgentSettings.getAppKey());
        assertEquals("secret", AgentSettings.getAppSecret());
        assertEquals("some", AgentSettings.getChannel());
        // The cache dir, which holds the apk, must have no file left open once init returns.
        assertEquals(List.of(), TestSupport.openFiles(app.getCacheDir()));
    }

    @Test
    public void emptyKeyMakesTheConfigInvalid() {
        TestSupport.appMetaData(app, "", "Secret");
        EnhancedAgent.init(appWithApk);
        assertFalse(EnhancedAgent.configValid);
    }

    @Test
    public void configTaskTellsTheCallback() throws Exception {
        TestSupport.appMetaData(app, "key", "secret");
        AtomicReference<Boolean> answer = new AtomicReference<>();
        EnhancedAgent.runConfigTask(appWithApk, answer::set);
        // The callback arrives after runConfigTask returns, so the test waits until it has set a
        // value.
        TestSupport.waitFor(() -> answer.get() != null);
        assertTrue(answer.get());
        assertEquals("some", AgentSettings.getChannel());
    }

    @Test
    public void uncaughtExceptionIsStoredThenHandedOn() throws Exception {
        EnhancedAgent.init(appWithApk);
        AtomicReference<Throwable> seen = new AtomicReference<>();
        EnhancedAgent.registerForCrashHandler((thread, throwable) -> seen.set(throwable));
        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("root"));
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();

        assertSame(crash, seen.get());
        List<String> stored = rows(app, "select type, cause, packagename, board from stat_infos");
        // The stored cause is the root IllegalStateException, not the thrown RuntimeException,
        // with a newline at the end.
        assertEquals(List.of("exception|java.lang.IllegalStateException: root\n|" + app.getPackageName() + "|" + android.os.Build.BOARD), stored);
        String zip = new StatFileBuilder(app).prepareHabitZip();
        // The habit zip must carry the crash as exceptioninfo.txt, holding the stack trace and
        // cause sections.
        String text = SdkStub.entries(Files.readAllBytes(Paths.get(zip))).get("exceptioninfo.txt");
        assertTrue(text, text.contains("#Stack Trace#\njava.lang.RuntimeException: boom\n"));
        assertTrue(text, text.contains("#Cause By#\njava.lang.IllegalStateException: root\n#android OS Information#\n"));
    }
}
