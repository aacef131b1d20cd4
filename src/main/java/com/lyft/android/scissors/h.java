/*
 * Holds styleable constants for CropView: an array of attribute resource ids and, for each
 * attribute, its index within that array.
 */
package com.lyft.android.scissors;

final public class h {
    public static final class a_2 {

        /**
         * Attributes that can be used with a CropView.
         */
        public static final int[] CropView = {
                0x7f0400be, 0x7f0400bf, 0x7f0400c0, 0x7f0400c1,
                0x7f0400c2
        };
        /**
         * These indices address the TypedArray from obtainStyledAttributes with CropView, e.g.
         * index 4 reads the viewport ratio.
         */
        public static final int CropView_cropviewMaxScale = 0;
        public static final int CropView_cropviewMinScale = 1;
        public static final int CropView_cropviewViewportOverlayColor = 2;
        public static final int CropView_cropviewViewportOverlayPadding = 3;
        public static final int CropView_cropviewViewportRatio = 4;
    }
}
