/*
 * Adapter over Friend rows that keeps a checked flag per row position in a map, which subclasses
 * read when drawing; positions never set read as unchecked.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;

import com.lanrato.riversdk.core.facebook.social.model.Friend;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SelectableAdapter extends CommonAdapter<Friend> {

    private Map<Integer, Boolean> selectedStates = null;

    public void clearAllSelectedState() {
        // Only entries already in the map are reset to false, and their keys stay; the list is
        // then redrawn.
        for(Iterator<Map.Entry<Integer, Boolean>> it = selectedStates.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Boolean> item = it.next();
            item.setValue(false);
        }
        notifyDataSetChanged();
    }

    public SelectableAdapter(Context context, List<Friend> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        selectedStates = new HashMap<Integer, Boolean>();
    }

    /**
     * 获取该Item的选择状态
     */
    public boolean getIsSelected(int position) {
        Object isSelected = selectedStates.get(position);
        // A null lookup means the position was never set, so it counts as unchecked.
        return isSelected != null ? (boolean)isSelected : false;
    }

    /**
     * 设置当前Item的选择状态
     */
    public void setIsSelected(int position, boolean check) {
        selectedStates.put(position, check);
    }
}
