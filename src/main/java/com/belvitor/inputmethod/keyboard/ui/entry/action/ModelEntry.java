/*
 * Base for entries fed an EntryModel: handleData casts the dispatched object and hands it to
 * handleModel, so any other type throws ClassCastException.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryBase;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;

public abstract class ModelEntry extends EntryBase {
    public abstract void handleModel(EntryModel model);

    @Override
    protected void handleData(Object object) {
        handleModel((EntryModel)object);
    }

    @Override
    protected void release() {

    }
}
