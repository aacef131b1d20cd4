package com.belvitor.keyboardtheme.pack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a downloaded theme pack lives: its package name and the folder it was extracted to. Kept
 * in the pack theme list file as JSON.
 */
public class PackInfo {
    public String packageName;
    public String filePath;

    public PackInfo(String packageName, String filePath) {
        this.packageName = packageName;
        this.filePath = filePath;
    }

    /**
     * Returns null on failure.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("package_name", packageName);
            json.put("file_path", filePath);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when either value is missing.
     */
    public static PackInfo fromJson(JSONObject json) {
        String packageName = json.optString("package_name", null);
        String filePath = json.optString("file_path", null);
        if (packageName == null || filePath == null) {
            return null;
        }
        return new PackInfo(packageName, filePath);
    }
}
