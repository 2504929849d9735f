package com.samsung.android.artstudio.physics;

public final class R {

    private R() {
    }
}
