package com.solleza.greenindfair;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * The app as a phone runs it: its windows open in touch mode, as after the user's tap that starts
 * it. Robolectric's legacy graphics open them out of touch mode, where a list keeps a selection
 * and scrolls to it when its rows come in.
 */
public class TouchModeApplication extends TCApplication {
    @Override
    public void onCreate() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        super.onCreate();
    }
}
