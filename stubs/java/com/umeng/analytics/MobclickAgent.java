// Stand-in for Umeng analytics' MobclickAgent (the Umeng SDK is served by no registry here): it
// only keeps the settings the app hands in and counts paused screens; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static PageMode pageMode = PageMode.AUTO;
    private static int pauseCount;

    private MobclickAgent() {
    }

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public enum PageMode {
        AUTO
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
    }
}
