/*
 * With this shadow in place, SoLoader.init ignores its context and flags and only switches
 * SoLoader into test mode.
 */
package com.solleza.greenindfair;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric gives no native library folder, so Fresco's SoLoader runs in its test mode. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
