package com.a.a;

import android.content.Context;

/**
 * Stand-in for an FPS-overlay builder (debug tooling, not served): red-flag share, x, y, then
 * show. Nothing is shown.
 */
public class a_2 {

    public static a_2 a() {
        return new a_2();
    }

    public a_2 a(float redFlagPercentage) {
        return this;
    }

    public a_2 a(int startingXPosition) {
        return this;
    }

    public a_2 b(int startingYPosition) {
        return this;
    }

    public void a(Context context) {
    }
}
