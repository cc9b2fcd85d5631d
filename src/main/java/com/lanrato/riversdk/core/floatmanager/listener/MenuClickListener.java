/*
 * Receives a menu type string together with its MenuFunctionInfo; implementers decide what to do.
 */
package com.lanrato.riversdk.core.floatmanager.listener;

import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

public interface MenuClickListener {
    void onMenuItemClick(String menuType, MenuFunctionInfo menuInfo);
}
