// Stand-in for ML Kit's InputImage (ML Kit is native and needs appcompat 1.6): a bitmap and the clockwise turn that makes it upright.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public final class InputImage {
    public final Bitmap bitmap;
    public final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        return new InputImage(bitmap, (rotationDegrees % 360 + 360) % 360);
    }
}
