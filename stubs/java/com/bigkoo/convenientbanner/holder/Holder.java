// Stand-in for ConvenientBanner's Holder (the library is served by no registry here): makes one
// banner page's view and binds the page's data to it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
