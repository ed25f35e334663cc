/*
 * Bridges the web page and the strongSwan client: it turns a JSON connection request into an IKEv2
 * EAP VpnProfile, starts or stops the tunnel through VpnProfileControlActivity, and relays state
 * changes back to the page. connectVpn registers this object as the application's state listener
 * if none is set, builds the profile and hands it to StrongSwanApplication before launching the
 * control activity. State callbacks are mapped to numeric codes and pushed through the handler
 * stored by connectStatus. Meanwhile a per-attempt list of log entries is gathered and sent to the
 * page's vpnLog handler when an attempt ends in an error. The singleton, its activity and the log
 * list are shared by all of these calls.
 */
package com.zenrifen.flashback.android.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrifen.flashback.android.bean.LogBean;
import com.zenrifen.flashback.android.bean.VpnCallBack;
import com.zenrifen.flashback.dsbridge.CompletionHandler;
import com.zenrifen.flashback.dsbridge.DWebView;
import com.zenrifen.flashback.dsbridge.OnReturnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.strongswan.android.R;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.listener.VpnStateChangeListener;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.ui.VpnProfileControlActivity;
import org.strongswan.android.utils.SPUtils;

public class VpnUtl implements VpnStateChangeListener {

    private static VpnUtl instance;
    private DWebView mDWebView;
    /**
     * Activity captured only by the first getInstance call; later calls return the existing
     * instance and ignore their argument.
     */
    private static Activity mActivity;
    private String mAccount;
    private String mHost;
    private String mPort;
    /**
     * Preference key for the connect time in seconds, written on each connected event and read by
     * connectStatus.
     */
    private String SAVE_VPN_CON_TIME = "saveTime";
    /**
     * Handler from the latest connectStatus call; state changes are reported only while it is
     * non-null.
     */
    private CompletionHandler<String> completionHandler;

    long connectingTime = 0;
    long connectedTime = 0;
    /**
     * Log entries for the current connect or disconnect attempt; created or cleared by connectVpn
     * and disConnectVpn, one of which must run before setLogData adds to it.
     */
    private List<LogBean> logBeansData = null;
    /**
     * True while the current attempt's log still has to be sent to the page; an error state sends
     * it and resets the flag.
     */
    private boolean sendData = false;

    private VpnUtl() {

    }

    public static synchronized VpnUtl getInstance(Activity activity) {
        if (instance == null) {
            instance = new VpnUtl();
            mActivity = activity;
        }
        return instance;
    }

