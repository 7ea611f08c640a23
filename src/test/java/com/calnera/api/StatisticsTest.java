package com.calnera.api;

import static com.calnera.api.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.calnera.api.msg.IntentRecord;
import com.calnera.api.msg.MsgRecord;
import com.calnera.api.stat.SessionStats;
import com.calnera.api.stat.StatFileBuilder;
import com.calnera.api.util.RunInfo;
import com.calnera.api.util.RunInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.SdkStub;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    public static class MainActivity extends Activity {
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.newProcess();
    }

    @Test
    public void resumePauseAndClicksLeaveRowsAndZips() throws Exception {
        EnhancedAgent.init(app);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EnhancedAgent.onResume(activity);
        String session = SessionStats.getPreferences(app).getString("session_id", null);
        EnhancedAgent.onClickEvent(activity, "play");
        EnhancedAgent.onClickEvent(activity, "share", "mail");
        Thread.sleep(30);
        EnhancedAgent.onPause(activity);

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<String> habits = rows(app, "select type, tag, session_id, activityname, packagename, time, date from stat_infos");
        assertEquals(2, habits.size());
        assertTrue(habits.get(0).startsWith("habit|0|" + session + "|MainActivity|" + app.getPackageName() + "|"));
        assertTrue(habits.get(1).startsWith("habit|1|" + session + "|MainActivity|"));
        assertTrue(habits.get(1).matches(".*\\|\\d+\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(List.of("play|L|null|1|" + today, "share|O|mail|1|" + today),
                rows(app, "select labelname, tag, objectname, counts, currenttime from ubanalysis"));
        RunInfo run = RunInfoStore.read(app, null);
        assertEquals(1, run.runCount);
        assertTrue(run.totalRunTime >= 30);

        // a new run starts a new session; the earlier one goes into the habit zip
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.newProcess();
        EnhancedAgent.init(app);
        EnhancedAgent.onResume(activity);
        assertFalse(session.equals(SessionStats.getPreferences(app).getString("session_id", null)));

        StatFileBuilder builder = new StatFileBuilder(app);
        Map<String, String> habitZip = SdkStub.entries(Files.readAllBytes(Paths.get(builder.prepareHabitZip())));
        String[] resume = habits.get(0).split("\\|");
        String[] pause = habits.get(1).split("\\|");
        assertEquals(session + "\nMainActivity\n0\n" + resume[5] + "\n\n" + session + "\nMainActivity\n1\n" + pause[5] + "\n\n",
                habitZip.get("habitinfo.txt"));
        Map<String, String> eventZip = SdkStub.entries(Files.readAllBytes(Paths.get(builder.prepareEventZip())));
        assertEquals("play," + today + ",1\n", eventZip.get("L.txt"));
        assertEquals("share," + today + ",mail,1\n", eventZip.get("O.txt"));

        builder.markUploaded();
        builder.deleteUploaded();
        assertEquals(List.of("0"), rows(app, "select tag from stat_infos"));
        assertEquals(List.of(), rows(app, "select * from ubanalysis"));
    }

    @Test
    public void eventFilesGoOnInANewFileAfterEightyEntries() throws Exception {
        for (int i = 0; i < 85; i++) {
            EnhancedAgent.onClickEvent(app, "play");
        }
        Map<String, String> zip = SdkStub.entries(Files.readAllBytes(Paths.get(new StatFileBuilder(app).prepareEventZip())));
        assertEquals(80, zip.get("L.txt").split("\n").length);
        assertEquals(5, zip.get("L_01.txt").split("\n").length);
        assertEquals(List.of(), TestSupport.openFiles(app.getDir("sdk_event_txtfiles", Context.MODE_PRIVATE)));
    }

    @Test
    public void noHabitZipWhenZippingFails() throws Exception {
        EnhancedAgent.init(app);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EnhancedAgent.onResume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.newProcess();
        EnhancedAgent.init(app);
        EnhancedAgent.onResume(activity);
        new File(app.getDir("sdk_stat_zipfiles", Context.MODE_PRIVATE), "statInfo.zip").mkdir();
        assertNull(new StatFileBuilder(app).prepareHabitZip());
    }

    @Test
    public void storeKeepsMessagesIntentsAndCounts() {
        StatStore store = new StatStore(app).open();
        try {
            store.insertMsg("m1", "20260101", "20260201", "1", "Hello", "Text", "true");
            store.insertMsg("m2", "20260101", "20261201", "0", "Later", "More", "false");
            List<MsgRecord> msgs = store.loadMsgs();
            assertEquals("m1", msgs.get(0).msgId);
            assertEquals("20260201", msgs.get(0).overTime);
            assertTrue(msgs.get(0).isAction);
            assertFalse(msgs.get(1).isAction);
            assertEquals(List.of("m1"), store.loadForcedMsgIds("20260301"));
            assertTrue(store.deleteMsgWhere("msgid", "m1"));
            assertFalse(store.deleteMsgWhere("msgid", "m1"));
            assertTrue(store.deleteAllMsgs());
            assertEquals(0, store.loadMsgs().size());

            store.insertIntent("m2", "cat", "text/plain", "VIEW", "http://x", "p", "v");
            IntentRecord intent = store.loadIntents().get(0);
            assertEquals("text/plain", intent.mimeType);
            assertEquals("v", intent.propValues);
            assertTrue(store.deleteIntentWhere("msgid", "m2"));
            store.insertIntent("m3", null, null, null, null, null, null);
            assertTrue(store.deleteAllIntents());

            assertEquals(-1, store.getEventCount("play", null));
            store.insertEvent("play", "L", null, null, null, "20260101");
            store.incrementEventCount("play", null, store.getEventCount("play", null));
            assertEquals(2, store.getEventCount("play", null));
        } finally {
            store.close();
        }
    }

    @Test
    public void sessionHelpersFollowTheirRules() throws Exception {
        SessionStats stats = new SessionStats();
        assertFalse(stats.shouldUpload(app, "file"));
        EnhancedAgent.onClickEvent(app, "play");
        assertTrue(stats.shouldUpload(app, "event"));
        stats.markUploaded(app, "event");
        assertFalse(stats.shouldUpload(app, "event"));
        assertFalse(stats.shouldUpload(app, "other"));

        stats.recordEventTiming(app, "level", "one", "start", "A");
        stats.recordEventTiming(app, "level", "one", "end", "A");
        List<String> timed = rows(app, "select starttime, endtime from ubanalysis where labelname='level'");
        String[] times = timed.get(0).split("\\|");
        assertTrue(Long.parseLong(times[1]) >= Long.parseLong(times[0]));

        assertTrue(stats.isUniqueCodeChanged(app));
        SessionStats.getPreferences(app).edit().putString("use_un_ling", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
        assertFalse(stats.isUniqueCodeChanged(app));
    }
}
