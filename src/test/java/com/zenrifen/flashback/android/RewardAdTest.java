/*
 * Drives the rewarded-ad bridge methods the way the page would and checks what the app sends back.
 * Each test first registers the three asynchronous callbacks for reward, failure and close. It
 * then calls preloadAd, showAd or advConfig and advances the main looper's clock. Finally it reads
 * the callback answers and the one adLogMsg handler call, whose JSON array of steps is reduced to
 * its error_type values.
 */
package com.zenrifen.flashback.android;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J20 rewarded ads: preloadAd, showAd, closeAd, signInSuccess, signInFail and the ad log. */
public class RewardAdTest extends RobolectricCase {

    /**
     * The data showAd and preloadAd receive; the failure test expects its userName, u1, to appear
     * in the logged context.
     */
    private static final String USER = new JSONObject().fluentPut("userName", "u1").fluentPut("userId", "1").toJSONString();

    private String success;
    private String fail;
    private String close;

    /**
     * Registers the callbacks before any ad call so every later answer is recorded. The counter
     * starts at zero per test instance, so success, fail and close are dscb0, dscb1 and dscb2.
     */
    private void startPage() {
        startIndex();
        success = callAsync("signInSuccess", null);
        fail = callAsync("signInFail", null);
        close = callAsync("closeAd", null);
    }

    /**
     * Keeps the log's step order, so a test can compare the exact sequence of error_type values.
     */
    private static List<Object> logTypes(String log) {
        return JSON.parseArray(log).stream().map(e -> (Object) ((JSONObject) e).getString("error_type")).toList();
    }

    @Test
    public void showAdPlaysTheVideoAndRewards() {
        // Only the two tests that expect a loaded ad initialise the SDK; the third leaves it out
        // to reach the failure path.
        ATSDK.init(RuntimeEnvironment.getApplication());
        startPage();
        call("advConfig", "[{\"type\":\"android\",\"rewardedVideo\":\"rv-1\",\"splash\":\"sp-1\"}]");
        call("showAd", USER);
        // At 300 ms nothing has been answered; the reward arrives once the clock has moved a
        // further 1000 ms.
        idleFor(300);
        assertEquals(List.of(), answers(success));
        idleFor(1000);

        assertEquals(List.of(""), answers(success));
        assertEquals(List.of(""), answers(close));
        assertEquals(List.of(), answers(fail));
        List<String> logs = handlerCalls("adLogMsg");
        assertEquals(1, logs.size());
        // showAd sends exactly one log covering the whole show, with four steps in this order.
        assertEquals(List.of("广告初始化成功", "广告加载成功", "签到成功，下发奖励", "关闭广告"), logTypes(logs.get(0)));
        // The placement id set by advConfig is what RewardVideoUtil logs when it loads.
        assertTrue(ShadowLog.getLogsForTag("RewardVideoUtil").stream().anyMatch(l -> l.msg.contains("placementId=rv-1")));
    }

    @Test
    public void preloadedAdShowsAtOnceAndOnlyShowSendsTheLog() {
        ATSDK.init(RuntimeEnvironment.getApplication());
        startPage();
        call("preloadAd", USER);
        idleFor(2000);
        assertEquals(List.of(), answers(success));
        assertEquals(List.of(), answers(close));
        // Preloading alone answers no callback and sends no log.
        assertEquals(List.of(), handlerCalls("adLogMsg"));

        call("showAd", USER);
        idleFor(1000);
        assertEquals(List.of(""), answers(success));
        assertEquals(List.of(""), answers(close));
        List<String> logs = handlerCalls("adLogMsg");
        assertEquals(1, logs.size());
        // Because the ad was preloaded, the load-success step is absent and only three steps are
        // logged.
        assertEquals(List.of("广告初始化成功", "签到成功，下发奖励", "关闭广告"), logTypes(logs.get(0)));
    }

    @Test
    public void withoutTheSdkOnlyShowAdReportsTheFailure() {
        // Without ATSDK.init, loading fails.
        startPage();
        call("preloadAd", USER);
        idleFor(300);
        // The failed preload stays silent; the failure is reported only when showAd asks for the
        // ad.
        assertEquals(List.of(), answers(fail));
        assertEquals(List.of(), handlerCalls("adLogMsg"));

        call("showAd", USER);
        idleFor(300);
        assertEquals(List.of(""), answers(fail));
        assertEquals(List.of(), answers(success));
        List<String> logs = handlerCalls("adLogMsg");
        assertEquals(1, logs.size());
        JSONArray log = JSON.parseArray(logs.get(0));
        assertEquals(List.of("广告初始化成功", "广告加载失败"), logTypes(logs.get(0)));
        // The second entry's context carries the user name taken from USER.
        assertEquals("广告加载失败：用户名->u1", log.getJSONObject(1).getString("context"));
    }
}
