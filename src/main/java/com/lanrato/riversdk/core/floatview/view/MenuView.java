/*
 * A full-size floating menu: it inflates a container layout and adds one inflated item per
 * addMenuChild call, each with a Glide-loaded icon, a name and a red point image. Each item's tag
 * is its function name, and its red point is tagged RED_POINT. This lets onClick find and hide
 * that point before passing the clicked item to the MenuItemClickListener. Clicks are first
 * reported to RiverDataMonitor.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

/**
 * Description: 悬浮功能菜单
 */

public class MenuView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "MenuView";
    public static final String RED_POINT = "RED_POINT";
    private ViewGroup mContentView;


    public interface MenuItemClickListener {
        void onMenuItemClick(View view);
    }


    private MenuItemClickListener mListener;
    private Context mContext;

    public MenuView(Context context, MenuItemClickListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        initView();
    }

    //构建菜单按钮
    private View buildMenuItem(String imgUrl, String funcName, boolean logoState) {

        ViewGroup item = (ViewGroup) View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "a1_floatview_circle_menu_item"), null);

        ImageView iv_red_point = (ImageView) item.findViewById(ResourceUtils.getResourceId(mContext, "iv_red_point")); //小红点
        // The tag lets setRedPointState find this image later through findViewWithTag, without
        // keeping a reference.
        iv_red_point.setTag(RED_POINT);
        ImageView iv_icon = (ImageView) item.findViewById(ResourceUtils.getResourceId(mContext, "iv_icon")); //功能按钮图标
        TextView tv_name = (TextView) item.findViewById(ResourceUtils.getResourceId(mContext, "tv_name")); //功能按钮名称

        //设置图片显示
        Glide.with(mContext.getApplicationContext()).load(imgUrl).into(iv_icon);
        //设置文案
        tv_name.setText(funcName);

        if (logoState) {
            iv_red_point.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the point's space, so items with and without a red
            // point lay out the same.
            iv_red_point.setVisibility(INVISIBLE);
        }

        // The listener tells items apart through this tag, so two items with the same name cannot
        // be told apart.
        item.setTag(funcName);
        item.setOnClickListener(this);

        return item;
    }

    private void initView(){
        //菜单按钮的容器
        mContentView = (ViewGroup) View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "a1_floatview_circle_menu"), null);

        //全屏
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(mContentView);
        setLayoutParams(layoutParams);

    }

    private void setRedPointState(View view){
        if(view != null || view instanceof ViewGroup){//防止空指针
            View redPointView = ((ViewGroup)view).findViewWithTag(RED_POINT);
            // Only a visible point is hidden; no method here makes it visible again for that item.
            if(redPointView != null && redPointView.getVisibility() == VISIBLE){
                redPointView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 添加一个子按钮
     *
     * @param itemName 按钮文案
     */
    public void addMenuChild(String imgUrl, String itemName, boolean logoState) {

        LogHelper.i(TAG,"addMenuChild url = "+ imgUrl +" tag = "+itemName+" isAddedRP = "+logoState);

        if (mContentView != null) {
            // Items are appended, so menu order follows the order of addMenuChild calls.
            mContentView.addView(buildMenuItem(imgUrl, itemName,logoState));
            mContentView.invalidate();
            this.invalidate();
        }
    }

    /**
     * 获取菜单的数量
     */
    public int getMenuItemCount() {
        // Counts every child of the container: each item added through addMenuChild, plus any
        // children the inflated layout already has.
        return mContentView.getChildCount();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // The red point is hidden before the listener runs, so the listener sees the item in its
        // cleared state.
        setRedPointState(v);
        if (mListener != null) {
            mListener.onMenuItemClick(v);
        }
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

}
