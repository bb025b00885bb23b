/*
 * Builds a menu icon by stacking the given drawable and a count badge in a LayerDrawable, so both
 * share the same bounds. The badge draws itself from the bounds it receives, and its text size is
 * scaled by the screen density. A badge with no count draws nothing.
 */
package com.quavino.connectmodicare.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Makes menu icons that carry a count badge: a red circle with the count at the icon's top
 * right. A count of 0 or less shows the icon alone.
 */
public class BadgeDrawableFactory {

    public static Drawable createBadgeDrawable(Context context, int count, @DrawableRes int icon) {
        Drawable iconDrawable = ContextCompat.getDrawable(context, icon);
        // Density turns the 9 dp text size below into pixels for this screen.
        float density = context.getResources().getDisplayMetrics().density;
        // LayerDrawable draws its layers in array order, so the badge is painted over the icon.
        return new LayerDrawable(new Drawable[]{iconDrawable, new CountDrawable(count, density)});
    }

    private static class CountDrawable extends Drawable {

        private final String text;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CountDrawable(int count, float density) {
            // A null text is the marker draw checks to skip painting, so counts of 0 or below
            // leave the icon unmarked.
            text = count > 0 ? String.valueOf(count) : null;
            circlePaint.setColor(Color.RED);
            textPaint.setColor(Color.WHITE);
            // Example: at density 2 the text is 18 px tall.
            textPaint.setTextSize(9 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
        }

        @Override
        public void draw(Canvas canvas) {
            if (text == null) {
                return;
            }
            Rect bounds = getBounds();
            // Example: for 24x24 bounds the radius is 6, so the centre sits at (right - 6, top +
            // 6) and the circle fills the top-right quarter of the icon.
            float radius = Math.max(bounds.width(), bounds.height()) / 4f;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Text is drawn from its baseline, so adding half the measured text height centres the
            // digits vertically in the circle.
            canvas.drawText(text, centerX, centerY + textBounds.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the circle is painted and the rest of the bounds stay clear, so the layer
            // reports itself as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
