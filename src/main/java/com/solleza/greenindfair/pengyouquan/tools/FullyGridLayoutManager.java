/*
 * Adds nothing to GridLayoutManager: its only constructor passes span count, orientation and the
 * reverse flag straight through, so all grid behaviour is the parent's.
 */
package com.solleza.greenindfair.pengyouquan.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for the picture grids of the publish and comment screens. With the support
 * library's auto-measure it lays out every row when the RecyclerView wraps its content, so the
 * grid shows in full inside a scrolling page.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
