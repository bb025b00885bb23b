/*
 * Static helpers for paths, matrices, bitmaps and system settings, all on a final class that is
 * never instantiated. The trim-path methods measure the caller's Path with a shared PathMeasure,
 * cut the requested span into scratch paths, and copy the result back, so the input Path is
 * changed in place. The PathMeasure, both scratch Paths and the points array are static and reused
 * by every call, and each call overwrites them. dpScale is read from the system once and cached.
 * The other helpers share only the points array, which the two matrix checks use.
 */
package com.airbnb.lottie.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.provider.Settings;

import com.airbnb.lottie.L;
import com.airbnb.lottie.animation.content.TrimPathContent;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;

import java.io.Closeable;

public final class LottieUtils {
  private static final PathMeasure pathMeasure = new PathMeasure();
  private static final Path tempPath = new Path();
  private static final Path tempPath2 = new Path();
  private static final float[] points = new float[4];
  private static final float SQRT_2 = (float) Math.sqrt(2);

  /**
   * -1 marks that the density has not been read yet, and dpScale() replaces it on its first call.
   */
  private static float dpScale = -1;

  /**
   * Trims currentPath in place to the span from startValue to endValue, both fractions of its
   * length, shifted by offsetValue lengths. Every return is preceded by L.endSection, matching the L.beginSection
   * made on entry.
   */
  public static void applyTrimPathIfNeeded(
      Path currentPath, float startValue, float endValue, float offsetValue) {
    L.beginSection("applyTrimPathIfNeeded");
    pathMeasure.setPath(currentPath, false);
    float length = pathMeasure.getLength();
    // A start of 1 with an end of 0 leaves the path as it is rather than emptying it.
    if (startValue == 1f && endValue == 0f) {
      L.endSection("applyTrimPathIfNeeded");
      return;
    }
    // Paths shorter than one unit are left unchanged. So are spans that cover the whole length
    // within 0.01, such as start 0 and end 1.
    if (length < 1f || Math.abs(endValue - startValue - 1) < .01) {
      L.endSection("applyTrimPathIfNeeded");
      return;
    }
    float start = length * startValue;
    float end = length * endValue;
    // A reversed start and end are swapped, so start 0.6 and end 0.2 on a length of 100 give 20 to
    // 60.
    float newStart = Math.min(start, end);
    float newEnd = Math.max(start, end);

    float offset = offsetValue * length;
    newStart += offset;
    newEnd += offset;

    // If the trim path has rotated around the path, we need to shift it back.
    if (newStart >= length && newEnd >= length) {
      // For example, on a length of 100, the span 20 to 60 with offset 0.9 becomes 110 to 150,
      // which wraps to 10 to 50.
      newStart = MiscUtils.floorMod(newStart, length);
      newEnd = MiscUtils.floorMod(newEnd, length);
    }

    // Negative positions wrap the same way: 20 to 60 with offset -0.3 gives -10 to 30, and -10
    // becomes 90.
    if (newStart < 0) {
      newStart = MiscUtils.floorMod(newStart, length);
    }
    if (newEnd < 0) {
      newEnd = MiscUtils.floorMod(newEnd, length);
    }

    // Equal ends leave a zero-length span, so the path is emptied.
    if (newStart == newEnd) {
      currentPath.reset();
      L.endSection("applyTrimPathIfNeeded");
      return;
    }

    // A start at or past the end means the span crosses the end of the path. Moving start back one
    // length (90 becomes -10) lets the two-part branch below detect this.
    if (newStart >= newEnd) {
      newStart -= length;
    }

    tempPath.reset();
    // getSegment keeps only positions inside 0..length, so this extracts the in-range part; a part
    // past either end is appended next.
    pathMeasure.getSegment(newStart, newEnd, tempPath, true);

    // An end past the length, such as 90 to 130, adds the segment from 0 to 30. A negative start
    // adds the segment from length + start up to length, which is 90 to 100 in the example above.
    if (newEnd > length) {
      tempPath2.reset();
      pathMeasure.getSegment(0, newEnd % length, tempPath2, true);
      tempPath.addPath(tempPath2);
    } else if (newStart < 0) {
      tempPath2.reset();
      pathMeasure.getSegment(length + newStart, length, tempPath2, true);
      tempPath.addPath(tempPath2);
    }
    currentPath.set(tempPath);
    L.endSection("applyTrimPathIfNeeded");
  }

  /**
   * Returns without change for a null trimPath or when isHidden() is true. The values are scaled into
   * fractions: 50 / 100 gives 0.5, and 90 / 360 gives 0.25.
   */
  public static void applyTrimPathIfNeeded(Path path, TrimPathContent trimPath) {
    if (trimPath == null || trimPath.isHidden()) {
      return;
    }
    applyTrimPathIfNeeded(path,
        ((FloatKeyframeAnimation) trimPath.getStart()).getFloatValue() / 100f,
        ((FloatKeyframeAnimation) trimPath.getEnd()).getFloatValue() / 100f,
        ((FloatKeyframeAnimation) trimPath.getOffset()).getFloatValue() / 360f);
  }

