/*
 * Tip-amount variant of Pay_Select_Adapter that changes only the key under which the pick is
 * stored.
 */
package com.solleza.greenindfair.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * The tip amounts grid: the top-up grid, recording the picked amount under "shangMoney".
 */
public class DaShang_Select_Adapter extends Pay_Select_Adapter {

    public DaShang_Select_Adapter() {
        key = "shangMoney";
    }

    public void replaceAll(List<ItemModel> data) {
        // Hands on a new ArrayList copy of the caller's list.
        replaceAll(new ArrayList<>(data));
    }
}
