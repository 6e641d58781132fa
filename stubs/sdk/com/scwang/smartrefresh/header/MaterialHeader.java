// Stand-in for SmartRefreshLayout 1.x's MaterialHeader: the stand-in SmartRefreshLayout draws
// SwipeRefreshLayout's own material circle instead.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

public class MaterialHeader extends View {

    public MaterialHeader(Context context) {
        super(context);
    }
}
