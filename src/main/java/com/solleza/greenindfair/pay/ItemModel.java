/*
 * Holds one grid entry. type and index come from the caller, and the rest from the item's JSON,
 * where a missing field becomes an empty string; price stays text.
 */
package com.solleza.greenindfair.pay;

import org.json.JSONObject;

/**
 * One amount in a selection grid (top-up items, tip amounts): type picks the row layout, index is
 * the item's place in the grid.
 */
public class ItemModel {
    public int type;
    public int index;
    public String id;
    public String name;
    public String price;
    public String privilege;

    public ItemModel(int type, int index, JSONObject json) {
        this.type = type;
        this.index = index;
        id = json.optString("id");
        name = json.optString("name");
        price = json.optString("price");
        privilege = json.optString("privilege");
    }
}
