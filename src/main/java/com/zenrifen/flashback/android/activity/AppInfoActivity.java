/*
 * Presents a searchable list of installed, internet-permitted apps so the user can pick which ones
 * are checked, and keeps that choice in step across three places: the rows' check flags, the
 * persisted JSON list under "spinner_item", and the bean lists handed to FlashBackApplication.
 * onCreate binds views, localises labels, wires listeners, then initData restores the saved mode
 * and selection before scheduling the package scan. The scan runs 200 ms later on the main thread,
 * builds and sorts the rows, attaches the adapter and then posts every listed app with its
 * selected flag to a server endpoint. Item clicks and the four mode buttons change the selection
 * only after that scan has set apps, appInfoAdapter and isShow.
 */
package com.zenrifen.flashback.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;
import com.zenrifen.flashback.android.application.FlashBackApplication;
import com.zenrifen.flashback.android.bean.SetUserAppConfig;
import com.zenrifen.flashback.android.http.HttpContent;
import com.zenrifen.flashback.android.util.GetDeviceInfoUtil;
import com.zenrifen.flashback.android.util.GetSystemInstallBrowser;
import com.zenrifen.flashback.android.util.LanguageUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.strongswan.android.bean.AppInfoBean;
import org.strongswan.android.ui.AppInfoAdapter;
import org.strongswan.android.utils.OkHttpManager;
import org.strongswan.android.utils.SPUtils;

