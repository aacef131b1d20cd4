package com.belvitor.start;

import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's input-method service as far as the host needs it: an enabled input method's
 * enabled subtypes are the subtypes it declares (Robolectric's own answers null); the picker
 * opened is counted.
 */
@Implements(InputMethodManager.class)
public class ShadowSystemInputMethods extends ShadowInputMethodManager {
    /** Times the system's input-method picker was opened. */
    static int pickerShown;

    @Implementation
    protected void showInputMethodPicker() {
        pickerShown++;
    }

    @Implementation
    protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi,
            boolean allowsImplicitlyEnabledSubtypes) {
        List<InputMethodSubtype> out = new ArrayList<>();
        for (int i = 0; imi != null && i < imi.getSubtypeCount(); i++) out.add(imi.getSubtypeAt(i));
        return out;
    }
}
