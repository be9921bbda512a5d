package com.solleza.greenindfair.mainui.list;

import org.json.JSONObject;

/**
 * One live broadcast or replay.
 */
public class TCVideoInfo1 {

    public TCVideoInfo1(JSONObject json) {
    }
}
