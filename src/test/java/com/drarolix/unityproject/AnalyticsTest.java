/*
 * Checks the analytics holders under Robolectric by reading what they leave in the log: crash
 * reports under the "Unity" tag, and events written as JSON under the "AppLog" tag. Each test runs
 * after a @Before init with fixed app values. Each event check reads the newest AppLog entry right
 * after the call that should have made it, so a call that logs anything in between would break the
 * assertion.
 */
package com.drarolix.unityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.Properties;

/** MTA crash capture and the TeaAgent events. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so the first init each test sees uses 1001, "Game" and "official";
     * the second-init test depends on that.
     */
    @Before
    public void start() {
        TTJillionManagerHolder.InitJillionSdk(app, 1001, "Game", "official");
    }

    /**
     * Parses the newest "AppLog" message as JSON; with no entry the index is size minus one, which
     * is -1, and the get throws, as it does when the message is not JSON.
     */
    private static JSONObject lastEvent() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppLog");
        return new JSONObject(logs.get(logs.size() - 1).msg);
    }

    @Test
    public void mtaReportsEveryMinuteAndCatchesJavaCrashes() throws Exception {
        MtaManagerHolder.InitMtaSdk(app);
        // The test expects the MTA init to choose periodic sending with a one-minute period.
        assertEquals(StatReportStrategy.PERIOD, StatConfig.getStatSendStrategy());
        assertEquals(1, StatConfig.getSendPeriodMinutes());

        // The thread dies from an uncaught exception; joining it before the assertion means the
        // crash line is already logged when the Unity log is searched. Thread.toString begins
        // "Thread[worker," for a thread named worker, which is what the expected prefix matches.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        worker.join();
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log ->
                log.msg.startsWith("Java crash happened, thread: Thread[worker,") && log.msg.contains("boom")));
    }

    @Test
    public void onlyTheFirstInitConfiguresEvents() throws Exception {
        // A second init with other values; the event made next must still carry the first init's
        // aid, app name and channel.
        TTJillionManagerHolder.InitJillionSdk(app, 2002, "Other", "other");
        // Logs a level event only so that its header fields can be read back.
        TTJillionManagerHolder.SetUpdataLevel(3);
        JSONObject event = lastEvent();
        assertEquals(1001, event.getInt("aid"));
        assertEquals("Game", event.getString("app_name"));
        assertEquals("official", event.getString("channel"));
    }

    @Test
    public void eventsCarryTheUserId() throws Exception {
        // The id set here must reach every later event as user_unique_id.
        TTJillionManagerHolder.SetCustomUserId("player-7");
        TTJillionManagerHolder.SetUpdataLevel(4);
        assertEquals("player-7", lastEvent().getString("user_unique_id"));
    }

    @Test
    public void activeTimeIsMeasured() throws Exception {
        // The paused main looper makes the clock move only when idled, so advancing it 5 seconds
        // between start and end should give a duration_ms of exactly 5000.
        TTJillionManagerHolder.ActiveStart(app);
        assertEquals("session_start", lastEvent().getString("event"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TTJillionManagerHolder.ActiveEnd(app);
        JSONObject end = lastEvent();
        assertEquals("session_end", end.getString("event"));
        assertEquals(5000, end.getJSONObject("params").getLong("duration_ms"));
    }

    @Test
    public void registerEvent() throws Exception {
        TTJillionManagerHolder.SetRegister("wechat", true);
        JSONObject event = lastEvent();
        assertEquals("register", event.getString("event"));
        // The params are compared as one JSON string, so the check relies on them keeping the
        // order they were put in: method before is_success.
        assertEquals("{\"method\":\"wechat\",\"is_success\":true}", event.getJSONObject("params").toString());
    }

    @Test
    public void purchaseEvent() throws Exception {
        TTJillionManagerHolder.SetPurchase("gift", "gems", "g1", 2, "alipay", "CNY", false, 600);
        JSONObject event = lastEvent();
        assertEquals("purchase", event.getString("event"));
        // Same whole-string check over eight keys; content_num 2 and currency_amount 600 must stay
        // numbers and is_success false a boolean.
        assertEquals("{\"content_type\":\"gift\",\"content_name\":\"gems\",\"content_id\":\"g1\",\"content_num\":2,"
                        + "\"payment_channel\":\"alipay\",\"currency\":\"CNY\",\"is_success\":false,\"currency_amount\":600}",
                event.getJSONObject("params").toString());
    }

    @Test
    public void levelEvent() throws Exception {
        TTJillionManagerHolder.SetUpdataLevel(12);
        JSONObject event = lastEvent();
        assertEquals("update_level", event.getString("event"));
        assertEquals(12, event.getJSONObject("params").getInt("level"));
    }

    @Test
    public void customEventCarriesStringPropertiesAndRefusesOthers() throws Exception {
        Properties properties = new Properties();
        properties.put("stage", "boss");
        properties.put("result", "win");
        TTJillionManagerHolder.TrackCustomKVEvent("battle", properties);
        JSONObject event = lastEvent();
        assertEquals("battle", event.getString("event"));
        assertEquals("boss", event.getJSONObject("params").getString("stage"));
        assertEquals("win", event.getJSONObject("params").getString("result"));

        // Counts the entries so far; putting the Integer 99 must make the call throw
        // ClassCastException and log nothing, leaving the count unchanged.
        int recorded = ShadowLog.getLogsForTag("AppLog").size();
        properties.put("score", 99);
        assertThrows(ClassCastException.class, () -> TTJillionManagerHolder.TrackCustomKVEvent("battle", properties));
        assertEquals(recorded, ShadowLog.getLogsForTag("AppLog").size());
    }
}
