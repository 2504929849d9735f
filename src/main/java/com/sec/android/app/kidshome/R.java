package com.sec.android.app.kidshome;

public final class R {
    private R() {
    }
}
