// Stand-in for ConvenientBanner's OnItemClickListener (the library is served by no registry
// here): told the position of the banner page that was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
