/*
 * Holds the categories parsed from the category_list key and carries them between Android
 * components as a Parcelable. The list is written with writeTypedList and rebuilt element by
 * element through Category.CREATOR.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CategoryList implements Parcelable{

    @JsonField(name = "category_list")
    public List<Category> categoryList;

    public CategoryList() {
    }

    @Override
    public String toString() {
        return "CategoryList{" +
                "categoryList=" + categoryList +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the private Parcel constructor, which reads this same typed list
        // back and nothing else.
        dest.writeTypedList(this.categoryList);
    }

    private CategoryList(Parcel in) {
        // createTypedArrayList gives null when writeTypedList was handed null, so a null
        // categoryList stays null after the round trip.
        this.categoryList = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Parcelable.Creator<CategoryList> CREATOR = new Parcelable.Creator<CategoryList>() {
        @Override
        public CategoryList createFromParcel(Parcel source) {
            return new CategoryList(source);
        }

        @Override
        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
