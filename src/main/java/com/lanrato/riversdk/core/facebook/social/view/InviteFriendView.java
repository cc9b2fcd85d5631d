/*
 * Shows a grid of invitable friends with a checkbox on each, a select-all toggle and an invite
 * button that hands the chosen tokens to an InviteListener. Selection is kept in two places: the
 * token list in this view and the per-position flags in the adapter. Checkbox clicks, checkedAll
 * and update keep the two in step. The friend list is the adapter's backing list, so changing it
 * and calling notifyDataSetChanged redraws the grid. After a successful invite, update removes the
 * invited friends and resets every selection.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.adapter.SelectableAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 邀请好友界面
 */
public class InviteFriendView extends BaseView {

    private Activity mActivity;
    private GridView mGvInviteFriList;
    private SelectableAdapter mAdapter;
    /**
     * The constructor copies the caller's friends into this list, and the adapter is given this
     * same instance.
     */
    private List<Friend> mFriendList = new ArrayList<Friend>();
    /**
     * Tokens are kept in click order. update and checkedAll clear this same list after it has been
     * passed to the listener.
     */
    private List<String> inviteFriendsToken = new ArrayList<String>();

    private Button mInviteButton;
    private TextView mTvFirendsEmpty;
    private CheckedTextView mCheckTextView;

    private InviteListener mListener;

    public InviteFriendView(Activity activity, List<Friend> friendList, InviteListener listener) {
        super(activity);
        mActivity = activity;
        mFriendList.clear();
        mFriendList.addAll(friendList);
        mListener = listener;
        initView();
    }

