/*
 * Drives one shared AnyThink reward video ad: a singleton holds the ad object, the last Activity
 * passed in, three string completion handlers and a list of AdLogBean events. initData starts a
 * user-requested watch, showing a ready ad at once or loading it and showing it when
 * onRewardedVideoAdLoaded fires, while initLoadData only preloads. Listener callbacks append log
 * entries, forward the list as JSON to the AdMessage sink in the user-requested flow, and signal
 * reward, load failure and close through the registered handlers. A handler that is not registered
 * before its callback fires misses that signal.
 */
package com.zenrifen.flashback.toponad.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.zenrifen.flashback.dsbridge.CompletionHandler;
import com.zenrifen.flashback.toponad.bean.AdLogBean;
import com.zenrifen.flashback.toponad.content.AdConstant;
import com.zenrifen.flashback.toponad.infad.AdMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.strongswan.android.utils.SPUtils;

public class RewardVideoUtil {

    private static final String TAG = "RewardVideoUtil";

    private ProgressBar progressBar;

    /**
     * Created lazily in getInStance and then reused.
     */
    private static RewardVideoUtil rewardVideoInstance;
    /**
     * Set through setAdMessage; gets the JSON log only while adShowFlag is true.
     */
    private static AdMessage mAdMessage;
    /**
     * Replaced on every getInStance call; init builds the ad with it and the load callback shows
     * with it, so the latest caller's Activity is used.
     */
    private static Activity activity;
    /**
     * Used only to tag the load-failure entry with the user name given to the first init.
     */
    private String mName;
    /**
     * True when a watch was requested but no ready ad existed, so onRewardedVideoAdLoaded must
     * show it; false after an immediate show or a preload start.
     */
    private boolean clickInit = false;

    /**
     * 0 for the initData flow, 1 for initLoadData; only 0 lets a load failure reach signInFail.
     */
    private int currentStatus = 0;

    /**
     * Built once by init and reused; the placement read on that first call stays in effect while
     * the field is set.
     */
    private static ATRewardVideoAd mRewardVideoAd;
    /**
     * Each handler keeps one registration; a later registration replaces the earlier one, and a
     * null handler skips that signal.
     */
    private CompletionHandler<String> signInSuccess;
    private CompletionHandler<String> signInFail;
    private CompletionHandler<String> closeAd;

    /**
     * Per-session event list, created or cleared at the start of initData and initLoadData before
     * init can attach a listener that appends to it.
     */
    private List<AdLogBean> adLogBeanList = null;

    /**
     * True in initData, false in initLoadData; gates forwarding of the log on failure and close.
     */
    private boolean adShowFlag = false;

    public static void setAdMessage(AdMessage adMessage) {
        mAdMessage = adMessage;
    }


    /**
     * Returns the shared instance, creating it on first use; the activity argument is stored on
     * every call, not only the first.
     */
    public static RewardVideoUtil getInStance(Activity context) {
        activity = context;
        if (rewardVideoInstance == null) {
            synchronized (RewardVideoUtil.class) {

                rewardVideoInstance = new RewardVideoUtil();
            }
        }
        return rewardVideoInstance;
    }

