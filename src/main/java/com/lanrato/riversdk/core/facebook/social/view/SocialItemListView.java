/*
 * A ListView of social items in which the checked state follows one tag at a time. init must run
 * before update, selectItem or hideItem, because it creates the adapter that those methods notify.
 * A click on an unchecked row checks that row's tag, unchecks the others, and then reports the
 * position and tag to the registered callback. A click on the already checked row, or any click
 * while no callback is set, does nothing.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.facebook.social.model.ItemViewParams;
import com.lanrato.riversdk.core.facebook.social.adapter.SocialItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能说明:Item列表视图
 */

public class SocialItemListView extends ListView implements AdapterView.OnItemClickListener {
    public static final String TAG = "SocialItemListView";
    private List<ItemViewParams> mViewParamsList = new ArrayList<>();
    private SocialItemAdapter mAdapter;
    private OnItemClickCallback mOnItemClickCallback;

    public SocialItemListView(Context context) {
        super(context);
    }

    public SocialItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<ItemViewParams> itemViewParamsList) {
        // The caller's list is kept, not copied, so selectItem and hideItem change the caller's
        // ItemViewParams objects and list.
        mViewParamsList = itemViewParamsList;

        mAdapter = new SocialItemAdapter(getContext(), mViewParamsList);
        this.setAdapter(mAdapter);
        this.setOnItemClickListener(this);
    }

    public void update(List<ItemViewParams> itemViewParamsList) {
        mViewParamsList = itemViewParamsList;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mViewParamsList == null || mViewParamsList.size() < position) {
            return;
        }

        if (mOnItemClickCallback != null) {
            ItemViewParams params = mViewParamsList.get(position);
            // Only an unchecked row triggers selection and the callback, so tapping the current
            // item again does not fire it a second time.
            if (!params.isItemCheckState()) {
                selectItem(params.getViewTag());
                mOnItemClickCallback.onItemClick(position, params.getViewTag());
            }
        }
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        this.mOnItemClickCallback = callback;
    }

    /**
     * Every item is compared by tag: with tags A, B and C and tag "B", B becomes checked while A
     * and C are unchecked. A tag that matches no item unchecks all of them. tag must be non-null.
     */
    public void selectItem(String tag) {
        for (int i = 0; i < mViewParamsList.size(); i++) {
            ItemViewParams viewParams = mViewParamsList.get(i);
            if (tag.equals(viewParams.getViewTag())) {
                viewParams.setItemCheckState(true);
            } else {
                viewParams.setItemCheckState(false);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    public void setRedPointState(String viewTag) {
        if (StringUtils.isNotEmpty(viewTag)) {
            // findViewWithTag searches only this list's currently attached child views, so a row
            // that is not on screen is not found and nothing changes. INVISIBLE keeps the red
            // point's space in the layout.
            View view = this.findViewWithTag(viewTag);
            if (view instanceof ViewGroup) {
                ImageView sdk_fb_share_redpoint = (ImageView) view.findViewById(ResourceUtils.getResourceId(getContext(), "iv_red_point"));
                sdk_fb_share_redpoint.setVisibility(INVISIBLE);
            }

        }
    }

    public void hideItem(String viewTag) {
        if (StringUtils.isNotEmpty(viewTag)) {

            // Only the first matching item is removed. The loop breaks right after the removal, so
            // iteration never continues over the changed list.
            for (ItemViewParams viewParams: mViewParamsList ) {
                if(viewTag.equals(viewParams.getViewTag())){
                    mViewParamsList.remove(viewParams);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    /**
     * Receives the clicked row's position in the list at click time, together with that item's
     * tag.
     */
    public interface OnItemClickCallback {
        void onItemClick(int position, String tag);
    }

}
