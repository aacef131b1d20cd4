/*
 * Callback that is handed the pop whose attachment changed; BasePop calls it from show and from
 * remove.
 */
package com.belvitor.menu.view.pop;

public interface PopAttachListener {
    public void onPopChanged(Pop pop);
}
