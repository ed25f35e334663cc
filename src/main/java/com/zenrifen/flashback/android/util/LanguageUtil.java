/*
 * Maps the device's primary locale to one of a fixed set of lowercase language tags, defaulting to
 * en-us, and saves the chosen tag in shared preferences under Content.LANGUAGE before returning
 * it.
 */
package com.zenrifen.flashback.android.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenrifen.flashback.android.Contents.Content;

import java.util.Locale;

import org.strongswan.android.utils.SPUtils;

/**
 * 获取系统语言
 */
public class LanguageUtil {

    /**
     * Reads the first locale of the activity's configuration, lowercases its toString form and
     * tests it with substring checks in order, so the first matching branch wins.
     */
    public static String getLanguage(Activity activity) {
        Locale locale;
        String language = "en-us";
        // From API 24 the configuration holds a locale list; older releases expose only the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = activity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = activity.getResources().getConfiguration().locale;
        }

        Log.d("language========", locale.toString().toLowerCase(Locale.ROOT));
        // Locale.toString joins parts with underscores, so zh_CN_#Hans becomes zh_cn_#hans,
        // matches zh_cn and yields zh-cn; a bare zh with no region matches nothing and falls back
        // to en-us.
        String currentLanguage = locale.toString().toLowerCase(Locale.ROOT);
        // An empty string keeps the en-us default. Several regions share one tag: TW, HK and MO
        // all give zh-tw, pt_pt and pt_br both give pt-br, any locale containing ar_ gives ar-ae,
        // and the legacy in_id code as well as en_id give id-id.
        if (!TextUtils.isEmpty(currentLanguage)) {
            // 中文简体
            if (currentLanguage.contains("zh-cn") || currentLanguage.contains("zh_cn")) {
                language = "zh-cn";
            } else if (currentLanguage.contains("zh-tw") || currentLanguage.contains("zh-hk") || currentLanguage.contains("zh_tw") || currentLanguage.contains("zh_hk")
                    || currentLanguage.contains("zh-mo") || currentLanguage.contains("zh_mo")) {
                //中文繁体,包括台湾,香港,澳门
                language = "zh-tw";
            } else if (currentLanguage.contains("ms_my") || currentLanguage.contains("ms-my")) {
                // 马来西亚语
                language = "ms-my";
            } else if (currentLanguage.contains("in-id") || currentLanguage.contains("in_id") || currentLanguage.contains("en_id") ||
                    currentLanguage.contains("en-id") || currentLanguage.contains("id-id") || currentLanguage.contains("id_id")) {
                //印尼语
                language = "id-id";
            } else if (currentLanguage.contains("ja_jp") || currentLanguage.contains("ja-jp")) {
                //日文
                language = "ja-jp";
            } else if (currentLanguage.contains("vi_vn") || currentLanguage.contains("vi-vn")) {
                //越南语
                language = "vi-vn";
            } else if (currentLanguage.contains("pt_pt") || currentLanguage.contains("pt-pt") || currentLanguage.contains("pt_br") || currentLanguage.contains("pt-br")) {
                // 葡萄牙文和巴西通用
                language = "pt-br";
            } else if (currentLanguage.contains("es-es") || currentLanguage.contains("es_es")) {
                //西班牙语
                language = "es-es";
            } else if (currentLanguage.contains("ru-ru") || currentLanguage.contains("ru_ru")) {
                //俄语
                language = "ru-ru";
            } else if (currentLanguage.contains("th-th") || currentLanguage.contains("th_th")) {
                //泰语
                language = "th-th";
            } else if (currentLanguage.contains("ar-") || currentLanguage.contains("ar_")) {
                //阿拉伯语
                language = "ar-ae";
            } else {
                language = "en-us";
            }
        }
        // Runs on every call, so the stored value always reflects the most recent detection.
        SPUtils.put(Content.LANGUAGE, language, activity);
        Log.d("language========", language);
        return language;
    }
}