    /**
     * 连接Vpn
     */
    public void connectVpn(String data, DWebView jsContentWebView) {
        // Kept so later state callbacks can post the collected log to this web view.
        mDWebView = jsContentWebView;
        if (logBeansData != null) {
            logBeansData.clear();
        } else {
            logBeansData = new ArrayList<>();
        }
        //点击连接按钮
        sendData = true;
        setLogData("点击连接", "点击连接", "1");
        // Only fills an empty slot, so a listener that is already registered stays in place.
        if (StrongSwanApplication.getVpnStateChangeListener() == null) {
            StrongSwanApplication.setVpnStateChangeListener(this);
        }
        //解析传递过来的参数
        JSONObject total = JSONObject.parseObject(data);
        boolean isSelectAccurate = total.getBoolean("isSelectAccurate");
        JSONObject params = total.getJSONObject("params");
        String username = params.getString("username");
        String password = params.getString("password");
        String host = params.getString("host");
        int port = params.getInteger("port");
        setLogData("连接参数->用户名:" + username + ",host:" + host + ",port:" + port, "连接参数", "1");
        mAccount = username;
        mHost = host;
        mPort = port + "";
        String splitFlowMode = params.getString("split_flow_mode");
        VpnProfile vpnProfile = new VpnProfile();
        vpnProfile.setName("flashback");
        vpnProfile.setGateway(host);
        vpnProfile.setVpnType(VpnType.IKEV2_EAP);
        vpnProfile.setUsername(username);
        vpnProfile.setPassword(password);
        vpnProfile.setPort(port);
        // Per-app routing applies only when isSelectAccurate is set; the stored diversion value
        // then picks the mode, and its default of 0 matches neither branch, which gives
        // SELECTED_APPS_DISABLE.
        if (isSelectAccurate) {
            //判断切换方式
            String diversion = (String) SPUtils.get("diversion", "0", mActivity);
            if ("false".equals(diversion)) {
                //黑名单
                vpnProfile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_EXCLUDE);
                String spItem = (String) SPUtils.get("spinner_item", "", mActivity);
                // A TreeSet keeps names sorted and drops duplicates, so an app present in both the
                // chosen list and the system list is added once.
                SortedSet<String> apps = new TreeSet<>();
                if (!TextUtils.isEmpty(spItem)) {
                    apps.addAll(JSON.parseArray(spItem, String.class));
                }
                //添加系统应用
                String systemList = (String) SPUtils.get("systemApp", "", mActivity);
                if (!TextUtils.isEmpty(systemList)) {
                    apps.addAll(JSON.parseArray(systemList, String.class));
                }
                vpnProfile.setSelectedApps(apps);
            } else if ("true".equals(diversion)) {
                //白名单
                vpnProfile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_ONLY);
                String spItem = (String) SPUtils.get("spinner_item", "", mActivity);
                // With no saved selection the mode stays SELECTED_APPS_ONLY but no app list is set
                // on the profile.
                if (!TextUtils.isEmpty(spItem)) {
                    List<String> spinnerData = JSON.parseArray(spItem, String.class);
                    List<String> browserList = new ArrayList<>();
                    SortedSet<String> apps = new TreeSet<>();
                    for (int j = 0; j < spinnerData.size(); j++) {
                        apps.add(spinnerData.get(j));
                    }
                    //添加获取到的浏览器
                    GetSystemInstallBrowser.getInStance().getSystemDefaultAllBrowser(mActivity, browserList);
                    for (int k = 0; k < browserList.size(); k++) {
                        apps.add(browserList.get(k));
                    }
                    vpnProfile.setSelectedApps(apps);
                }
            } else {
                vpnProfile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE);
            }
        } else {
            vpnProfile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE);
        }
        // Any value other than include_route takes the exclude branch. Route lists arrive Base64
        // encoded and are decoded to text with the platform default charset.
        if (splitFlowMode.equals("include_route")) {
            String includeRoute = params.getString("include_route");
            //只走指定的路由
            vpnProfile.setIncludedSubnets(new String(Base64.decode(includeRoute, Base64.DEFAULT)));

        } else {
            Log.d("tag", "exclude_route======");
            //排除指定的路由
            String excludeRoute = params.getString("exclude_route");
            vpnProfile.setExcludedSubnets(new String(Base64.decode(excludeRoute, Base64.DEFAULT)));
        }
        // The profile travels through the application object rather than the intent, which carries
        // only a fixed profile id string.
        StrongSwanApplication.setVpnProfile(vpnProfile);
        startConnect();
    }

    /**
     * 开始连接
     */
    private void startConnect() {
        //开始连接
        setLogData("开始连接", "开始连接", "1");
        // Without an activity nothing is launched, although the start entry has already been
        // logged; request code 1000 identifies the result.
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, VpnProfileControlActivity.class);
            intent.setAction("org.strongswan.android.action.START_PROFILE");
            intent.putExtra("org.strongswan.android.VPN_PROFILE_ID", "23wrwerwerwe");
            mActivity.startActivityForResult(intent, 1000);
        }
    }

    /**
     * 断开Vpn的连接
     */
    public void disConnectVpn(DWebView jsContentWebView) {
        // Arms sendData and resets the log just as connectVpn does, so an error raised while
        // disconnecting is reported as its own attempt.
        mDWebView = jsContentWebView;
        sendData = true;
        if (logBeansData != null) {
            logBeansData.clear();
        } else {
            logBeansData = new ArrayList<>();
        }
        setLogData("主动断开连接", "主动断开连接","1");
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, VpnProfileControlActivity.class);
            // This action asks the control activity to disconnect without a confirmation dialog,
            // and it is started without waiting for a result.
            intent.setAction("org.strongswan.android.action.NO_DIALOG_DISCONNECT");
            mActivity.startActivity(intent);
        }
    }

    /**
     * 获取Vpn的连接状态
     */
    public void connectStatus(CompletionHandler<String> handler) {
        // The handler is kept for later state pushes even when nothing is reported now; an answer
        // is sent at once only when already connected.
        completionHandler = handler;
        if (completionHandler != null) {
            //判断Vpn是否已连接
            if (VpnProfileControlActivity.isConnected()) {
                VpnCallBack callBack = new VpnCallBack();
                callBack.setRetry(0);
                callBack.setVpnState(1);
                //已连接时附带连接时间(秒)
                long currentTime = (long) (0.001 * System.currentTimeMillis());
                long time = (Long) SPUtils.get(SAVE_VPN_CON_TIME, currentTime, mActivity);
                callBack.setTime(time);
                completionHandler.setProgressData(JSON.toJSONString(callBack));
            }
        }
    }

    /**
     * Vpn的连接状态回调
     */
    @Override
    public void vpnStateChangeListener(int vpnState, int retry) {
        // The timestamps are recorded before the early returns, so they update even when there is
        // no handler or activity.
        if (vpnState == R.string.state_connecting) {
            connectingTime = System.currentTimeMillis();
        }
        if (vpnState == R.string.state_connected) {
            connectedTime = System.currentTimeMillis();
        }
        if (completionHandler == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        VpnCallBack callBack = new VpnCallBack();
        callBack.setRetry(retry);
        // Codes sent to the page: 1 connected, 2 connecting, 3 disconnecting, 4 no active VPN, 5
        // to 11 specific errors and 12 for any other state; error entries also record the account,
        // host and port.
        int statusCode = 0;
        if (vpnState == R.string.state_connected) {
            setLogData("已连接", "已连接", "1");
            statusCode = 1;
        } else if (vpnState == R.string.state_connecting) {
            setLogData("连接中。。。", "连接中", "1");
            statusCode = 2;
        } else if (vpnState == R.string.state_disconnecting) {
            setLogData("断开连接中。。。", "断开连接", "1");
            statusCode = 3;
        } else if (vpnState == R.string.state_disabled) {
            setLogData("无活跃的VPN", "无活跃VPN", "1");
            statusCode = 4;
        } else if (vpnState == R.string.error_assessment_failed) {
            setLogData("可靠性评估失败","可靠性评估失败","可靠性评估失败:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
            statusCode = 5;
        } else if (vpnState == R.string.error_auth_failed) {
            setLogData("用户鉴权失败", "用户鉴权失败","用户鉴权失败:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
            statusCode = 6;
        } else if (vpnState == R.string.error_peer_auth_failed) {
            setLogData("核验服务器鉴权失败", "核验服务器鉴权失败", "核验服务器鉴权失败:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
            statusCode = 7;
        } else if (vpnState == R.string.error_lookup_failed) {
            setLogData("服务器地址查找失败", "服务器地址查找失败", "服务器地址查找失败:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
            statusCode = 8;
        } else if (vpnState == R.string.error_unreachable) {
            setLogData("服务器地址无法连接", "服务器地址无法连接", "服务器地址无法连接:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
            statusCode = 9;
        } else if (vpnState == R.string.error_password_missing) {
            setLogData("密码不正确", "密码不正确", "密码不正确:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
            statusCode = 10;
        } else if (vpnState == R.string.error_certificate_unavailable) {
            setLogData("用户端证书不可用", "用户端证书不可用", "用户端证书不可用:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
            statusCode = 11;
        } else {
            setLogData("未知错误", "未知错误", "未知错误:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
            statusCode = 12;
        }
        callBack.setVpnState(statusCode);
        // Only a connected event refreshes the saved connect time that connectStatus reports
        // later.
        if (statusCode == 1) {
            //连接成功时附带连接时间(秒)
            long time = (long) (0.001 * System.currentTimeMillis());
            callBack.setTime(time);
            SPUtils.put(SAVE_VPN_CON_TIME, time, mActivity);
        }
        StrongSwanApplication.setVpnState(statusCode);
        String content = JSON.toJSONString(callBack);
        Log.d("vpnStateChangeListener", "callback" + content);
        //返回数据给H5
        completionHandler.setProgressData(content);
        // Connecting and disconnecting are transient and trigger no log handling. Any other code
        // ends the attempt: an error (5 to 12) sends the log once and clears sendData, while 1 or
        // 4 only clear the list and leave sendData set, so a later error still sends the entries
        // logged after that point.
        if (statusCode == 2 || statusCode == 3) {
        } else {
            if (sendData) {
                if (statusCode != 1 && statusCode != 4) {
                    if (mDWebView != null) {
                        String data = JSON.toJSONString(logBeansData);
                        Log.e("fjh", "拨号信息:" + data);
                        // The value returned by the page's handler is ignored.
                        mDWebView.callHandler("vpnLog", new Object[]{data}, new OnReturnValue<Object>() {
                            @Override
                            public void onValue(Object retValue) {

                            }
                        });
                    }
                    sendData = false;
                }
            }
            if (statusCode == 1 || statusCode == 4) {
                if (logBeansData != null) {
                    logBeansData.clear();
                }
            }
        }
    }

    /**
     * Called when the VPN permission is refused. The log is sent whatever sendData holds, and the
     * handler gets state 4, the same code as no active VPN; sendData and the list are left
     * unchanged.
     */
    @Override
    public void vpnStatePermissionListener() {
        setLogData("用户拒绝VPN权限", "用户拒绝VPN权限","用户拒绝VPN权限:用户名->" + mAccount + "host->" + mHost + "port->" + mPort);
        if (mDWebView != null) {
            String data = JSON.toJSONString(logBeansData);
            Log.e("fjh", "拨号信息:" + data);
            mDWebView.callHandler("vpnLog", new Object[]{data}, new OnReturnValue<Object>() {
                @Override
                public void onValue(Object retValue) {

                }
            });
        }
        if (completionHandler != null) {
            VpnCallBack callBack = new VpnCallBack();
            callBack.setRetry(0);
            callBack.setVpnState(4);
            String content = JSON.toJSONString(callBack);
            completionHandler.setProgressData(content);
        }
    }


    /**
     * 组装拨号信息
     */
    private void setLogData(String msg, String error_type, String content) {
        // Entries are appended in call order, which is the order the page receives them, each
        // stamped in whole seconds.
        LogBean logBean = new LogBean();
        logBean.setPayMsg(msg);
        logBean.setError_type(error_type);
        logBean.setContext(content);
        logBean.setTimeStamp(System.currentTimeMillis() / 1000);
        logBeansData.add(logBean);
    }

}
