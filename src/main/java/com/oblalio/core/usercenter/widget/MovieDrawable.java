package com.oblalio.core.usercenter.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Plays an animated GIF decoded as a Movie. Each draw shows the frame for the time since the first
 * draw, scaled to the bounds, then runs the given Runnable to ask for the next frame.
 */
public class MovieDrawable extends Drawable {

    private final Movie mMovie;
    private final Runnable mNextFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long mStartTime = 0;

    public MovieDrawable(Movie movie, Runnable nextFrame) {
        mMovie = movie;
        mNextFrame = nextFrame;
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (mStartTime == 0) {
            mStartTime = now;
        }
        // A one-frame GIF has duration 0 and always shows time 0.
        int duration = mMovie.duration();
        mMovie.setTime(duration > 0 ? (int) ((now - mStartTime) % duration) : 0);

        Rect bounds = getBounds();
        int width = mMovie.width();
        int height = mMovie.height();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (width > 0 && height > 0) {
            canvas.scale((float) bounds.width() / width, (float) bounds.height() / height);
        }
        mMovie.draw(canvas, 0, 0, mPaint);
        canvas.restore();

        if (mNextFrame != null) {
            mNextFrame.run();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mMovie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mMovie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
