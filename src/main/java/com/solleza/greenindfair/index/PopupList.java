/*
 * Holds no state; the constructor accepts a Context and does nothing with it.
 */
package com.solleza.greenindfair.index;

import android.content.Context;

/**
 * A pop-up list of actions for a long-pressed item; PingLunListActivity makes one when it opens.
 */
public class PopupList {

    public PopupList(Context context) {
    }
}
