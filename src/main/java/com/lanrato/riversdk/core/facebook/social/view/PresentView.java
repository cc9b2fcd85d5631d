/*
 * Shows in-game friends in a grid with a gift-state icon on each, a bar of gifts received against
 * a limit of 10, and buttons to send gifts and to collect them all. The counters mResidueReceive
 * and mResidueSend, set through setProgress or updateData, drive three things: the button
 * backgrounds, the check made on each click, and the cap on how many friend ids go to the
 * PresentListener. Friend state 1 or 2 counts as receivable and 3 or 2 as sendable. Other states
 * get the invalid icon and are never chosen.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.adapter.SelectableAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送好友页面
 */
public class PresentView extends BaseView {
    /**
     * The shown progress is this limit minus the remaining receive count, so a remainder of 3
     * shows as 7 of 10.
     */
    private static final int MAX_RECEIVE = 10;
    private Context mContext;
    private GridView mGvFriends;
    private SelectableAdapter mAdapter;
    private List<Friend> mInGameFriendsList = new ArrayList<Friend>();
    private int mMaxReceive = MAX_RECEIVE;               //最大礼物上限
    private int mResidueReceive = 0;            //当前剩余收到的礼物数量
    private int mResidueSend = 0;               //当前剩余可以发送的礼物数

    private Button mPresentBtn;                 //赠送礼物按钮
    private TextView mTvFirendsEmpty;           //列表为空展示
    private Button mReceiveBtn;                 //一键领取按钮
    private ProgressBar mPbReceiveProgress;     //领取礼物进度
    private TextView mTvReceiveProgress;        //礼物进度
    private PresentListener mListener;          //赠送好友监听

    public PresentView(Context context, List<Friend> inGameFriendsList, PresentListener listener) {
        super(context);
        mContext = context;
        mInGameFriendsList.clear();
        mInGameFriendsList.addAll(inGameFriendsList);
        mListener = listener;
        initView();
    }

    /*
    * 按状态获取可操作好友的facebookId列表
    * @param type 0:领取礼物， 1:赠送礼物
    * @return
     */
    private List<String> getFriendListFromStatus(final int type){
        List<String> friendList = new ArrayList<String>();
        int len = mInGameFriendsList.size();
        int residue = type == 1 ? mResidueSend : mResidueReceive;
        if (len == 0) {
            return friendList;
        }

        for (int i = 0; i < len; i++) {
            Friend friend = mInGameFriendsList.get(i);

            if (friendList.size() >= residue) {
                break;
            }

            int status = friend.getState();
            if (type == 1) {
                if (3 == status || 2 == status) {
                    // The facebook id is collected here, while the invite view collects tokens.
                    friendList.add(friend.getFbId());
                }
            } else {
                if (1 == status || 2 == status) {
                    friendList.add(friend.getFbId());
                }
            }
        }
        return friendList;
    }

    private void initView() {
        View view = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_present_friends_layout"), this);

        mGvFriends = (GridView)view.findViewById(ResourceUtils.getResourceId(mContext, "gv_sendable_firends"));
        mTvFirendsEmpty = (TextView)view.findViewById(ResourceUtils.getResourceId(mContext, "tv_firends_empty"));


        if (mAdapter == null) {
            mAdapter = new SelectableAdapter(mContext, mInGameFriendsList,
                    ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_friends_item_view")) {

                @Override
                public void convert(ViewHolder helper, Friend item, int position) {
                    //设置好友名称
                    TextView tvFriendName = helper.getView(ResourceUtils.getResourceId(mContext, "tv_friends_name"));
                    tvFriendName.setText(item.getName());

                    ImageView ivFriendAvtar = helper.getView(ResourceUtils.getResourceId(mContext, "iv_friends_avtar"));
                    ImageLoader.getInstance(mContext).displayImage(item.getPicture(), ivFriendAvtar);

                    //设置好友头像右下角的提示图标状态
                    CheckBox checkBox = (CheckBox)helper.getView(ResourceUtils.getResourceId(mContext, "cb_friends_selector"));
                    // This page has no per-friend selection, so the checkbox is hidden and the
                    // state icon is shown in its place.
                    checkBox.setVisibility(View.GONE);

                    ImageView ivStateTag = (ImageView)helper.getView(ResourceUtils.getResourceId(mContext, "iv_friends_state"));
                    ivStateTag.setVisibility(View.VISIBLE);
                    setFriendViewFromState(item.getState(), ivStateTag);
                }
            };
        }

        mGvFriends.setAdapter(mAdapter);
        updateEmptyTips();

        mPresentBtn = (Button) findViewById(ResourceUtils.getResourceId(mContext, "btn_social_present_gift"));  //赠送礼物
        mReceiveBtn = (Button) findViewById(ResourceUtils.getResourceId(mContext, "btn_social_receive_gift"));      //一键领取

        mPresentBtn.setOnClickListener(this);
        mReceiveBtn.setOnClickListener(this);

        mPbReceiveProgress = (ProgressBar) findViewById(ResourceUtils.getResourceId(mContext, "pb_receive_progress"));
        mTvReceiveProgress = (TextView) findViewById(ResourceUtils.getResourceId(mContext, "tv_receive_progress"));

        // The counters are still 0 here, so the bar reads 10/10 and both buttons show the disabled
        // background until real values arrive.
        setProgress(mResidueReceive, mResidueSend);
    }

