/*
 * Draws a menu list from ItemViewParams entries: each row shows an icon and a label named by its
 * entry, a selected or plain colour scheme with a selector mark, and an optional red dot. Resource
 * names are passed to ResourceUtils to get ids at draw time. Each row view carries its entry's
 * viewTag string as its tag, so listeners can tell the rows apart.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.model.ItemViewParams;

import java.util.List;

public class SocialItemAdapter extends BaseAdapter {

    public static final String TAG = "SocialItemListAdapter";

    private Context context;
    private List<ItemViewParams> itemViewParamsList;

    public SocialItemAdapter(Context context, List<ItemViewParams> itemViewParamsList) {
        this.context = context;
        this.itemViewParamsList = itemViewParamsList;
    }

    @Override
    public int getCount() {
        return itemViewParamsList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemViewParamsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewParams itemViewParams = itemViewParamsList.get(position);
        // A recycled row is reused as it is; only a null convertView inflates the row layout, with
        // no parent attached.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtils.getLayoutId(context, "i1_sdk_fb_social_item_view"), null);
        }
        // The child views are looked up on every call and not cached in a holder, because the
        // row's tag slot holds the viewTag string instead.
        FrameLayout itemLayout = (FrameLayout) convertView.findViewById(ResourceUtils.getResourceId(context, "fl_item"));
        ImageView iconView = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(context, "iv_icon"));
        TextView textView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "tv_item_text"));
        ImageView selectorView = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(context, "iv_item_selector"));
        ImageView redPointView = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));
        iconView.setImageResource(ResourceUtils.getDrawableId(context, itemViewParams.getItemIconRes()));
        textView.setText(ResourceUtils.getString(context, itemViewParams.getItemNameRes()));
        // Both branches set the background, the text colour and the selector's visibility, so a
        // recycled row never keeps the previous entry's look; INVISIBLE still keeps the selector's
        // layout space.
        if (itemViewParams.isItemCheckState()) {
            itemLayout.setBackgroundColor(context.getResources().getColor(ResourceUtils.getColorId(context, "i1_sdk_fb_social_fl_fb_content_area_bg")));
            textView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "i1_sdk_fb_social_item_text_checked")));
            selectorView.setVisibility(View.VISIBLE);
        } else {
            itemLayout.setBackgroundColor(context.getResources().getColor(ResourceUtils.getColorId(context, "i1_sdk_fb_social_white")));
            textView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "i1_sdk_fb_social_item_text_normal")));
            selectorView.setVisibility(View.INVISIBLE);
        }
        // Visibility is set both ways for the same reason: a reused row could otherwise show an
        // old red dot.
        if (itemViewParams.isShowRedpoint()) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.INVISIBLE);
        }
        // Overwrites any earlier tag, so this row view cannot also carry a holder object.
        convertView.setTag(itemViewParams.getViewTag());
        return convertView;
    }
}
