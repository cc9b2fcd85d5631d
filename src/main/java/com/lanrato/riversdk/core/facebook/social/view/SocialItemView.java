/*
 * A single item view that inflates its layout into itself. It fills the icon, name, selection mark
 * and red point from ItemViewParams once, at construction. Later changes to the params do not
 * redraw it. changeDisplayItemView and setRedPointState update the selection look and the red
 * point directly.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.model.ItemViewParams;

/**
 * <p>
 * 功能说明:Item 视图
 */

public class SocialItemView extends FrameLayout {

    /**
     * The params are read only during the initial bind in initViewElement.
     */
    private ItemViewParams mParams;
    private ImageView mIvItemIcon;
    private ImageView mIvRedPoint;
    private ImageView mIvItemSelectedIcon;
    private TextView mtvItemName;

    public SocialItemView(Context context, ItemViewParams viewParams) {
        super(context);
        this.mParams = viewParams;

        initViewElement(context);
    }

    private void initViewElement(final Context context) {
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "i1_sdk_fb_social_item_view"), this);
        mIvItemIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_social_item"));
        // Although the field is typed TextView, the view is cast to RadioButton, so tv_item_text
        // in the layout must be a RadioButton or the cast throws ClassCastException.
        mtvItemName = (RadioButton) findViewById(ResourceUtils.getResourceId(context, "tv_item_text"));
        mIvItemSelectedIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_item_selector"));
        mIvRedPoint = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));

        // The params carry resource names rather than ids; the icon and the name text are resolved
        // by name against the given context.
        mIvItemIcon.setImageResource(ResourceUtils.getDrawableId(context, mParams.getItemIconRes()));
        mtvItemName.setText(ResourceUtils.getString(context, mParams.getItemNameRes()));

        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout does not shift
        // when the selection changes.
        if (mParams.isItemCheckState()) {
            mIvItemSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            mIvItemSelectedIcon.setVisibility(View.INVISIBLE);
        }

        if (mParams.isShowRedpoint()) {
            mIvRedPoint.setVisibility(View.VISIBLE);
        } else {
            mIvRedPoint.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Unlike the initial bind, this also switches the name's text color between the checked and
     * the normal resource.
     */
    public void changeDisplayItemView(boolean isCheckState) {
        if (isCheckState) {
            mtvItemName.setTextColor(ResourceUtils.getColorId(getContext(), "i1_sdk_fb_social_item_text_checked"));
            mIvItemSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            mtvItemName.setTextColor(ResourceUtils.getColorId(getContext(), "i1_sdk_fb_social_item_text_normal"));
            mIvItemSelectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setRedPointState(boolean isShow) {
        // Guards against a call on a view whose red point was not bound.
        if (mIvRedPoint == null) {
            return;
        }

        if (isShow) {
            mIvRedPoint.setVisibility(VISIBLE);
        } else {
            mIvRedPoint.setVisibility(INVISIBLE);
        }

    }

}
