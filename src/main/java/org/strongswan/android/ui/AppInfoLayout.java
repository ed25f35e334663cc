/*
 * Builds a searchable list of installed apps granted the INTERNET permission and lets the user
 * tick apps in or out of a saved selection. The selection is a JSON array of package names stored
 * in preferences under "spinner_item": the constructor reads it, getPackageInfo marks matching
 * apps as checked, and each click adds or removes one package and writes the whole array back.
 * Search text reaches the adapter's filter only after the list is built, because the adapter is
 * created in a runnable posted 200 ms after construction.
 */
package org.strongswan.android.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.strongswan.android.R;
import org.strongswan.android.bean.AppInfoBean;
import org.strongswan.android.utils.SPUtils;

public class AppInfoLayout extends LinearLayout implements SearchView.OnQueryTextListener {
    /**
     * Handler on the thread that creates the view, used to defer the app scan.
     */
    private Handler mHandler = new Handler();
    private PackageManager mPackageManager;
    private List<AppInfoBean> apps;
    private RecyclerView.LayoutManager mLayoutManager;
    private AppInfoAdapter appInfoAdapter;
    private RecyclerView mRecyclerView;
    private SearchView searchView;
    /**
     * Package names of the selected apps, written back to preferences on every change.
     */
    private List<String> mSelectionList;
    private Context mContext;
    private String mSelectionStr;

    public AppInfoLayout(Context context) {
        super(context);
        mContext = context;
        mPackageManager = context.getPackageManager();
        LayoutInflater.from(context).inflate(R.layout.appinfo_layout, this);
        mSelectionStr = (String) SPUtils.get("spinner_item", "", mContext);

        // A missing or empty preference starts an empty selection.
        if (TextUtils.isEmpty(mSelectionStr)) {
            mSelectionList = new ArrayList<>();
        } else {
            mSelectionList = JSON.parseArray(mSelectionStr, String.class);
        }

        mRecyclerView = findViewById(R.id.app_recyclerview);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        mRecyclerView.setVisibility(VISIBLE);

        getPackageInfo();//获取app信息

    }


    /**
     * 获取app信息
     */
    private void getPackageInfo() {
        // The scan runs on the handler's thread after 200 ms; until it finishes, the adapter is
        // null and search input is ignored.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                apps = new ArrayList<>();
                List<ApplicationInfo> appInfo = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);

                for (ApplicationInfo info : appInfo) {
                    // Only apps granted INTERNET are listed; all others are skipped.
                    if (mPackageManager.checkPermission(Manifest.permission.INTERNET, info.packageName) == PackageManager.PERMISSION_GRANTED) {
                        AppInfoBean appInfoBean = new AppInfoBean();
                        appInfoBean.setAppInfoName(mPackageManager.getApplicationLabel(info).toString());
                        appInfoBean.setAppInfoImg(info.loadIcon(mPackageManager));
                        appInfoBean.setPackageName(info.packageName);
                        // System apps get weight 0 and all others 1000, which puts non-system apps
                        // first in sortApp.
                        if (isSystemApp(info)) {
                            appInfoBean.setSystemApp(0);
                        } else {
                            appInfoBean.setSystemApp(1000);
                        }

                        // Checked state comes from the saved selection, matched by package name.
                        if (mSelectionList!=null&&mSelectionList.contains(info.packageName)) {
                            appInfoBean.setCheck(true);
                        } else {
                            appInfoBean.setCheck(false);
                        }

                        apps.add(appInfoBean);
                    }
                }
                //对app进行排序
                sortApp(apps);

                Log.d("GetAppInfoComponent", apps.size() + "总共几个应用");
                appInfoAdapter = new AppInfoAdapter(mContext, apps);
                mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(appInfoAdapter);

                appInfoAdapter.setOnItemClickListener(new AppInfoAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos, List<AppInfoBean> appInfoBeans) {
                        // The list passed in is the adapter's shown list, so pos refers to the
                        // filtered view during a search; filtered entries are the same objects as
                        // in the full list, so the change persists after the search is cleared.
                        AppInfoBean appInfoBean = appInfoBeans.get(pos);
                        if (appInfoBean.isCheck()) {
                            if (mSelectionList!=null){
                                // Adding or removing by package name keeps the stored array in
                                // step with the checked flags, and the whole array is rewritten on
                                // each click.
                                mSelectionList.remove(appInfoBean.getPackageName());
                                SPUtils.put("spinner_item", JSON.toJSONString(mSelectionList), mContext);
                            }

                            appInfoBean.setCheck(false);
                        } else {
                            if (mSelectionList!=null){
                                mSelectionList.add(appInfoBean.getPackageName());
                                SPUtils.put("spinner_item", JSON.toJSONString(mSelectionList), mContext);
                            }
                            appInfoBean.setCheck(true);
                        }
                        // Redraws every row so the mark shows the new state.
                        appInfoAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 200);

    }

    // 排序方法
    private void sortApp(List<AppInfoBean> apps) {
        // Example: non-system "Notes" scores 1000 - 5 = 995, non-system "Calendar" 1000 - 8 = 992,
        // and system "Phone" 0 - 5 = -5, giving the order Notes, Calendar, Phone.
        Collections.sort(apps, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean o1, AppInfoBean o2) {
                // 按 systemApp 减去名称长度的值降序排列：非系统应用在前，名称短的在前
                int systemAppDiff = o1.getSystemApp() - o1.getAppInfoName().length();
                int systemAppDiff2 = o2.getSystemApp() - o2.getAppInfoName().length();

                // Second key minus first key puts larger keys first.
                return systemAppDiff2 - systemAppDiff;
            }
        });
    }

    /**
     * Tests the FLAG_SYSTEM bit in the app's flags.
     */
    public boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting does nothing extra, because the filter already follows every text change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Text typed before the delayed scan finishes is not applied later.
        if (appInfoAdapter != null) {
            appInfoAdapter.getFilter().filter(s);
        }
        return true;
    }
}
