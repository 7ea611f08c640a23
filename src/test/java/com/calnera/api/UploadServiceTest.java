package com.calnera.api;

import static com.calnera.api.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calnera.api.config.AgentSettings;
import com.calnera.api.stat.EoeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.SdkStub;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    private Application app;
    private SdkStub stub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.newProcess();
        TestSupport.appMetaData(app, "Key1", "secret");
        stub = new SdkStub(80);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** A first run with a session and clicks, then a new run whose onResume asks for the service. */
    private Intent twoRuns() throws Exception {
        EnhancedAgent.init(app);
        AgentSettings.setChannel("store");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnhancedAgent.onResume(activity);
        EnhancedAgent.onClickEvent(activity, "play");
        EnhancedAgent.onClickEvent(activity, "share", "mail");
        EnhancedAgent.onPause(activity);
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.newProcess();
        EnhancedAgent.init(app);
        AgentSettings.setChannel("store");
        EnhancedAgent.onResume(activity);
        return shadowOf(app).getNextStartedService();
    }

    private SdkStub.Received received(String path) {
        return stub.received.stream().filter(r -> r.path.equals(path)).findFirst().orElse(null);
    }

    @Test
    public void newSessionUploadsDeviceAndStatistics() throws Exception {
        Intent intent = twoRuns();
        assertEquals(EoeService.class.getName(), intent.getComponent().getClassName());
        ServiceController<EoeService> service = Robolectric.buildService(EoeService.class, intent).create();
        // a ready SIM whose network operator is unknown
        ShadowTelephonyManager phone = shadowOf(service.get().getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setNetworkOperator(null);
        service.startCommand(0, 1);
        TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        Map<String, String> device = received("/libs/logger/device").params;
        assertEquals("key1", device.get("appkey"));
        assertEquals("store", device.get("channel"));
        assertEquals("2", device.get("runcount"));
        assertEquals(android.os.Build.MODEL, device.get("model"));
        assertEquals("-1", device.get("mcc"));
        SdkStub.Received file = received("/libs/logger/receive_file");
        assertEquals("key1", file.params.get("appkey"));
        String habits = SdkStub.entries(file.zip).get("habitinfo.txt");
        assertTrue(habits, habits.contains("\nActivity\n0\n") && habits.contains("\nActivity\n1\n"));
        Map<String, String> events = SdkStub.entries(received("/libs/logger/rev_event").zip);
        assertTrue(events.get("L.txt").startsWith("play,"));
        assertTrue(events.get("O.txt").startsWith("share,"));
        assertEquals(List.of("0"), rows(app, "select tag from stat_infos"));
        assertEquals(List.of(), rows(app, "select * from ubanalysis"));
    }

    @Test
    public void nothingIsDeletedWhenTheServerIsDown() throws Exception {
        Intent intent = twoRuns();
        stub.stop();
        ServiceController<EoeService> service = Robolectric.buildService(EoeService.class, intent).create().startCommand(0, 1);
        TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(3, rows(app, "select tag from stat_infos").size());
        assertEquals(2, rows(app, "select * from ubanalysis").size());
    }
}
