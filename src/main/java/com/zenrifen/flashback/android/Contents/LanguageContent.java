/*
 * Holds display text as public static fields, one set per language, with the prefixes ZH_, HK_ and
 * EN_. A caller picks a set by its prefix and reads the same suffix from it. Each of the 20
 * suffixes appears exactly once in every set, but the field order differs between sets, so look
 * entries up by name rather than by position. The fields are not final, so a reassignment anywhere
 * changes the text for every later reader.
 */
package com.zenrifen.flashback.android.Contents;

/**
 * Three parallel sets of UI strings (simplified Chinese, traditional Chinese, English). A new
 * message needs an entry in all three.
 */
public class LanguageContent {
    //中文版
    public static String ZH_AGREE = "同意";
    public static String ZH_CLOSE = "关闭";
    /**
     * The message for a device without Google Play services, where Google sign-in cannot be used.
     */
    public static String ZH_DEVICE = "您的设备不支持Google Play 服务，因此无法使用Google登录";
    public static String ZH_DIVERSION_SETTING = "精准应用分流设置";
    public static String ZH_KEFU = "联系客服";
    public static String ZH_PRIVACY_TITLE = "用户隐私政策";
    public static String ZH_PRIVACY_AGREE = "同意并继续";
    /**
     * PRIVACY_NO_AGREE and NOAGREE hold the same text in all three sets. Changing one does not
     * change the other.
     */
    public static String ZH_PRIVACY_NO_AGREE = "不同意";
    public static String ZH_NOAGREE = "不同意";
    /**
     * The PAY_ fields come in pairs. A _HINT field is a short title and the matching _CONTENT
     * field is the longer body, for the ERROR, NORMAL, BUG and CANCEL cases.
     */
    public static String ZH_PAY_ERROR_CONTENT = "您的Google pay支付好像失效了,请您联系客服解决";
    public static String ZH_PAY_NORMAL_CONTENT = "您的Google pay支付失败了，请联系客服解决";
    public static String ZH_PAY_NORMAL_HINT = "购买失败";
    public static String ZH_PAY_BUG_CONTENT = "发生未知错误，请联系客服解决";
    public static String ZH_PAY_BUG_HINT = "未知错误";
    public static String ZH_PAY_ERROR_HINT = "不能购买";
    /**
     * Asks the user to enable the permission in settings, since the app's functions are affected
     * without it.
     */
    public static String ZH_PERMISSION = "无权限将影响应用的功能，请去设置打开权限";
    public static String ZH_PAY_CANCEL_HINT = "放弃支付";
    public static String ZH_PAY_CANCEL_CONTENT = "支付遇到了问题吗？您可以联系我们的在线客服获取帮助，客服人员会帮您快速解决问题，完成支付。";
    /**
     * In this set SEARCH comes before SMART_SETTING. The HK and EN sets list them the other way
     * round.
     */
    public static String ZH_SEARCH = "请输入搜索内容";
    public static String ZH_SMART_SETTING = "智能配置";

    //香港版
    public static String HK_AGREE = "同意";
    public static String HK_CLOSE = "關閉";
    public static String HK_DEVICE = "您的設備不支持Google Play 服務，因此無法使用Google登錄";
    public static String HK_DIVERSION_SETTING = "精准應用分流設置";
    public static String HK_KEFU = "聯繫客服";
    public static String HK_PRIVACY_TITLE = "用戶隱私政策";
    public static String HK_PRIVACY_AGREE = "同意並繼續";
    public static String HK_PRIVACY_NO_AGREE = "不同意";
    public static String HK_NOAGREE = "不同意";
    /**
     * Unlike ZH_PAY_ERROR_CONTENT, this text uses a full-width comma after the first clause.
     */
    public static String HK_PAY_ERROR_CONTENT = "您的Google pay支付好像失效了，請您聯繫客服解決";
    public static String HK_PAY_NORMAL_CONTENT = "您的Google pay支付失敗了，請聯繫客服解決";
    public static String HK_PAY_NORMAL_HINT = "購買失敗";
    public static String HK_PAY_BUG_CONTENT = "發生未知錯誤，請聯繫客服解決";
    public static String HK_PAY_BUG_HINT = "未知錯誤";
    public static String HK_PAY_ERROR_HINT = "不能購買";
    public static String HK_PERMISSION = "無權限將影響應用的功能，請去設置打開權限";
    public static String HK_PAY_CANCEL_HINT = "放棄支付";
    public static String HK_PAY_CANCEL_CONTENT = "支付遇到了問題嗎？您可以聯繫我們的在線客服獲取幫助，客服人員會幫您快速解決問題，完成支付。";
    /**
     * The HK and ZH values of SMART_SETTING are identical.
     */
    public static String HK_SMART_SETTING = "智能配置";
    public static String HK_SEARCH="請輸入搜索內容";

    //国际版
    public static String EN_AGREE = "Agree";
    public static String EN_CLOSE = "Close";
    /**
     * The English counterpart of ZH_DEVICE and HK_DEVICE.
     */
    public static String EN_DEVICE = "Your device doesn't support Google Play, you can't sign in with Google";
    public static String EN_DIVERSION_SETTING = "Precise diversion settings";
    public static String EN_KEFU = "Contact us";
    public static String EN_PRIVACY_TITLE = "Privacy & Terms";
    public static String EN_PRIVACY_AGREE = "Agree and Continue";
    public static String EN_PRIVACY_NO_AGREE = "Disagree";
    public static String EN_NOAGREE = "Disagree";
    /**
     * Each English payment message points the user to customer service, as the Chinese versions
     * do.
     */
    public static String EN_PAY_ERROR_CONTENT = "Your Google pay payment seems to be invalid, please contact customer service";
    public static String EN_PAY_NORMAL_CONTENT = "Your Google pay payment failed, please contact customer service";
    public static String EN_PAY_NORMAL_HINT = "Purchase failure";
    public static String EN_PAY_BUG_CONTENT = "An unknown error occurred. Please contact customer service";
    public static String EN_PAY_BUG_HINT = "unknown error";
    public static String EN_PAY_ERROR_HINT = "Unavailable for purchase";
    public static String EN_PERMISSION = "No permission will affect the function of the application, please go to the settings to open the permission";
    public static String EN_PAY_CANCEL_HINT = "Waiver of payment";
    public static String EN_PAY_CANCEL_CONTENT = "Are you having trouble paying? You can contact our online customer service for help, the customer service staff will help you quickly solve the problem and complete the payment.";
    /**
     * The English value is a single word, much shorter than the Chinese entries for the same
     * suffix.
     */
    public static String EN_SMART_SETTING = "Smart";
    public static String EN_SEARCH = "Enter search content";
}
