/*
 * Callback contract for an ad being shown and being dismissed.
 */
package com.zenrifen.flashback.toponad.call;

public interface InterfaceAd {
    //关闭广告
    public void onAdDismiss();

    //展示广告
    public void onAdShow();
}
