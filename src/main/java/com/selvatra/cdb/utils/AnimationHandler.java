/*
 * Runs an entrance animation that moves an image to a layout's centre as it scales up.
 */
package com.selvatra.cdb.utils;

import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class AnimationHandler {

    /**
     * Moves the image so its centre sits on the root layout's centre, growing it in from nothing.
     */
    public static void animateCenter(final ImageView view, final CoordinatorLayout root) {
        // Posting waits for layout, since sizes and window positions may be zero before it.
        view.post(() -> {
            int[] viewPos = new int[2];
            int[] rootPos = new int[2];
            view.getLocationInWindow(viewPos);
            root.getLocationInWindow(rootPos);
            // The window position includes any current translation, so it is subtracted; with a
            // root spanning 0 to 1000 and a view 200 wide at 100, dx is 500 − 200 = 300.
            float dx = rootPos[0] + root.getWidth() / 2f - (viewPos[0] - view.getTranslationX() + view.getWidth() / 2f);
            float dy = rootPos[1] + root.getHeight() / 2f - (viewPos[1] - view.getTranslationY() + view.getHeight() / 2f);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.animate().translationX(dx).translationY(dy).scaleX(1f).scaleY(1f).setDuration(400).start();
        });
    }
}
