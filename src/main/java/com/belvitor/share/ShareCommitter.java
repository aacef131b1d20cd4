package com.belvitor.share;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.util.ErrorLogger;
import com.belvitor.util.PackageUtils;

import java.io.File;

/**
 * Commits a file to the focused editor through the input-method rich content API, but only if that
 * editor accepts the MIME type.
 */
public class ShareCommitter {
    /**
     * Returns false if no keyboard view is shown, the file is missing, the type is not accepted or
     * any step throws. str becomes the clip label.
     */
    public static boolean shareFile(Context context, String str, String mimeType, File f) {
        if (LatinIME.getInstance() == null || LatinIME.getInstance().getInputView() == null || !f.exists()) {
            return false;
        }
        EditorInfo info = LatinIME.getInstance().getCurrentInputEditorInfo();
        if(!supportsMimeType(info, mimeType))
            return false;
        int flags = 0;
        Uri contentUri;
        try {
            // Older Messenger builds below API 24 get a plain file URI instead of a content URI
            if (Build.VERSION.SDK_INT < 24 && "com.facebook.orca".equals(info.packageName) && PackageUtils.getVersionCode(context, info.packageName) < 49938297) {
                contentUri = Uri.fromFile(f);
            } else {
                // The authority must match the FileProvider declared in the manifest. Otherwise
                // getUriForFile throws and the method returns false.
                contentUri = FileProvider.getUriForFile(AppContextHolder.getContext(), "com.mm.vict.inputmethod.provider.files", f);
            }
        } catch (Exception e) {
            ErrorLogger.logException("ShareCommit", e, false);
            return false;
        }

        // From API 25 the read grant travels with commitContent. Older releases need an explicit
        // grant to the editor's package, and that grant must succeed before committing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                AppContextHolder.getContext().grantUriPermission(info.packageName,contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                ErrorLogger.logError("ShareCommit", "grantUriPermission failed packageName=" + info.packageName + " contentUri=" + contentUri, e);
                return false;
            }
        }
        try {
            InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(contentUri, new ClipDescription(str, new String[]{mimeType}), null);
            return InputConnectionCompat.commitContent(KeyboardManager.getInstance().getInputConnector().getInputConnection(), info, inputContentInfo, flags, null);
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    public static boolean isMimeTypeAccepted(String mimeType)
    {
        if (LatinIME.getInstance() == null || LatinIME.getInstance().getInputView() == null)
            return false;
        EditorInfo info = LatinIME.getInstance().getCurrentInputEditorInfo();
        return supportsMimeType(info, mimeType);
    }
    /**
     * Also false when there is no editor info, keyboard view or input connection.
     */
    private static boolean supportsMimeType(EditorInfo editorInfo, String mimeType)
    {
        if(editorInfo == null || LatinIME.getInstance().getInputView() == null)
            return false;
        if(KeyboardManager.getInstance().getInputConnector().getInputConnection() == null)
            return false;
        String[] descriptions = EditorInfoCompat.getContentMimeTypes(editorInfo);

        for(String description: descriptions)
            if (ClipDescription.compareMimeTypes(mimeType, description))
                return true;
        return false;
    }
}
