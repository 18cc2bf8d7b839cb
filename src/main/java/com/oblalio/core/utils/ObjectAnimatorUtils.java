package com.oblalio.core.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ObjectAnimatorUtils {

    private ObjectAnimatorUtils() {
    }

    /**
     * Animates a float property of the view through the given values and starts at once.
     *
     * @param listener told about the animation's progress; may be null
     */
    public static void addViewAnimator(View view, long duration, Animator.AnimatorListener listener,
                                       String propertyName, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, values);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
