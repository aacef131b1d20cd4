/*
 * Holds one third-party GIF item, its media entries and the details of each resource, all read and
 * written through public fields by the matching LoganSquare mappers. Fields stay null, 0 or false
 * when the JSON lacks them. The names given in JsonField set the JSON key wherever it differs from
 * the field name.
 */
package com.belvitor.model.keyboard.gif.thirdparty;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifThirdParty {

    @JsonField
    public float created;
    @JsonField
    public boolean hasAudio;
    @JsonField
    public String id;
    @JsonField
    public String composite;
    @JsonField
    public String itemUrl;
    @JsonField
    public int shares;
    @JsonField
    public String title;
    @JsonField
    public String url;
    /**
     * Read from the JSON key media; each element holds up to four resources.
     */
    @JsonField(name = "media")
    public List<Media> mediaList;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class ResourceGif {

        @JsonField
        public String preview;
        @JsonField
        public String url;
        /**
         * Parsed from a JSON array of integers; null when the key is absent or its value is not an
         * array.
         */
        @JsonField
        public int[] dims;
        @JsonField
        public int size;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class ResourceMP4 {

        @JsonField
        public String preview;
        @JsonField
        public String url;
        @JsonField
        public int[] dims;
        @JsonField
        public int size;
        @JsonField
        public int duration;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Media {

        /**
         * The JSON keys are all lowercase, so tinyGif and tinyMp4 need explicit names, and gif and
         * mp4 state theirs to match.
         */
        @JsonField(name = "gif")
        public ResourceGif gif;
        @JsonField(name = "tinygif")
        public ResourceGif tinyGif;
        @JsonField(name = "mp4")
        public ResourceMP4 mp4;
        @JsonField(name = "tinymp4")
        public ResourceMP4 tinyMp4;
    }
}
