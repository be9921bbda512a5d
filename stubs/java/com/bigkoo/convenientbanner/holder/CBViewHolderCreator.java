// Stand-in for ConvenientBanner's CBViewHolderCreator (the library is served by no registry
// here): makes a fresh Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
