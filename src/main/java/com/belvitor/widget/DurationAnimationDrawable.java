/*
 * Wraps an AnimationDrawable so callers learn when one pass through its frames has elapsed. The
 * constructor copies the frames and the oneShot flag, then start() schedules the end listener
 * after the summed frame durations.
 */
package com.belvitor.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

import com.belvitor.util.Logger;

public class DurationAnimationDrawable extends AnimationDrawable{

    private AnimationEndListener endListener;

    /**
     * copy all static infomation from the given AnimationDrawable ignore
     * information about current animation state.
     */
    public DurationAnimationDrawable(AnimationDrawable from) {
        // A null source leaves the drawable with no frames, so getFramesDuration() gives 0 and
        // start() posts the callback with no delay.
        if (from == null) {
            return;
        }
        for (int i = 0; i < from.getNumberOfFrames(); i++) {
            addFrame(from.getFrame(i), from.getDuration(i));
        }
        setOneShot(from.isOneShot());
    }


    @Override
    public void start() {
        super.start();
        // The Handler binds to the calling thread's looper. The listener field is read only when
        // the delay ends, so a listener set after start() still fires. It fires after one pass
        // even when oneShot is false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (endListener != null){
                    endListener.onAnimationEnd();
                }
            }
        }, getFramesDuration());
    }

    private int getFramesDuration(){
        int duration = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            duration += getDuration(i);
        }
        Logger.debug("getTotalDuration: " + duration);
        return duration;
    }

    public void setOnAnimationEndListener(AnimationEndListener listener){
        this.endListener = listener;
    }

    public interface AnimationEndListener{
        public void onAnimationEnd();
    }
}