    /**
     *
     * @param type 0:领取礼物 1:赠送礼物
     * @return true:可用 false:不可用
     */
    private boolean judgeStatus(final int type){
        // Any non-zero remainder counts as available, including a negative one.
        int residue = type == 1 ? mResidueSend : mResidueReceive;
        return residue != 0;
    }

    private void present() {
        if( judgeStatus(1) ){
            if( mListener!=null ){
                // The listener can still receive an empty list when the remainder is positive but
                // no friend has a sendable state.
                mListener.onPresent(getFriendListFromStatus(1));
            }
        }else{
            ToastUtil.toastByResName(mContext, "i1_sdk_fb_social_toast_no_send_gift");
        }
    }

    private void receive() {
        if( judgeStatus(0) ){
            if( mListener!=null ){
                mListener.onReceive(getFriendListFromStatus(0));
            }
        }else{
            ToastUtil.toastByResName(mContext, "i1_sdk_fb_social_toast_no_receive_gift");
        }
    }

    /**
     * Only the background changes; the button stays clickable, and each click is checked again
     * through judgeStatus.
     */
    private void setButtonStatus(boolean isAvail, Button button) {
        if (button == null) {
            return;
        }

        if (isAvail) {
            button.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_btn"));
        } else {
            button.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_btn_disable"));
        }
    }

    /**
     * 根据好友状态设置状态图标
     * @param status
     * @param statusView
     */
    private void setFriendViewFromState(int status, ImageView statusView) {
        if (statusView == null) {
            return;
        }

        switch (status) {
            case 1:
            // State 2 shows the receivable icon, although getFriendListFromStatus also treats it
            // as sendable.
            case 2:
                statusView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_receivable"));
                break;

            case 3:
                statusView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_sendable"));
                break;

            default:
                statusView.setImageResource(ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_gift_invaild"));
                break;
        }
    }

    /**
     * 更新提示
     */
    private void updateEmptyTips() {
        if (mInGameFriendsList== null || mInGameFriendsList.size() == 0) {
            mGvFriends.setVisibility(View.GONE);
            mTvFirendsEmpty.setVisibility(View.VISIBLE);
        } else {
            mGvFriends.setVisibility(View.VISIBLE);
            mTvFirendsEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(mReceiveBtn)) {
            receive();
        } else if (v.equals(mPresentBtn)) {
            present();
        }
    }

    /**
     * The counters are stored even when the views do not exist yet; the bar, text and buttons are
     * updated only once both progress views are found.
     */
    public void setProgress(int residue_receive, int residue_send){
        mResidueReceive = residue_receive;
        mResidueSend = residue_send;
        if(mPbReceiveProgress != null && mTvReceiveProgress != null){
            mPbReceiveProgress.setProgress(mMaxReceive - residue_receive);
            // Example: a remaining receive count of 4 gives the text 6/10.
            String progress = (mMaxReceive - mResidueReceive) + "/" + mMaxReceive;

            mTvReceiveProgress.setText(progress);
            setButtonStatus(judgeStatus(0), mReceiveBtn);
            setButtonStatus(judgeStatus(1), mPresentBtn);
        }
    }

    /**
     * 更新列表数据
     * @param friendList
     */
    public void updateData(int residueReceive, int residueSend, List<Friend> friendList){
        // The counters are applied before the list check, so a null or empty list still updates
        // the bar and buttons but leaves the current friends shown.
        setProgress(residueReceive, residueSend);
        if (friendList==null || friendList.size() <= 0){
            return ;
        }

        mInGameFriendsList.clear();
        mInGameFriendsList.addAll(friendList);
        updateEmptyTips();
        mAdapter.notifyDataSetChanged();
    }

    public interface PresentListener {
        void onPresent(List<String> list);
        void onReceive(List<String> list);
    }
}
