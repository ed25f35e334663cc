/*
 * Static, non-final placement IDs for reward video and splash ads; ADMOB_REWARD_VIDEO is the
 * default reward placement and ADMOB_REWARD_SPLASH feeds the splash.
 */
package com.zenrifen.flashback.toponad.content;

public class AdConstant {
    public static String ADMOB_REWARD_VIDEO = "YOUR_ADMOB_REWARD_VIDEO_PLACEMENT_ID";

    public static String PANGLE_REWARD_VIDEO = "YOUR_PANGLE_REWARD_VIDEO_PLACEMENT_ID";

    public static String APPLOVING_REWARD_VIDEO = "YOUR_APPLOVIN_REWARD_VIDEO_PLACEMENT_ID";

    public static String ADMOB_REWARD_SPLASH = "YOUR_ADMOB_SPLASH_PLACEMENT_ID";
    public static String VUNGLE_REWARD_VIDEO = "YOUR_VUNGLE_REWARD_VIDEO_PLACEMENT_ID";

}
