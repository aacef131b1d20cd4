/*
 * Holds an ordered list of recommendation pops and a finished flag; the adapter builds sticker
 * items from the list and ignores groups marked finished. Only the pop list is written to a
 * Parcel, so an instance rebuilt from a Parcel always starts unfinished.
 */
package com.belvitor.inputmethod.keyboard.pop.flash;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 闪图推荐弹窗，参考：{@link FlashRecommendPopRes}
 * 具体参考 {@link FlashRecommendAdapter}
 */
public class FlashRecommendGroupRes implements Parcelable {

    public static final Parcelable.Creator<FlashRecommendGroupRes> CREATOR = new Parcelable.Creator<FlashRecommendGroupRes>() {
        @Override
        public FlashRecommendGroupRes createFromParcel(Parcel source) {
            return new FlashRecommendGroupRes(source);
        }

        @Override
        public FlashRecommendGroupRes[] newArray(int size) {
            return new FlashRecommendGroupRes[size];
        }
    };

    private List<FlashRecommendPopRes> pops;

    private boolean finished = false;

    public FlashRecommendGroupRes() {

    }

    public FlashRecommendGroupRes(Parcel in) {
        // Reads the list in the form writeTypedList writes, so the two methods must stay in step.
        pops = in.createTypedArrayList(FlashRecommendPopRes.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pops);
    }

    public List<FlashRecommendPopRes> getPops() {
        return pops;
    }

    public void setPops(List<FlashRecommendPopRes> pops) {
        this.pops = pops;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns null unless at least one pop exists; getSecondPop likewise needs at least two.
     */
    public FlashRecommendPopRes getFirstPop() {
        if (pops == null || pops.size() == 0) {
            return null;
        }

        return pops.get(0);
    }

    public FlashRecommendPopRes getSecondPop() {
        if (pops == null || pops.size() < 2) {
            return null;
        }

        return pops.get(1);
    }

    /**
     * A missing list counts as zero pops.
     */
    public int getPopCount() {
        if (this.pops == null) {
            return 0;
        }

        return pops.size();
    }
}
