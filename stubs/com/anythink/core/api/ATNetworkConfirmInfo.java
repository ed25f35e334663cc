// Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: download-confirm details, empty here.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
