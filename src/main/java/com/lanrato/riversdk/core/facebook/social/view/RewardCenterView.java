/*
 * Shows a grid of reward tiers together with a dot progress bar of accepted invites. The
 * constructor copies the given reward items into its own list and derives each item's target count
 * as a double for the progress bar. It then inflates the layout and binds a CommonAdapter over
 * that same list. updateData refills this list in place rather than reassigning it, recomputes the
 * targets and notifies the adapter. setProgress pushes the accept count and the targets to the
 * bar, which it finds in the inflated layout.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.adapter.CommonAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.ArrayList;
import java.util.List;

public class RewardCenterView extends BaseView implements AdapterView.OnItemClickListener {

    /**
     * Accepted count given at construction; only setProgress reads it, as the bar's current value,
     * and updateData never changes it.
     */
    private int mAcceptNum = 0;
    private Context mContext;
    private View mRewardCenterArea;
    private GridView mRewardsView;
    /**
     * Target counts in the same order as mRewardList, as doubles; items with targets 1, 3 and 5
     * give [1.0, 3.0, 5.0].
     */
    private List<Double> mDataList = new ArrayList<>();
    private CommonAdapter<RewardItem> mAdapter;
    private List<RewardItem> mRewardList = new ArrayList<>();

    public RewardCenterView(Context context, int acceptNum, List<RewardItem> rewardItemList) {
        super(context);
        this.mContext = context;
        this.mAcceptNum = acceptNum;
        // rewardItemList must be non-null here; unlike updateData, the constructor has no null or
        // empty guard.
        mRewardList.clear();
        mRewardList.addAll(rewardItemList);
        initDoubleList();
        initView();
    }

    private void initDoubleList() {
        mDataList.clear();
        for (RewardItem rewardItem : mRewardList) {
            mDataList.add((double) rewardItem.getTargetCount());
        }

    }

    private void initView() {
        // With this view as root, the layout is attached to it, and the returned view is this view
        // itself.
        mRewardCenterArea = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_rewards_center_layout"), this);
        mRewardsView = mRewardCenterArea.findViewById(ResourceUtils.getResourceId(mContext, "gw_rewards"));
        mAdapter = new CommonAdapter<RewardItem>(mContext, mRewardList, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_reward_item_view")) {
            @Override
            public void convert(ViewHolder helper, RewardItem item, int position) {
                TextView tvRewardContent = (TextView) helper.getView(ResourceUtils.getResourceId(mContext, "tv_reward_content"));
                TextView tvTargetContent = (TextView) helper.getView(ResourceUtils.getResourceId(mContext, "tv_target_content"));
                ImageView ivRewardChecked = (ImageView) helper.getView(ResourceUtils.getResourceId(mContext, "iv_reward_checked"));
                ImageView ivRewardGot = (ImageView) helper.getView(ResourceUtils.getResourceId(mContext, "iv_reward_got"));

                // Every whitespace character becomes a line break, so "Gold Coin x10" renders on
                // three lines.
                tvRewardContent.setText(item.getName().replaceAll("\\s", "\n"));
                tvTargetContent.setText(item.getRewardText().replaceAll("\\s", "\n"));
                int rewardState = item.getRewardState();

                // State 0 hides both marks, 1 shows only the check, and 2 shows both the check and
                // the got mark; any other value leaves both icons as they currently are.
                switch (rewardState) {
                    case 0:
                        ivRewardChecked.setVisibility(GONE);
                        ivRewardGot.setVisibility(GONE);
                        break;
                    case 1:
                        ivRewardChecked.setVisibility(VISIBLE);
                        ivRewardGot.setVisibility(GONE);
                        break;
                    case 2:
                        ivRewardChecked.setVisibility(VISIBLE);
                        ivRewardGot.setVisibility(VISIBLE);
                        break;
                }
            }
        };
        mRewardsView.setAdapter(mAdapter);
        mRewardsView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RewardItem rewardItem = mRewardList.get(position);
    }

    @Override
    public void onClick(View v) {
        // Only records the click with the data monitor; it takes no other action.
        RiverDataMonitor.getInstance().trackViewClick(this,  v);
    }


    /**
     * The bar is looked up by name on each call. Call this again after updateData, because the bar
     * is not redrawn with the new targets otherwise.
     */
    public void setProgress() {
        DotProgressBar progressBar = mRewardCenterArea.findViewById(ResourceUtils.getResourceId(mContext, "progressbar_dot"));
        progressBar.setCurrentInvitedNum(mAcceptNum);
        progressBar.setAwardNumList(mDataList);
        progressBar.invalidate();
    }

    public void updateData(List<RewardItem> rewardItemList) {
        // A null or empty list is ignored and the previous rewards stay shown. Otherwise the list
        // is refilled, the targets are recomputed and the grid is refreshed.
        if (rewardItemList != null && rewardItemList.size() > 0) {
            mRewardList.clear();
            mRewardList.addAll(rewardItemList);
            initDoubleList();
            mAdapter.notifyDataSetChanged();
        }
    }

}
