package com.lanrato.riversdk.global.floatview.listener;

import android.view.View;

/**
 * 描述： 通用栏位点击监听类
 */
public interface OnItemClickListener<T> {

    /**
     * 栏位点击事件
     *
     * @param view     点击控件
     * @param t        数据实体
     * @param position 点击位置
     */
    void onItemClick(View view, T t, int position);
}
