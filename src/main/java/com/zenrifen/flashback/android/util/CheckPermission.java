/*
 * Requests the fine and coarse location permissions and reacts when the user refuses them.
 * checkWithPermissionCheck asks only when the permissions are missing and stores the request time
 * in seconds. The host activity then forwards its permission result to onRequestPermissionsResult.
 * A refusal shows either a short toast or, when the system will no longer show the prompt, a
 * dialog that leads to the app's settings page. Texts come from the stored language code, or the
 * device language when none is stored.
 */
package com.zenrifen.flashback.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.zenrifen.flashback.android.Contents.Content;
import com.zenrifen.flashback.android.R;

import org.strongswan.android.utils.SPUtils;

public class CheckPermission {

    /**
     * Shared instance returned by getInStance, created on first use.
     */
    private static CheckPermission permissionInstance;

    //检查位置权限
    private String[] PERMISSION_CHECK = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private int REQUEST_CHECK = 0;

    public static CheckPermission getInStance() {
        if (permissionInstance == null) {
            synchronized (CheckPermission.class) {
                permissionInstance = new CheckPermission();
            }
        }
        return permissionInstance;
    }


    /**
     * Does nothing when PermissionUtils reports both location permissions as held, so the time
     * stored below marks only the most recent real request.
     */
    public void checkWithPermissionCheck(Activity activity) {
        //校验位置权限
        if (!PermissionUtils.hasSelfPermissions(activity, PERMISSION_CHECK)) {
            ActivityCompat.requestPermissions(activity, PERMISSION_CHECK, REQUEST_CHECK);
            //记录请求权限的时间（秒）
            long time = System.currentTimeMillis() / 1000;
            // Saved in whole seconds when the prompt is raised, not when the user answers. For
            // example, 1700000000500 ms is stored as 1700000000.
            SPUtils.put(Content.LOCATION_PERMISSION, time, activity);
        }

    }


    /**
     * The host activity must forward its permission callback here. A granted result, or one with
     * another request code, shows nothing.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults, Activity activity) {
        if (requestCode == REQUEST_CHECK) {
            if (!PermissionUtils.verifyPermissions(grantResults)) {
                //拒绝了权限
                String language = (String) SPUtils.get(Content.LANGUAGE, "", activity);
                // The saved app language takes priority; LanguageUtil supplies one only when
                // nothing is stored.
                if (TextUtils.isEmpty(language)){
                    language=LanguageUtil.getLanguage(activity);
                }
                //判断是否勾选了不再提示
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_CHECK)) {
                    // After a refusal, a false rationale flag means the system will not prompt
                    // again, so only the settings dialog can help. Otherwise a short toast is
                    // enough.
                    showNeverLanguage(language, activity);
                } else {
                    showPermissionLanguage(language, activity);
                }
            }
        }
    }

    /**
     * Maps a language code to its refusal toast. Any code that is not listed, such as "fr-fr",
     * falls to the English default case, even though that case comes first.
     */
    private void showPermissionLanguage(String language, Activity activity) {
        switch (language) {
            default:
                showDenied(activity, activity.getString(R.string.en_no_get_permission));
                break;
            case "ja-jp":
                showDenied(activity, activity.getString(R.string.jp_no_get_permission));
                break;
            case "zh-cn":
                showDenied(activity, activity.getString(R.string.cn_no_get_permission));
                break;
            case "zh-tw":
                showDenied(activity, activity.getString(R.string.tw_no_get_permission));
                break;
            case "th-th":
                showDenied(activity, activity.getString(R.string.th_no_get_permission));
                break;
            case "vi-vn":
                showDenied(activity, activity.getString(R.string.vn_no_get_permission));
                break;
            case "id-id":
                showDenied(activity, activity.getString(R.string.id_no_get_permission));
                break;
            case "ru-ru":
                showDenied(activity, activity.getString(R.string.ru_no_get_permission));
                break;
            case "ar-ae":
                showDenied(activity, activity.getString(R.string.ae_no_get_permission));
                break;
            case "pt-br":
                showDenied(activity, activity.getString(R.string.br_no_get_permission));
                break;
            case "es-es":
                showDenied(activity, activity.getString(R.string.es_no_get_permission));
                break;
            case "ms-my":
                showDenied(activity, activity.getString(R.string.my_no_get_permission));
                break;
        }
    }

    /**
     * Picks the message, the agree button text and the cancel button text all from one locale, so
     * the dialog never mixes languages. Unlisted codes use English.
     */
    private void showNeverLanguage(String language, Activity activity) {
        switch (language) {
            default:
                showNeverAsk(activity.getString(R.string.en_permission_info), activity, activity.getString(R.string.en_agree), activity.getString(R.string.en_privacy_no_agree));
                break;
            case "ja-jp":
                showNeverAsk(activity.getString(R.string.jp_permission_info), activity, activity.getString(R.string.jp_agree), activity.getString(R.string.jp_privacy_no_agree));
                break;
            case "zh-cn":
                showNeverAsk(activity.getString(R.string.cn_permission_info), activity, activity.getString(R.string.cn_agree), activity.getString(R.string.cn_privacy_no_agree));
                break;
            case "zh-tw":
                showNeverAsk(activity.getString(R.string.tw_permission_info), activity, activity.getString(R.string.tw_agree), activity.getString(R.string.tw_privacy_no_agree));
                break;
            case "th-th":
                showNeverAsk(activity.getString(R.string.th_permission_info), activity, activity.getString(R.string.th_agree), activity.getString(R.string.th_privacy_no_agree));
                break;
            case "vi-vn":
                showNeverAsk(activity.getString(R.string.vn_permission_info), activity, activity.getString(R.string.vn_agree), activity.getString(R.string.vn_privacy_no_agree));
                break;
            case "ru-ru":
                showNeverAsk(activity.getString(R.string.ru_permission_info), activity, activity.getString(R.string.ru_agree), activity.getString(R.string.ru_privacy_no_agree));
                break;
            case "id-id":
                showNeverAsk(activity.getString(R.string.id_permission_info), activity, activity.getString(R.string.id_agree), activity.getString(R.string.id_privacy_no_agree));
                break;
            case "pt-br":
                showNeverAsk(activity.getString(R.string.br_permission_info), activity, activity.getString(R.string.br_agree), activity.getString(R.string.br_privacy_no_agree));
                break;
            case "ar-ae":
                showNeverAsk(activity.getString(R.string.ae_permission_info), activity, activity.getString(R.string.ae_agree), activity.getString(R.string.ae_privacy_no_agree));
                break;
            case "ms-my":
                showNeverAsk(activity.getString(R.string.my_permission_info), activity, activity.getString(R.string.my_agree), activity.getString(R.string.my_privacy_no_agree));
                break;
            case "es-es":
                showNeverAsk(activity.getString(R.string.es_permission_info), activity, activity.getString(R.string.es_agree), activity.getString(R.string.es_privacy_no_agree));
                break;

        }
    }

    /**
     * 权限拒绝
     *
     * @param activity
     */
    private void showDenied(Activity activity, String tips) {
        // Short toast; the user can ask again through the next checkWithPermissionCheck call.
        Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
    }

    private void showNeverAsk(String message, Activity activity, String agree, String cancel) {
        // The dialog cannot be dismissed by back or by tapping outside, so the user must choose a
        // button. The cancel button has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent localIntent = new Intent();
                        // Starts the settings screen as a new task, so it opens from the given
                        // activity as well.
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI naming this app makes the settings screen open directly
                        // on its details page.
                        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(localIntent);
                    }
                }).setNegativeButton(cancel, null)
                .show();
    }

}
