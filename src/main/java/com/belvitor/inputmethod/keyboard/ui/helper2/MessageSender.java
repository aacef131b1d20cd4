/*
 * Static helpers that post a Message to a Handler, and every overload passes remove as true to
 * dispatch, so each send first drops pending messages with the same what code and repeated sends
 * collapse into the newest one. The sendDelayed overloads without a delay argument wait 20 ms.
 */
package com.belvitor.inputmethod.keyboard.ui.helper2;

import android.os.Handler;
import android.os.Message;

public class MessageSender {

    public static void send(Handler handler, int what) {
        dispatch(handler, what, 0, 0, null, true, 0);
    }

    public static void send(Handler handler, int what, int argInt1, Object object) {
        dispatch(handler, what, argInt1, 0, object, true, 0);
    }

    public static void send(Handler handler, int what, int argInt1) {
        dispatch(handler, what, argInt1, 0, null, true, 0);
    }

    public static void sendDelayed(Handler handler, int what) {
        dispatch(handler, what, 0, 0, null, true, 20);
    }

    public static void sendDelayed(Handler handler, int what, int argInt1, Object object) {
        dispatch(handler, what, argInt1, 0, object, true, 20);
    }

    public static void sendDelayed(Handler handler, int what, int delayMillis) {
        dispatch(handler, what, 0, 0, null, true, delayMillis);
    }

    public static void dispatch(Handler handler, int what, int argInt1, int argInt2, Object object, boolean remove, int delayMillis) {
        if (remove) {
            // Drops every queued message with this what code, whatever its args or object; with
            // remove false, earlier queued messages stay and are delivered too.
            handler.removeMessages(what);
        }
        Message msg = handler.obtainMessage(what);
        msg.arg1 = argInt1;
        msg.arg2 = argInt2;
        msg.obj = object;
        // Even a delay of 0 goes through the message queue, so the handler runs later on its
        // looper, not inside this call.
        handler.sendMessageDelayed(msg, delayMillis);
    }

}