  /**
   * A null argument is ignored. Checked exceptions from close() are swallowed, but
   * RuntimeExceptions still propagate.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (RuntimeException rethrown) {
        throw rethrown;
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * cp1 is an offset from startPoint and cp2 an offset from endPoint, not absolute points. If
   * either is null, or both have zero length, a straight line is drawn instead of a cubic.
   */
  public static Path createPath(
      PointF startPoint, PointF endPoint, PointF cp1, PointF cp2) {
    Path p = new Path();
    p.moveTo(startPoint.x, startPoint.y);
    if (cp1 != null && cp2 != null && (cp1.length() != 0 || cp2.length() != 0)) {
      p.cubicTo(
          startPoint.x + cp1.x,
          startPoint.y + cp1.y,
          endPoint.x + cp2.x,
          endPoint.y + cp2.y,
          endPoint.x,
          endPoint.y);
    } else {
      p.lineTo(endPoint.x, endPoint.y);
    }
    return p;
  }

  /**
   * Returns the system's screen density.
   */
  public static float dpScale() {
    if (dpScale == -1.0F) {
      dpScale = Resources.getSystem().getDisplayMetrics().density;
    }
    return dpScale;
  }

  /**
   * Returns 1 when the animator duration setting is absent. Below API 17 the System setting is
   * read instead of the Global one.
   */
  public static float getAnimationScale(Context context){
    float durationScale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      durationScale = Settings.Global.getFloat(
              context.getContentResolver(),
              Settings.Global.ANIMATOR_DURATION_SCALE,
              1);
    } else {
      durationScale = Settings.System.getFloat(
              context.getContentResolver(),
              Settings.System.ANIMATOR_DURATION_SCALE,
              1);
    }

    return durationScale;
  }

  /**
   * Get the scale factor out of a matrix.
   */
  public static float getScale(Matrix matrix) {
    // Maps (0,0) and (√2,√2), which are 2 apart, so half the mapped distance is the scale: a
    // uniform scale of 3 puts them 6 apart and returns 3. With unequal axis scales, the result
    // falls between the two.
    points[0] = 0;
    points[1] = 0;
    points[2] = SQRT_2;
    points[3] = SQRT_2;
    matrix.mapPoints(points);
    float mx1 = points[2] - points[0];
    float my1 = points[3] - points[1];
    return (float) Math.hypot(mx1, my1) / 2;
  }

  public static boolean hasZeroScaleAxis(Matrix matrix) {
    // Something is degenerate if two of the points get mapped to the same point.
    points[0] = 0;
    points[1] = 0;
    points[2] = 37394.73f;
    points[3] = 39575.234f;
    matrix.mapPoints(points);
    // Either coordinate matching is enough, so a matrix that collapses only x or only y returns
    // true.
    return points[0] == points[2] || points[1] == points[3];
  }

  /**
   * Zero arguments are skipped, and each step truncates to int. For example, hashFor(2, 0, 0, 0) = (int)
   * (17 * 31 * 2) = 1054.
   */
  public static int hashFor(float number1, float number2, float number3, float number4) {
    int result = 17;
    if (number1 != 0) {
      result = (int) (result * 31 * number1);
    }
    if (number2 != 0) {
      result = (int) (result * 31 * number2);
    }
    if (number3 != 0) {
      result = (int) (result * 31 * number3);
    }
    if (number4 != 0) {
      result = (int) (result * 31 * number4);
    }
    return result;
  }

  /**
   * Compares the version (number1, number2, number3) field by field against the minimum (number4,
   * number5, number6). So 2.0.0 against 1.9.9 is true, 1.2.3 against 1.2.4 is false, and equal
   * versions pass.
   */
  public static boolean isAtLeastVersion(int number1, int number2, int number3, int number4,int number5, int number6) {

    if (number1 < number4) {
      return false;
    } else if (number1 > number4) {
      return true;
    }

    if (number2 < number5) {
      return false;

    } else if (number2 > number5) {
      return true;
    }

    return number3 >= number6;
  }

  /**
   * When a resize happens, the input bitmap is recycled, so callers must switch to the returned
   * one. If the size already matches, the same object comes back and nothing is recycled.
   */
  public static Bitmap resizeBitmapIfNeeded(Bitmap bitmap, int targetWidth, int targetHeight) {
    if (bitmap.getWidth() == targetWidth && bitmap.getHeight() == targetHeight) {
      return bitmap;
    }
    Bitmap adjustedBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    bitmap.recycle();
    return adjustedBitmap;
  }
}
