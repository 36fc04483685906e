// Stand-in for ConvenientBanner 2.1 (com.bigkoo, not served here): makes the holder of a page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
