/*
 * Checks whether the network is available using the application context, so callers need no
 * Context of their own.
 */
package com.solleza.greenindfair.util;

import com.solleza.greenindfair.TCApplication;
import com.solleza.greenindfair.common.utils.TCUtils;

public class NetUtil {

    public static boolean isNetworkAvailable() {
        return TCUtils.isNetworkAvailable(TCApplication.getApplication());
    }
}