    /**
     * Runs only while mRewardVideoAd is null: builds the ad for placementId with the static
     * activity, saves userName for failure logs and attaches the listener behind the callbacks
     * below.
     */
    private void init(String placementId, String userName, String id) {
        Log.d(TAG, "placementId===" + placementId + "mRewardVideoAd" + mRewardVideoAd);
        mRewardVideoAd = new ATRewardVideoAd(activity, placementId);
        Map<String, Object> localMap = new HashMap<>();
        mName = userName;
        localMap.put("ad_click_confirm_status", true);
        mRewardVideoAd.setLocalExtra(localMap);
        mRewardVideoAd.setAdListener(new ATRewardVideoExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isReturnSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isReturnSuccess);
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayStart:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayEnd:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError error, ATAdInfo adInfo) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayFailed error: " + error.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayClicked:\n" + entity.toString());
            }

            @Override
            public void onAgainReward(ATAdInfo entity) {
                Log.i(TAG, "onAgainReward:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "onRewardedVideoAdLoaded");
                setLogData("广告加载成功,开始观看", "广告加载成功", "1");
                // A pending user request shows the ad as soon as it loads, through the static
                // activity.
                if (clickInit) {
                    showAd(activity);
                }

            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                Log.i(TAG, "onRewardedVideoAdFailed error:" + errorCode.getFullErrorInfo());
                // setLogData takes msg, error_type, context in that order, so the user name lands
                // in the context field here.
                setLogData("广告加载失败:" + errorCode.getFullErrorInfo(), "广告加载失败", "广告加载失败：用户名->" + mName);

                // The whole session list is serialized, so the sink gets every entry since the
                // last init call.
                String adLog = JSON.toJSONString(adLogBeanList);
                Log.e("fjh", adLog);
                if (mAdMessage != null && adShowFlag) {
                    mAdMessage.logMessage(adLog);
                }

                if (signInFail != null) {
                    // Only the user-requested flow reports failure; a failed preload is logged but
                    // not signaled.
                    if(currentStatus == 0){
                        signInFail.setProgressData("");
                    }
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayFailed error: " + errorCode.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
                setLogData("关闭广告", "关闭广告", "1");

                String adLog = JSON.toJSONString(adLogBeanList);
                Log.e("fjh", adLog);
                if (mAdMessage != null && adShowFlag) {
                    mAdMessage.logMessage(adLog);
                }

                // Close is signaled in both flows, unlike failure.
                if (closeAd != null) {
                    closeAd.setProgressData("");
                }

            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
            }

            @Override
            public void onReward(ATAdInfo entity) {
                Log.i(TAG, "onReward:\n" + entity.toString());
                // Reward is signaled through signInSuccess with an empty string in either flow.
                setLogData("广告签到成功，并且下发奖励", "签到成功，下发奖励", "1");
                if (signInSuccess != null) {
                    signInSuccess.setProgressData("");
                }
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkInfo) {
            }
        });
    }

    /**
     * User-requested watch: resets status and the log, builds the ad on first use, then shows or
     * loads depending on its state.
     */
    public void initData(String userName, String id, Activity activity) {
        currentStatus = 0;
        adShowFlag = true;
        if (adLogBeanList != null) {
            adLogBeanList.clear();
        } else {
            adLogBeanList = new ArrayList<>();
        }

        setLogData("广告初始化:用户名:" + userName, "广告初始化成功", "1");

        if (mRewardVideoAd == null) {
            // SPUtils is asked for the "adVideo" value with ADMOB_REWARD_VIDEO as the default
            // argument, and the result is cast to String.
            String placementId = (String) SPUtils.get("adVideo", AdConstant.ADMOB_REWARD_VIDEO, activity);
            Log.d("initData", placementId);
            init(placementId, userName, id);
        }
        Log.d(TAG, mRewardVideoAd.isAdReady() + "广告是否准备完成");
        if (mRewardVideoAd != null) {
            // Three cases: already loading, so only clickInit is set and the running load will
            // show; not loaded, so a load starts with clickInit true; ready, so it shows now and
            // clickInit is cleared so the load callback does not show again. Example: a first call
            // with nothing cached takes the second branch, then onRewardedVideoAdLoaded sees
            // clickInit true and calls showAd.
            if (mRewardVideoAd.checkAdStatus().isLoading()) {
                //Loading, please wait.
                clickInit = true;
            } else {
                if (!mRewardVideoAd.isAdReady()) {

                    clickInit = true;
                    mRewardVideoAd.load(activity);
                } else {
                    mRewardVideoAd.show(activity);
                    clickInit = false;
                }
            }
        }

    }

    /**
     * Preload: same setup with currentStatus 1 and forwarding off, then a load only if none is
     * loading or ready.
     */
    public void initLoadData(String userName, String id, Activity activity) {
        currentStatus = 1;
        if (adLogBeanList != null) {
            adLogBeanList.clear();
        } else {
            adLogBeanList = new ArrayList<>();
        }

        // Turning this off also stops forwarding for a load that an earlier initData is still
        // waiting on.
        adShowFlag = false;
        setLogData("广告初始化:用户名:" + userName, "广告初始化", "1");

        if (mRewardVideoAd == null) {
            String placementId = (String) SPUtils.get("adVideo", AdConstant.ADMOB_REWARD_VIDEO, activity);
            Log.d("initLoadData", placementId);
            init(placementId, userName, id);
        }
        // Preload only: request an ad when none is loading or ready
        if (mRewardVideoAd != null && !mRewardVideoAd.checkAdStatus().isLoading()
                && !mRewardVideoAd.isAdReady()) {
            // clickInit is cleared only when this call starts a load; if a user-requested load is
            // already running, the flag stays true and that ad is still shown when it loads.
            clickInit = false;
            mRewardVideoAd.load(activity);
        }

    }

    /**
     * Does nothing when the ad is not ready, and nothing retries later.
     */
    public void showAd(Activity activity) {
        Log.d(TAG, mRewardVideoAd.isAdReady() + "");
        if (mRewardVideoAd != null) {
            if (mRewardVideoAd.isAdReady()) {
                mRewardVideoAd.show(activity);
            }
        }
    }


    public void signInCallBackSuccess(CompletionHandler<String> signInSuccess) {
        this.signInSuccess = signInSuccess;
    }

    public void signInCallBackFail(CompletionHandler<String> signInFail) {
        this.signInFail = signInFail;
    }

    public void closeAdCallBack(CompletionHandler<String> closeAd) {
        this.closeAd = closeAd;
    }

    /**
     * Appends one entry stamped in whole seconds, for example 12345 ms gives 12; the list must
     * already exist, which initData and initLoadData ensure.
     */
    private void setLogData(String msg, String error_type, String context) {
        AdLogBean adLogBean = new AdLogBean();
        adLogBean.setPayMsg(msg);
        adLogBean.setError_type(error_type);
        adLogBean.setContext(context);
        adLogBean.setTimeStamp(System.currentTimeMillis() / 1000);
        adLogBeanList.add(adLogBean);
    }
}