public class AppInfoActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SearchView searchView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AppInfoAdapter appInfoAdapter;
    private PackageManager mPackageManager;
    private Handler mHandler = new Handler();
    private ProgressBar mProgressBar;
    /**
     * Sorted rows built by the scan; null until the delayed runnable runs, so every button handler
     * checks it before use.
     */
    private List<AppInfoBean> apps;
    private TextView mTitle, mTextApp;
    private Activity mContext;
    private Button allNotSelect, allDiversion, mMindSetting, allNoDiversion;
    /**
     * Packages that stay listed even when flagged as system apps and that get the highest sort
     * weight.
     */
    private List<String> mChinaApp = new ArrayList<>();
    /**
     * Filled by GetSystemInstallBrowser with the package names it reports as browsers; these get
     * the second sort weight.
     */
    private List<String> mBrowser = new ArrayList<>();
    /**
     * Beans currently checked; the same list object is passed to
     * FlashBackApplication.setAppInfoBeans after each change.
     */
    private List<AppInfoBean> mSelectApp = new ArrayList<>();
    private RelativeLayout goBack;

    private String mSelectionStr;
    /**
     * Package names of checked apps, persisted as JSON under "spinner_item"; it can hold names of
     * packages that are not in apps, and only the "all not select" button clears those.
     */
    private List<String> mSelectionList;
    /**
     * Becomes true only after the adapter is attached, and gates the buttons and the upload.
     */
    private boolean isShow = false;
    private String lang = "";
    private String sid = "";
    private String devid;
    private String device_info;
    private String app_info;
    private int instanceId = 0;

    /**
     * System packages the scan dropped, saved as JSON under "systemApp" for use elsewhere.
     */
    private List<String> mSystemApp= new ArrayList<>();
    /**
     * Beans unchecked while "diversion" is "false", published to FlashBackApplication so those
     * removals are known there.
     */
    private List<AppInfoBean> mRemoveList = new ArrayList<>() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must be found before labels, listeners or setSelect touch
        // them, and initData must run last because it calls setSelect and starts the scan.
        super.onCreate(savedInstanceState);
        mContext = this;
        mPackageManager = getPackageManager();
        setContentView(R.layout.appinfo_layout);
        initView();
        showView();
        initListener();
        initData();
    }

    private void initData() {
        // Must run before getPackageInfo, because the scan reads mChinaApp and mBrowser to keep
        // and weight rows.
        addChinaApp();
        mSelectionStr = (String) SPUtils.get("spinner_item", "", mContext);

        Intent intent = getIntent();
        // Extras are stored in fields because the delayed scan passes them to postSetUserApp.
        lang = intent.getStringExtra("lang");
        instanceId = intent.getIntExtra("instance_id", 0);
        sid = intent.getStringExtra("sid");
        devid = intent.getStringExtra("devid");
        device_info = intent.getStringExtra("device_info");
        app_info = intent.getStringExtra("app_info");
        // An empty saved string gives an empty list rather than null, so later add, remove and
        // contains calls work.
        if (TextUtils.isEmpty(mSelectionStr)) {
            mSelectionList = new ArrayList<>();
        } else {
            mSelectionList = JSON.parseArray(mSelectionStr, String.class);
        }
        // Restores which mode button is highlighted; "diversion" defaults to "0", so only an
        // explicit "false" picks the no-diversion button, and the smart-setting button is never
        // highlighted on load.
        String diversion = (String) SPUtils.get("diversion", "0", mContext);
        if ("false".equals(diversion)) {
            setSelect(allNoDiversion);
        } else {
            String select_flag = (String) SPUtils.get("select_flag", "-1", mContext);

            // "-1" means no select_flag was ever written, so the saved selection decides: an empty
            // list highlights "all not select", any saved package highlights "all diversion"; any
            // value other than "-1" or "0" also means "all diversion".
            if ("-1".equals(select_flag)) {
                if (mSelectionList.size() == 0) {
                    setSelect(allNotSelect);
                } else {
                    setSelect(allDiversion);
                }
            } else if ("0".equals(select_flag)) {
                setSelect(allNotSelect);
            } else {
                setSelect(allDiversion);
            }
        }
        // Called last because the scan reads mSelectionList and the intent extras set above.
        getPackageInfo();
    }


    private void addChinaApp() {
        // Both lists are initialised at declaration, so these checks always pass; the browser list
        // is filled in place by the utility.
        if (mChinaApp != null) {
            mChinaApp.add("com.kuai500.android");
        }
        if (mBrowser != null) {
            //获取所有支持的浏览器
            GetSystemInstallBrowser.getInStance().getSystemAllBrowser(mContext, mBrowser);
        }
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.app_recyclerview);
        searchView = findViewById(R.id.searchView);
        allNotSelect = findViewById(R.id.all_not_select);
        goBack = findViewById(R.id.goBack);
        mMindSetting = findViewById(R.id.mind_setting);
        allDiversion = findViewById(R.id.all_diversion);
        allNoDiversion = findViewById(R.id.all_no_diversion);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        mTitle = findViewById(R.id.title);
        mTextApp = findViewById(R.id.select_app);
    }

    private void showView() {
        // A saved language choice wins; only when none is stored does the device language from
        // LanguageUtil apply.
        String language = (String) SPUtils.get(Content.LANGUAGE, "", mContext);
        if (TextUtils.isEmpty(language)) {
            language = LanguageUtil.getLanguage(mContext);
        }
        searchSetting(language, searchView, mMindSetting, mTitle, allNoDiversion, allDiversion, mTextApp, allNotSelect);
    }

    private void searchSetting(String language, SearchView searchView, TextView mMindSetting, TextView mTitle, Button allNoDiversion, Button allDiversion, TextView mTextApp, Button allNotSelect) {
        // The default label shares the "en-us" branch, so any code not listed, including one
        // LanguageUtil returns in another form, shows English text.
        switch (language) {
            case "en-us":
            default:
                searchView.setQueryHint(getResources().getString(R.string.en_search));
                mMindSetting.setText(R.string.en_smart_setting);
                mTitle.setText(R.string.en_diversion_setting);
                allNoDiversion.setText(R.string.en_all_no_diversion);
                allDiversion.setText(R.string.en_all_diversion);
                mTextApp.setText(R.string.en_select_app);
                allNotSelect.setText(R.string.en_all_not_select);
                break;
            case "zh-tw":
                searchView.setQueryHint(getResources().getString(R.string.tw_search));
                mMindSetting.setText(R.string.tw_smart_setting);
                mTitle.setText(R.string.tw_diversion_setting);
                allNoDiversion.setText(R.string.tw_all_no_diversion);
                allDiversion.setText(R.string.tw_all_diversion);
                mTextApp.setText(R.string.tw_select_app);
                allNotSelect.setText(R.string.tw_all_not_select);
                break;
            case "zh-cn":
                searchView.setQueryHint(getResources().getString(R.string.cn_search));
                mMindSetting.setText(R.string.cn_smart_setting);
                mTitle.setText(R.string.cn_diversion_setting);
                allNoDiversion.setText(R.string.cn_all_no_diversion);
                allDiversion.setText(R.string.cn_all_diversion);
                mTextApp.setText(R.string.cn_select_app);
                allNotSelect.setText(R.string.cn_all_not_select);
                break;
            case "ru-ru":
                searchView.setQueryHint(getResources().getString(R.string.ru_search));
                mMindSetting.setText(R.string.ru_smart_setting);
                mTitle.setText(R.string.ru_diversion_setting);
                allNoDiversion.setText(R.string.ru_all_no_diversion);
                allDiversion.setText(R.string.ru_all_diversion);
                mTextApp.setText(R.string.ru_select_app);
                allNotSelect.setText(R.string.ru_all_not_select);
                break;
            case "ar-ae":
                searchView.setQueryHint(getResources().getString(R.string.ae_search));
                mMindSetting.setText(R.string.ae_smart_setting);
                mTitle.setText(R.string.ae_diversion_setting);
                allNoDiversion.setText(R.string.ae_all_no_diversion);
                allDiversion.setText(R.string.ae_all_diversion);
                mTextApp.setText(R.string.ae_select_app);
                allNotSelect.setText(R.string.ae_all_not_select);
                break;
            case "es-es":
                searchView.setQueryHint(getResources().getString(R.string.es_search));
                mMindSetting.setText(R.string.es_smart_setting);
                mTitle.setText(R.string.es_diversion_setting);
                allNoDiversion.setText(R.string.es_all_no_diversion);
                allDiversion.setText(R.string.es_all_diversion);
                mTextApp.setText(R.string.es_select_app);
                allNotSelect.setText(R.string.es_all_not_select);
                break;
            case "th-th":
                searchView.setQueryHint(getResources().getString(R.string.th_search));
                mMindSetting.setText(R.string.th_smart_setting);
                mTitle.setText(R.string.th_diversion_setting);
                allNoDiversion.setText(R.string.th_all_no_diversion);
                allDiversion.setText(R.string.th_all_diversion);
                mTextApp.setText(R.string.th_select_app);
                allNotSelect.setText(R.string.th_all_not_select);
                break;
            case "ja-jp":
                searchView.setQueryHint(getResources().getString(R.string.jp_search));
                mMindSetting.setText(R.string.jp_smart_setting);
                mTitle.setText(R.string.jp_diversion_setting);
                allNoDiversion.setText(R.string.jp_all_no_diversion);
                allDiversion.setText(R.string.jp_all_diversion);
                mTextApp.setText(R.string.jp_select_app);
                allNotSelect.setText(R.string.jp_all_not_select);
                break;
            case "ms-my":
                searchView.setQueryHint(getResources().getString(R.string.my_search));
                mMindSetting.setText(R.string.my_smart_setting);
                mTitle.setText(R.string.my_diversion_setting);
                allNoDiversion.setText(R.string.my_all_no_diversion);
                allDiversion.setText(R.string.my_all_diversion);
                mTextApp.setText(R.string.my_select_app);
                allNotSelect.setText(R.string.my_all_not_select);
                break;
            case "id-id":
                searchView.setQueryHint(getResources().getString(R.string.id_search));
                mMindSetting.setText(R.string.id_smart_setting);
                mTitle.setText(R.string.id_diversion_setting);
                allNoDiversion.setText(R.string.id_all_no_diversion);
                allDiversion.setText(R.string.id_all_diversion);
                mTextApp.setText(R.string.id_select_app);
                allNotSelect.setText(R.string.id_all_not_select);
                break;

            case "pt-br":
                searchView.setQueryHint(getResources().getString(R.string.br_search));
                mMindSetting.setText(R.string.br_smart_setting);
                mTitle.setText(R.string.br_diversion_setting);
                allNoDiversion.setText(R.string.br_all_no_diversion);
                allDiversion.setText(R.string.br_all_diversion);
                mTextApp.setText(R.string.br_select_app);
                allNotSelect.setText(R.string.br_all_not_select);
                break;
            case "vi-vn":
                searchView.setQueryHint(getResources().getString(R.string.vn_search));
                mMindSetting.setText(R.string.vn_smart_setting);
                mTitle.setText(R.string.vn_diversion_setting);
                allNoDiversion.setText(R.string.vn_all_no_diversion);
                allDiversion.setText(R.string.vn_all_diversion);
                mTextApp.setText(R.string.vn_select_app);
                allNotSelect.setText(R.string.vn_all_not_select);
                break;
        }
    }

    private void initListener() {
        // One instance handles both search text and all clicks; onClick tells buttons apart by
        // view id.
        searchView.setOnQueryTextListener(this);
        goBack.setOnClickListener(this);
        mMindSetting.setOnClickListener(this);
        allNoDiversion.setOnClickListener(this);
        allDiversion.setOnClickListener(this);
        allNotSelect.setOnClickListener(this);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit handling to the SearchView; filtering already happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing before the scan finishes filters nothing, since the adapter does not exist yet.
        if (appInfoAdapter != null) {
            appInfoAdapter.getFilter().filter(newText);
        }
        return true;
    }

    private void getPackageInfo() {

        // The Handler was created on the main thread, so the scan and the view updates below run
        // there, 200 ms after initData, while the progress bar set visible in initView is showing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh list each run, so the rows reflect the apps installed now.
                apps = new ArrayList<>();
                List<ApplicationInfo> packages = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                for (ApplicationInfo packageInfo : packages) {

                    // Only apps that hold the INTERNET permission are listed.
                    if (mPackageManager.checkPermission(Manifest.permission.INTERNET, packageInfo.packageName) != PackageManager.PERMISSION_GRANTED){
                        continue;
                    }

                    // The app's own package is never listed.
                    if (Content.APP_PACKAGE_NAME.equals(packageInfo.packageName)){
                        continue;
                    }
                    // System apps are recorded in mSystemApp and skipped unless they are in
                    // mChinaApp, which are listed like any other app.
                    if (isSystemApp(packageInfo)){
                        Log.e("appScan===",packageInfo.packageName);
                        if (!mChinaApp.contains(packageInfo.packageName)){
                            mSystemApp.add(packageInfo.packageName);
                          continue;
                        }
                    }
                    AppInfoBean appInfoBean = new AppInfoBean();
                    appInfoBean.setAppInfoName(mPackageManager.getApplicationLabel(packageInfo).toString());
                    appInfoBean.setAppInfoImg(packageInfo.loadIcon(mPackageManager));
                    appInfoBean.setPackageName(packageInfo.packageName);
                    Log.e("appScan", packageInfo.packageName);
                    // Rows start checked when their package is in the saved list, and those beans
                    // seed mSelectApp so it matches the saved selection.
                    if (mSelectionList != null && mSelectionList.contains(packageInfo.packageName)) {
                        appInfoBean.setCheck(true);
                        mSelectApp.add(appInfoBean);
                    } else {
                        appInfoBean.setCheck(false);
                    }
                    // The first match sets the sort weight: mChinaApp 1500, browsers 1300, a label
                    // with a character in the CJK ideograph range 1200, all others 1000.
                    if (mChinaApp.contains(appInfoBean.getPackageName())) {
                        appInfoBean.setSystemApp(1500);
                    } else if (mBrowser.contains(appInfoBean.getPackageName())) {
                        appInfoBean.setSystemApp(1300);
                    } else if (isContainChinese(appInfoBean.getAppInfoName())) {
                        appInfoBean.setSystemApp(1200);
                    } else {
                        appInfoBean.setSystemApp(1000);
                    }
                    apps.add(appInfoBean);
                }
                // The restored selection is published and the dropped system packages saved before
                // the list is shown.
                FlashBackApplication.setAppInfoBeans(mSelectApp);
                SPUtils.put("systemApp",JSON.toJSONString(mSystemApp),mContext);
                // Sorting before the adapter is built fixes the order that the smart-setting
                // button's "first ten" relies on.
                sortApp(apps);
                Log.d("GetAppInfoComponent", apps.size() + "总共几个应用");
                appInfoAdapter = new AppInfoAdapter(mContext, apps);
                mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(appInfoAdapter);
                // From here on the buttons and postSetUserApp act on the list instead of showing
                // the loading toast.
                isShow = true;
                mProgressBar.setVisibility(View.GONE);
                appInfoAdapter.setOnItemClickListener(new AppInfoAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos, List<AppInfoBean> appInfoBeanList) {
                        // pos indexes the list the adapter passes in, which may be its filtered
                        // list, so the bean is read from there rather than from apps.
                        AppInfoBean appInfoBean = appInfoBeanList.get(pos);
                        // Clicking toggles the row; the persisted list and mSelectApp are updated
                        // alongside the bean's flag so all three stay in step.
                        if (appInfoBean.isCheck()) {
                            if (mSelectionList != null) {
                                mSelectionList.remove(appInfoBean.getPackageName());
                                mSelectApp.remove(appInfoBean);
                                // Only in no-diversion mode is the unchecked bean added to
                                // mRemoveList; re-checking it in that mode removes it again.
                                String diversion = (String) SPUtils.get("diversion", "0", mContext);
                                if ("false".equals(diversion)) {
                                    mRemoveList.add(appInfoBean);
                                    FlashBackApplication.setRemoveAppInfoBeans(mRemoveList);
                                }
                                FlashBackApplication.setAppInfoBeans(mSelectApp);
                                SPUtils.put("spinner_item", JSON.toJSONString(mSelectionList), mContext);
                            }
                            appInfoBean.setCheck(false);

                        } else {
                            if (mSelectionList != null) {
                                String diversion = (String) SPUtils.get("diversion", "0", mContext);
                                if ("false".equals(diversion)) {
                                    mRemoveList.remove(appInfoBean);
                                    FlashBackApplication.setRemoveAppInfoBeans(mRemoveList);
                                }
                                // The name is added only when the bean was unchecked, so a click
                                // never adds a duplicate name.
                                mSelectionList.add(appInfoBean.getPackageName());
                                mSelectApp.add(appInfoBean);
                                FlashBackApplication.setAppInfoBeans(mSelectApp);
                                SPUtils.put("spinner_item", JSON.toJSONString(mSelectionList), mContext);
                            }
                            appInfoBean.setCheck(true);
                        }
                        //刷新界面
                        appInfoAdapter.notifyDataSetChanged();

                    }
                });
                // Runs only once per scan, after isShow is set, so the upload's checks pass
                // whenever at least one app was listed.
                postSetUserApp(lang, instanceId + "", sid, device_info, app_info, devid);
            }
        }, 200);


    }

    private void sortApp(List<AppInfoBean> apps) {
        // Orders by weight minus label length, largest first; for example "Mail" at 1000 scores
        // 996 and a six-letter mChinaApp label at 1500 scores 1494, so the latter comes first, and
        // within one weight shorter labels come first.
        Collections.sort(apps, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean o1, AppInfoBean o2) {
                return (o2.getSystemApp() - o2.getAppInfoName().length()) - (o1.getSystemApp() - o1.getAppInfoName().length());
            }
        });
    }



    public boolean isSystemApp(ApplicationInfo pInfo) {
        // True when the FLAG_SYSTEM bit is set, which also covers updated system apps.
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application's reload flag whenever this screen is destroyed.
        FlashBackApplication.getInstance().setIsNeedReload(false);
    }


    /**
     * 上报应用数据
     */
    private void postSetUserApp(String lang, String instanceId, String sid, String device, String app, String devid) {
        // Sends one entry per listed app with selected set to 1 or 0; nothing is sent before the
        // scan finishes or when the list is empty.
        Log.e("postSetUserApp", "mDevice=" + device + "=mAppInfo=" + app);
        ArrayList<SetUserAppConfig> list = new ArrayList<>();
        Map<String, String> addHeader = new HashMap<>();
        // The user agent joins the channel constant, a fixed label and the version code from
        // GetDeviceInfoUtil.
        String userAgent = "flashback:" + Content.CHANNEL + "; " + "oversea vpn" + "; " + "version " + GetDeviceInfoUtil.getVersionCode(mContext);
        addHeader.put("accept-language", lang);
        addHeader.put("user-agent", userAgent);
        if (appInfoAdapter != null && isShow) {
            if (apps != null && apps.size() > 0) {
                // The base URL is read from preferences, falling back to HttpContent.BASE_URL, so
                // a stored value redirects the upload.
                String url = ((String) SPUtils.get(Content.BASE_URL, HttpContent.BASE_URL, mContext)) + HttpContent.SET_USER_APP_CONFIG;
                setApp(list);
                // app_config_list is sent as a single JSON string field, not as nested form
                // fields.
                String content = JSON.toJSONString(list);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("lang", lang);
                paramsMap.put("instance_id", instanceId);
                paramsMap.put("sid", sid);
                paramsMap.put("app_config_list", content);
                paramsMap.put("app_info", app);
                paramsMap.put("device_info", device);
                paramsMap.put("devid", devid);
                // Action code 2 is passed in and checked in both callbacks; the outcome is only
                // logged and changes no state here.
                OkHttpManager.getInstance().postAsynHttp(2, new OkHttpManager.HttpCallBack() {
                    @Override
                    public void onResponse(int action, String data) {
                        Logger.d("=================onResponse==========" + data);
                        if (action == 2) {
                            Logger.d(data);
                        }
                    }

                    @Override
                    public void onFailure(int action, String data) {
                        if (action == 2) {
                            Logger.e(data);
                        }
                    }
                }, url, paramsMap, addHeader);
            }
        }
    }

    private void setApp(List<SetUserAppConfig> list) {
        // Builds the entries in sorted order; selected reflects mSelectionList at send time, which
        // right after the scan matches the saved selection.
        for (int i = 0; i < apps.size(); i++) {
            AppInfoBean appInfoBean = apps.get(i);
            SetUserAppConfig setUserApp = new SetUserAppConfig();
            setUserApp.setApp_name(appInfoBean.getAppInfoName());
            setUserApp.setApp_pkg_name(appInfoBean.getPackageName());
            if (mSelectionList.contains(appInfoBean.getPackageName())) {
                setUserApp.setSelected(1);
            } else {
                setUserApp.setSelected(0);
            }
            list.add(setUserApp);
        }
    }

    /**
     * 判断字符串是否包含中文
     *
     * @param str  待校验字符串
     * @return 是否包含中文
     */
    public static boolean isContainChinese(String str) {
        // Matches any single character from U+4E00 to U+9FA5; a null str would throw in matcher.
        String regex="[\\u4e00-\\u9fa5]";
        Pattern pattern=Pattern.compile(regex);
        // find succeeds on a match anywhere in the label, so one such character among Latin
        // letters is enough.
        if (pattern.matcher(str).find()){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every branch except goBack first moves the highlight with setSelect, even when the list
        // is still loading and only a toast follows.
        if (v.getId() == R.id.goBack) {
            finish();
        } else if (v.getId() == R.id.mind_setting) { //智能分流

            setSelect(mMindSetting);
            if (appInfoAdapter != null) {
                if (apps != null && apps.size() > 0 && isShow) {
                    // Checks at most the first ten sorted rows: with 25 apps rows 0 to 9, with 4
                    // apps all four; unlike the other modes it writes neither "diversion" nor
                    // "select_flag".
                    int length = 10;
                    if (apps.size() <= 10) {
                        length = apps.size();
                    }
                    for (int i = 0; i < length; i++) {
                        AppInfoBean appInfoBean = apps.get(i);
                        // Already checked rows are skipped so their names are not added to
                        // mSelectionList twice.
                        if (!appInfoBean.isCheck()) {
                            appInfoBean.setCheck(true);
                            mSelectionList.add(appInfoBean.getPackageName());
                            mSelectApp.add(appInfoBean);
                        }
                    }
                    FlashBackApplication.setAppInfoBeans(mSelectApp);
                    SPUtils.put("spinner_item", JSON.toJSONString(mSelectionList), mContext);
                    appInfoAdapter.notifyDataSetChanged();
                } else {
                    // Shown when the scan has not finished or found no apps.
                    Toast.makeText(mContext, "资源正在加载中。。。", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "资源正在加载中。。。", Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.all_no_diversion) { //全部禁止分流
            // Clears the pending removals both here and in the application, marks no data,
            // persists "diversion" as "false" and then checks every row, so later unchecks feed
            // mRemoveList.
            setSelect(allNoDiversion);
            mRemoveList.clear();
            FlashBackApplication.setRemoveAppInfoBeans(null);
            FlashBackApplication.setIsNoData(true);
            SPUtils.put("diversion", "false", mContext);

            if (appInfoAdapter != null) {
                if (apps != null && apps.size() > 0 && isShow) {
                    for (int i = 0, length = apps.size(); i < length; i++) {
                        AppInfoBean appInfoBean = apps.get(i);
                        if (!appInfoBean.isCheck()) {
                            appInfoBean.setCheck(true);
                            mSelectionList.add(appInfoBean.getPackageName());
                            mSelectApp.add(appInfoBean);
                        }
                    }
                    FlashBackApplication.setAppInfoBeans(mSelectApp);
                    SPUtils.put("spinner_item", JSON.toJSONString(mSelectionList), mContext);
                    appInfoAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "资源正在加载中。。。", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "资源正在加载中。。。", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.all_diversion) { // 全选

            // Persists diversion on with select_flag "1", which initData maps back to this button,
            // then checks every row not yet checked.
            setSelect(allDiversion);
            SPUtils.put("diversion", "true", mContext);
            SPUtils.put("select_flag", "1", mContext);
            if (appInfoAdapter != null) {
                if (apps != null && apps.size() > 0 && isShow) {
                    for (int i = 0, length = apps.size(); i < length; i++) {
                        AppInfoBean appInfoBean = apps.get(i);
                        if (!appInfoBean.isCheck()) {
                            appInfoBean.setCheck(true);
                            mSelectionList.add(appInfoBean.getPackageName());
                            mSelectApp.add(appInfoBean);
                        }
                    }
                    FlashBackApplication.setAppInfoBeans(mSelectApp);
                    SPUtils.put("spinner_item", JSON.toJSONString(mSelectionList), mContext);
                    appInfoAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "资源正在加载中。。。", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "资源正在加载中。。。", Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.all_not_select) { // 取消全选


            // Persists select_flag "0" and empties both lists entirely, dropping saved names of
            // packages not shown as well, so the saved JSON becomes an empty array.
            setSelect(allNotSelect);
            SPUtils.put("diversion", "true", mContext);
            SPUtils.put("select_flag", "0", mContext);
            if (appInfoAdapter != null) {
                if (apps != null && apps.size() > 0 && isShow) {
                    for (int i = 0, length = apps.size(); i < length; i++) {
                        AppInfoBean appInfoBean = apps.get(i);
                        if (appInfoBean.isCheck()) {
                            appInfoBean.setCheck(false);
                        }
                    }
                    mSelectionList.clear();
                    mSelectApp.clear();

                    FlashBackApplication.setAppInfoBeans(mSelectApp);
                    SPUtils.put("spinner_item", JSON.toJSONString(mSelectionList), mContext);
                    appInfoAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "资源正在加载中。。。", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "资源正在加载中。。。", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Acts like a radio group: exactly one of the four mode buttons is left selected, and initData
     * and every onClick branch except goBack use it to set the highlight.
     */
    private void setSelect(Button textView) {
        mMindSetting.setSelected(false);
        allDiversion.setSelected(false);
        allNoDiversion.setSelected(false);
        allNotSelect.setSelected(false);
        textView.setSelected(true);
    }
}
