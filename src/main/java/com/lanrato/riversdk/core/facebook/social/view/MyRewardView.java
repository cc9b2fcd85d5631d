/*
 * Shows the player's reward records in a list, one row each for date, name, reward type and
 * status. The records are copied into a list that also backs the adapter, so updateData swaps its
 * contents and refreshes the rows in place. Tapping a row whose reward type is 2 copies that row's
 * status text to the clipboard and shows a toast; other rows do nothing.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecordItem;
import com.lanrato.riversdk.core.facebook.social.adapter.CommonAdapter;
import com.lanrato.riversdk.core.facebook.social.adapter.ViewHolder;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖励页
 */
public class MyRewardView extends BaseView {
    private ListView mRewardsView;
    private CommonAdapter<RewardRecordItem> mAdapter;
    /**
     * This list is the adapter's backing list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<RewardRecordItem> mRewardRecordItemList = new ArrayList<RewardRecordItem>();
    private Context mContext;

    public MyRewardView(Context context, List<RewardRecordItem> rewardRecordItemList) {
        super(context);
        mContext = context;
        mRewardRecordItemList.clear();
        mRewardRecordItemList.addAll(rewardRecordItemList);
        initView();
    }

    public void initView(){
        View view = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_rewards_myself_layout"), this);

        mRewardsView = (ListView)view.findViewById(ResourceUtils.getResourceId(mContext, "lv_my_rewards"));

        // Each bind writes all four text fields, so a recycled row never shows values left from
        // another record.
        mAdapter = new CommonAdapter<RewardRecordItem>(mContext, mRewardRecordItemList,
                ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_myreward_item_view")) {
            @Override
            public void convert(ViewHolder helper, RewardRecordItem item, int position) {
                //日期
                TextView tvTime = helper.getView(ResourceUtils.getResourceId(context, "tv_time"));
                tvTime.setText(item.getDate());

                //名称
                TextView tvName = helper.getView(ResourceUtils.getResourceId(context, "tv_name"));
                tvName.setText(item.getName());

                //获得类型
                TextView tvGotType = helper.getView(ResourceUtils.getResourceId(context, "tv_gottype"));
                tvGotType.setText(item.getRewardTypeDisplay());

                //状态
                TextView tvStatus = helper.getView(ResourceUtils.getResourceId(context, "tv_status"));
                tvStatus.setText(item.getStateDisplay());
            }
        };

        mRewardsView.setAdapter(mAdapter);
        //列表item点击时，类型为2的奖励复制序列号
        mRewardsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The list has no header rows, so the click position indexes the backing list
                // directly.
                RewardRecordItem item = mRewardRecordItemList.get(position);
                if(item.getRewardType() == 2){
                    // The copied text is the same string shown in the row's status column.
                    String serial = item.getStateDisplay();
                    ActivityUtils.copyToClipboard(mContext, serial);
                    ToastUtil.toastByResName(mContext, "i1_sdk_fb_social_copy_serial_num_success");
                }
            }
        });
    }

    public void updateData(List<RewardRecordItem> rewardRecordItems){
        // This field is never null, so the check always passes; a null argument would make addAll
        // throw.
        if( mRewardRecordItemList != null ){
            mRewardRecordItemList.clear();
            mRewardRecordItemList.addAll(rewardRecordItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
    }
}
