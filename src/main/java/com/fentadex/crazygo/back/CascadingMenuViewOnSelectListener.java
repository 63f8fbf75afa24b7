package com.fentadex.crazygo.back;

import com.fentadex.crazygo.info.ProductSelectInfo;

/**
 * Receives the value selected in a cascading menu view.
 */
public abstract interface CascadingMenuViewOnSelectListener {
    public abstract void getValue(ProductSelectInfo select_info);
}
