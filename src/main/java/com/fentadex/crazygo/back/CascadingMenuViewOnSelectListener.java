/*
 * Callback with one method that receives a ProductSelectInfo value.
 */
package com.fentadex.crazygo.back;

import com.fentadex.crazygo.info.ProductSelectInfo;

public interface CascadingMenuViewOnSelectListener {
    public void getValue(ProductSelectInfo select_info);
}
