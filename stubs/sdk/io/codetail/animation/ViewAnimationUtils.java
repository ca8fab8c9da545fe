package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Replacement for the circular-reveal backport: hands on to the framework's
 * android.view.ViewAnimationUtils.
 */
public class ViewAnimationUtils {

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
