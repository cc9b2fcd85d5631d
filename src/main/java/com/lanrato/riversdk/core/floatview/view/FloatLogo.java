/*
 * A floating logo view: a square outer FrameLayout sized from FloatLogoParams holds an inner
 * wrap-content FrameLayout with the logo image and a small red point image on top. Instances come
 * only from Builder, whose single FloatLogoParams is shared with the view and read again by later
 * calls. refresh mirrors the layout to the LEFT or RIGHT screen side, and setState swaps between
 * the normal logo and the edge-hidden images. show, hide and setRedPointState toggle visibility.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.floatview.model.FloatLogoParams;

public class FloatLogo extends FrameLayout {
    /**
     * Side values for refresh; any other value leaves the layout unchanged.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    /**
     * Values for setState; any other value is treated as STATE_NORMAL.
     */
    public static final class FloatLogoState {
        public static final int STATE_NORMAL = 1;
        public static final int STATE_HIDE_LEFT = 2;
        public static final int STATE_HIDE_RIGHT = 3;
    }

    private FrameLayout mRootView;

    private Context mContext;

    private FloatLogoParams mFloatLogoParams;
    private ImageView mSuspendIv;
    private ImageView mRedPointIv;

    /**
     * Private so that views are made through Builder.build. initView runs here, so all sizes and
     * names must be set before build.
     */
    private FloatLogo(Context mContext, FloatLogoParams params) {
        super(mContext);
        this.mContext = mContext;
        this.mFloatLogoParams = params;
        initView();
    }

    private void initView() {
        //外层布局，大小与logo一致
        FrameLayout.LayoutParams thisParams = new FrameLayout.LayoutParams(
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getLogoParams()),
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getLogoParams())
        );
        // With the default logoParams of 50, the view is toDp(50) wide and high. Both sides use
        // the same value, so the view is always square.
        setLayoutParams(thisParams);

        mRootView = new FrameLayout(mContext);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        mRootView.setLayoutParams(frameLayoutParams);
        addView(mRootView);

        mSuspendIv = new ImageView(mContext);
        FrameLayout.LayoutParams suspendLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The logo sits at the left of the inner frame; refresh moves the inner frame itself
        // rather than this image.
        suspendLayoutParams.gravity = Gravity.LEFT;
        mSuspendIv.setLayoutParams(suspendLayoutParams);
        // Called before mSuspendIv is added to the frame; it only needs the ImageView to exist.
        setNormalLogoRes();
        mSuspendIv.setVisibility(VISIBLE);
        mRootView.addView(mSuspendIv);

        mRedPointIv = new ImageView(mContext);
        FrameLayout.LayoutParams redPointLayoutParams = new FrameLayout.LayoutParams(
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointParams()),
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointParams())
        );
        redPointLayoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
        // The defaults place a toDp(7) square at the top right, toDp(5) below the top and toDp(5)
        // in from the right edge. This matches the LEFT case of refresh.
        redPointLayoutParams.setMargins(0, DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointMargin()), DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointMargin()),0);
        mRedPointIv.setLayoutParams(redPointLayoutParams);
        mRedPointIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getRedPointPicResName()));
        mRedPointIv.setVisibility(VISIBLE);
        mRootView.addView(mRedPointIv);

    }


    public FloatLogoParams getParams() {
        return this.mFloatLogoParams;
    }

    public void hide() {
        setVisibility(GONE);
        if (mRootView != null) {
            mRootView.setVisibility(GONE);
        }
    }

    //在此设置logo的位置
    public void refresh(int logo_position) {
        // Edits the existing layout params in place, then sets them back so the change is applied
        // to the views.
        FrameLayout.LayoutParams rootViewLayoutParams = (LayoutParams) mRootView.getLayoutParams();
        FrameLayout.LayoutParams redPointImageViewLayoutParams = (LayoutParams) mRedPointIv.getLayoutParams();
        int mMargin = DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointMargin());
        // For RIGHT, the inner frame hugs the right edge, and the red point moves to the top-left
        // with left and top margins, mirroring the LEFT layout. For example, with a margin of 5 it
        // sits toDp(5) from the top and from the left.
        if (logo_position == RIGHT) {
            rootViewLayoutParams.gravity = Gravity.RIGHT;
            redPointImageViewLayoutParams.gravity = Gravity.LEFT |Gravity.TOP;
            redPointImageViewLayoutParams.setMargins(mMargin, mMargin, 0, 0);
        } else if (logo_position == LEFT) {
            rootViewLayoutParams.gravity = Gravity.LEFT;
            redPointImageViewLayoutParams.gravity = Gravity.RIGHT |Gravity.TOP;
            redPointImageViewLayoutParams.setMargins(0, mMargin, mMargin, 0);
        }
        mRootView.setLayoutParams(rootViewLayoutParams);
        mRedPointIv.setLayoutParams(redPointImageViewLayoutParams);
    }

    /**
     * A null bitmap is ignored; returns this for chaining.
     */
    public FloatLogo setBitmap(Bitmap bitmap) {
        if (bitmap != null && mSuspendIv != null) {
            mSuspendIv.setImageBitmap(bitmap);
        }
        return this;
    }

    public void setNormalLogoRes() {
        if (mSuspendIv != null) {
            // Glide loads a non-empty URL asynchronously, with the resource name as placeholder,
            // error and fallback. The resource image therefore shows until the load ends and stays
            // if the load fails.
            if (StringUtils.isNotEmpty(mFloatLogoParams.getLogoImgUrl())) {
                //适配浮标，如果网络请求失败显示默认图片
                int id = ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getLogoResName());
                // The override size is fixed at toDp(50) and not taken from logoParams, so a
                // changed logo size does not change the requested image size.
                RequestOptions options = new RequestOptions()
                        .placeholder(id)
                        .error(id)
                        .fallback(id)
                        .centerCrop().fitCenter()
                        .override(DisPlayUtil.toDp(mContext, 50), DisPlayUtil.toDp(mContext, 50));
                // Uses the application context, so the request follows the application's lifecycle
                // rather than this view's Activity.
                Glide.with(mContext.getApplicationContext()).load(mFloatLogoParams.getLogoImgUrl()).apply(options).into(mSuspendIv);
            } else {
                mSuspendIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getLogoResName()));
            }
        }
    }

    public void setRedPointState(boolean isShow) {
        if (mRedPointIv != null) {
            if (isShow) {
                mRedPointIv.setVisibility(VISIBLE);
            } else {
                mRedPointIv.setVisibility(GONE);
            }
        }
    }

    public void setState(int state) {
        if (mSuspendIv != null) {
            switch (state) {
                case FloatLogoState.STATE_NORMAL:
                    setNormalLogoRes();
                    break;
                case FloatLogoState.STATE_HIDE_LEFT:
                    // Edge images are plain resources; no URL is loaded for the hidden states.
                    mSuspendIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getHideLeftLogoResName()));
                    break;
                case FloatLogoState.STATE_HIDE_RIGHT:
                    mSuspendIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getHideRightLogoResName()));
                    break;
                default:
                    setNormalLogoRes();
                    break;
            }
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (mRootView != null) {
            mRootView.setVisibility(VISIBLE);
        }
    }

    public static final class Builder {
        /**
         * Final and created once per builder, so building twice from one builder gives two views
         * that share the same FloatLogoParams object. Setter calls after build change values those
         * views read later.
         */
        private final FloatLogoParams params = new FloatLogoParams();

        public FloatLogo build(Context context) {
            return new FloatLogo(context, params);
        }

        public Builder setLogoResName(String logoResName) {
            params.setLogoResName(logoResName);
            return this;
        }

        public Builder setLogoImgUrl(String logoImgUrl) {
            params.setLogoImgUrl(logoImgUrl);
            return this;
        }

        public Builder setHideLeftLogoResName(String logoResName) {
            params.setHideLeftLogoResName(logoResName);
            return this;
        }

        public Builder setHideRightLogoResName(String logoResName) {
            params.setHideRightLogoResName(logoResName);
            return this;
        }

        public Builder setRedPointPicResName(String redPointPicResName) {
            params.setRedPointPicResName(redPointPicResName);
            return this;
        }

        public Builder setLogoParams(int logoParams) {
            params.setLogoParams(logoParams);
            return this;
        }

        public Builder setRedPointParams(int pointParams) {
            params.setRedPointParams(pointParams);
            return this;
        }

        public Builder setRedPointMargin(int margin) {
            params.setRedPointMargin(margin);
            return this;
        }
    }
}