    private void checkedAll() {
        inviteFriendsToken.clear();
        // The toggle reads the current checked state, so a second click undoes the first.
        if (mCheckTextView.isChecked()) {
            mCheckTextView.setChecked(false);
            inviteFriendsToken.clear();
            mAdapter.clearAllSelectedState();
        } else {
            mCheckTextView.setChecked(true);
            // Select-all covers at most the first 50 friends. With 80 friends, positions 0–49 are
            // selected and 50–79 stay unchecked.
            int len = mFriendList.size() < 50 ? mFriendList.size() : 50;
            for (int i = 0; i < len; i++) {
                inviteFriendsToken.add(mFriendList.get(i).getToken());
                mAdapter.setIsSelected(i, true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void invite() {
        // A listener is called only with a non-empty selection. It receives the live token list
        // rather than a copy.
        if (inviteFriendsToken != null &&
                inviteFriendsToken.size() > 0 && mListener != null) {
            mListener.onInvite(inviteFriendsToken);
        } else {
            ToastUtil.toastByResName(mActivity, "i1_sdk_fb_social_toast_no_choose_friend");
        }
    }

    private void updateEmptyTips() {
        // The null check never fires for this field, since it is created at declaration; an empty
        // list swaps the grid for the empty-tips text.
        if (mFriendList == null || mFriendList.size() == 0) {
            mGvInviteFriList.setVisibility(View.GONE);
            mTvFirendsEmpty.setVisibility(View.VISIBLE);
        } else {
            mGvInviteFriList.setVisibility(View.VISIBLE);
            mTvFirendsEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 更新选中好友列表
     * @param checked
     * @param token
     */
    private void updateInvitableFriendsList(boolean checked, String token){
        // remove drops only the first matching token.
        if (checked) {
            inviteFriendsToken.add(token);
        } else {
            inviteFriendsToken.remove(token);
        }
    }

    public void initView() {
        // The layout is inflated with this view as its parent, so the findViewById calls below
        // search the same tree.
        View view = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "i1_sdk_fb_social_invite_friends_layout"), this);

        mGvInviteFriList = (GridView)view.findViewById(ResourceUtils.getResourceId(mActivity, "gw_invitable_firends"));
        mTvFirendsEmpty = (TextView)view.findViewById(ResourceUtils.getResourceId(mActivity, "tv_firends_empty"));

        // The adapter is created only once, so a second initView call reuses the existing
        // selection state.
        if (mAdapter == null) {
            mAdapter = new SelectableAdapter(mActivity, mFriendList,
                    ResourceUtils.getLayoutId(mActivity, "i1_sdk_fb_social_friends_item_view")) {

                @Override
                public void convert(ViewHolder helper, Friend item, int position) {
                    //设置好友姓名
                    TextView tvFriendName = helper.getView(ResourceUtils.getResourceId(mActivity, "tv_friends_name"));
                    ImageView ivFriendAvtar = helper.getView(ResourceUtils.getResourceId(mActivity, "iv_friends_avtar"));
                    ImageLoader.getInstance(mActivity).displayImage(item.getPicture(), ivFriendAvtar);
                    tvFriendName.setText(item.getName());

                    //多选check框
                    final CheckBox checkBox = (CheckBox) helper.getView(ResourceUtils.getResourceId(mActivity, "cb_friends_selector"));
                    // Grid item views are recycled, so the checked state is restored from the
                    // adapter for every bind rather than kept on the view.
                    checkBox.setChecked(getIsSelected(position));
                    checkBox.setTag(item);
                    // View.setTag(int, Object) accepts only an application resource id as key; the
                    // checkbox's own id satisfies that.
                    final int tagKey = ResourceUtils.getResourceId(mActivity, "cb_friends_selector");
                    checkBox.setTag(tagKey, position);
                    checkBox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RiverDataMonitor.getInstance().trackViewClick(this, view);
                            Friend tag = (Friend) view.getTag();
                            // The friend and position are read back from the tags set during the
                            // latest bind, not from the captured item, so a recycled view reports
                            // the friend it currently shows.
                            int tagPosition = (Integer) view.getTag(tagKey);

                            // By the time onClick runs the CheckBox has already toggled, so
                            // isChecked gives the new state.
                            if (checkBox.isChecked()) {
                                updateInvitableFriendsList(true, tag.getToken());
                                setIsSelected(tagPosition, true);
                            } else {
                                updateInvitableFriendsList(false, tag.getToken());
                                setIsSelected(tagPosition, false);
                            }
                        }
                    });
                }
            };
        }
        mGvInviteFriList.setAdapter(mAdapter);
        updateEmptyTips();

        mInviteButton = (Button) findViewById(ResourceUtils.getResourceId(mActivity, "btn_social_invite"));
        mCheckTextView = (CheckedTextView)findViewById(ResourceUtils.getResourceId(mActivity, "ctv_select_all"));

        // Both controls send clicks to this view's onClick, which tells them apart by identity.
        mInviteButton.setOnClickListener(this);
        mCheckTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(mInviteButton)) {
            invite();
        } else if (v.equals(mCheckTextView)) {
            checkedAll();
        }
    }

    /**
     * 刷新界面
     * @param successList
     */
    public void update(List<String> successList){
        String fbId;
        // Every friend whose token matches any success token is removed, so the cost is successes
        // × friends comparisons.
        for (String successToken : successList) {
            for (Iterator iterator = mFriendList.iterator(); iterator.hasNext(); ) {
                Friend friend = (Friend) iterator.next();
                fbId = friend.getToken();
                if (successToken.equals(fbId)) {
                    iterator.remove();
                }
            }
        }

        // The whole selection is reset after removal, because positions shift and the stored flags
        // would point at other friends.
        inviteFriendsToken.clear();
        mAdapter.clearAllSelectedState();
        mCheckTextView.setChecked(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新数据
     * @param friendList
     */
    public void updateData(List<Friend> friendList) {
        // A null or empty list is ignored, so this call can never empty the grid; the previous
        // friends stay shown.
        if (friendList == null || friendList.size() <= 0) {
            return;
        }

        mFriendList.clear();
        mFriendList.addAll(friendList);
        updateEmptyTips();
        mAdapter.notifyDataSetChanged();
    }

    public interface InviteListener {
        void onInvite(List<String> friendsList);
    }
}
