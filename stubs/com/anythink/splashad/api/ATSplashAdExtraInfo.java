// Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: extra details passed on splash dismiss, empty here.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
