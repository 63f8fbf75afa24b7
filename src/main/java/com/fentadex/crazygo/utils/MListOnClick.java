package com.fentadex.crazygo.utils;

import android.view.View;

/**
 * 购物车列表回调: 删除一件商品, 或改变一件商品的数量。
 */
public interface MListOnClick {
	public void DeleteCarClick(int adapterId, String cartItemId);

	public void MOnClick(int adapterId, View view, int count, int position);
}
