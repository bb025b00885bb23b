package com.airbnb.lottie.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.PathMeasure;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Lottie helper's trim path runs against the real Lottie on a real Path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class TrimPathTest {
    /**
     * Sums every contour because a trim that wraps past the end leaves two separate pieces.
     */
    private static float length(Path path) {
        PathMeasure measure = new PathMeasure(path, false);
        float total = measure.getLength();
        while (measure.nextContour()) {
            total += measure.getLength();
        }
        return total;
    }

    private static Path line() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(100, 0);
        return path;
    }

    @Test
    public void trimsToTheSpanAndWrapsPastTheEnd() {
        Path half = line();
        // 0.25 to 0.75 keeps the middle: 75 - 25 = 50 units.
        LottieUtils.applyTrimPathIfNeeded(half, 0.25f, 0.75f, 0f);
        assertEquals(50f, length(half), 0.5f);

        Path wrapped = line();
        // An offset of 0.4 moves the span 0.5 to 0.9 to 0.9 to 1.3, which wraps: 0.9 to 1.0 plus
        // 0.0 to 0.3 gives 10 + 30 = 40 units.
        LottieUtils.applyTrimPathIfNeeded(wrapped, 0.5f, 0.9f, 0.4f);
        assertEquals(40f, length(wrapped), 0.5f);

        Path untouched = line();
        // With start past end and no offset, the full 100 units are expected to remain.
        LottieUtils.applyTrimPathIfNeeded(untouched, 1f, 0f, 0f);
        assertEquals(100f, length(untouched), 0.5f);

        // The overload given null must leave the path as it is.
        LottieUtils.applyTrimPathIfNeeded(untouched, null);
        assertEquals(100f, length(untouched), 0.5f);
    }
}
