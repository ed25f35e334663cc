package com.zenrifen.flashback.dsbridge;

public final class R {
    private R() {
    }
}
