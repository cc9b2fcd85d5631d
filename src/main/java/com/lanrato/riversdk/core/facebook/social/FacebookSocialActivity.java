/*
 * Runs a portrait social screen that logs the user in through the presenter, then loads profile,
 * share status, share cards and gift-feature flags from the server and swaps one content panel at
 * a time into a frame. Login must succeed before most server calls, because its result is merged
 * into mParamsBundle and every later request sends that bundle. mSocialInfo is null until the
 * basic-info request returns, and the click handlers that need it return early until then. Share
 * buttons step through statuses 1 and 2 as share and reward requests succeed. Friend lists are
 * kept in fields and refilled in place as their requests return.
 */
package com.lanrato.riversdk.core.facebook.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.model.ItemViewParams;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecordItem;
import com.lanrato.riversdk.core.facebook.social.model.ShareCard;
import com.lanrato.riversdk.core.facebook.social.model.ShareContent;
import com.lanrato.riversdk.core.facebook.social.presenter.FacebookSocialPresenter;
import com.lanrato.riversdk.core.facebook.social.view.InviteFriendView;
import com.lanrato.riversdk.core.facebook.social.view.MyRewardView;
import com.lanrato.riversdk.core.facebook.social.view.PresentView;
import com.lanrato.riversdk.core.facebook.social.view.RewardCenterView;
import com.lanrato.riversdk.core.facebook.social.view.SocialItemListView;
import com.lanrato.riversdk.core.facebook.social.web.SocialWebRequestUtil;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.util.imageloader.ImageLoader;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives clicks from the header buttons and item selections from the side list; each selection
 * is routed through showContentView by its tag string.
 */
public class FacebookSocialActivity  extends BaseActivity implements View.OnClickListener, SocialItemListView.OnItemClickCallback {
    public static final String TAG = "FacebookSocialActivity";

    /**
     * These four strings tag the side-list items and pick the panel that showContentView builds.
     */
    public static final String INVITE_FRIEND = "INVITE_FRIEND";
    public static final String REWARD_CENTER = "REWARD_CENTER";
    public static final String MY_REWARD = "MY_REWARD";
    public static final String PRESENT_GIFT = "PRESENT_GIFT";

    /**
     * Intent extra keys: PARAMS_BUNDLE holds the values sent with each server request, and
     * REQUEST_BUNDLE configures the request helper and the presenter.
     */
    public static final String PARAMS_BUNDLE = "PARAMS_BUNDLE";
    public static final String REQUEST_BUNDLE = "REQUEST_BUNDLE";

    private ImageView mIvClose;
    private ImageView mIvQuestion;
    private ImageView mIvUserAvtar;
    private ImageView mIvFBLike;
    private TextView mTvUsername;
    private TextView mTvInviteInfo;
    private SocialItemListView mLvSocialItem;
    private ImageView mIvFBShare;
    private ImageView mIvLineShare;
    private FrameLayout mFlContentArea;

    private MyRewardView mMyRewardView;

    private Bundle mParamsBundle;
    private List<ItemViewParams> mItemViewParams;
    private InviteFriendView mInviteView;
    private RewardCenterView mRewardCenterView;
    private PresentView mPresentView;

    private SocialWebRequestUtil mRequestUtil;
    private FacebookSocialPresenter mPresenter;
    //礼包信息，领取条件
    private ShareContent mSocialInfo;
    /**
     * Server time minus local time, in seconds; stays 0 if the timestamp request fails and is also
     * copied into mParamsBundle under "difference".
     */
    private long mDifferenceTime = 0;
    //LINE分享，返回结果
    private boolean mLineShareStatus = false;
    //要邀请的好友列表
    private List<Friend> mInviteFriendList = new ArrayList<Friend>();
    //奖励中心的礼包列表
    private List<RewardItem> mRewardItemList = new ArrayList<RewardItem>();
    //奖励记录列表
    private List<RewardRecordItem> mRewardRecordItemList = new ArrayList<RewardRecordItem>();
    private ShareCard mFBContent;
    private ShareCard mLineContent;
    //Present礼物的好友列表
    private List<Friend> mPresentFriendList = new ArrayList<Friend>();
    /**
     * Index of mPresentFriendList by Facebook id, rebuilt only when the friend list loads;
     * mergeList falls back on it after the list has been replaced by status entries.
     */
    private HashMap<String, Friend> mPresentFriendMap = new HashMap<String, Friend>();
    /**
     * Last can_receive and exist_function values from the red-point request; 1 means show the red
     * point or the present item.
     */
    private int mCanReceive;
    private int mExistFunstion;

    @Override
    protected void setScreenOrientation(int screenOrientation) {
        // The requested orientation is ignored and portrait is always passed up.
        super.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before init, since login and request callbacks write into them.
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "i1_sdk_fb_social_main_activity"));
        initView();
        init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is built in init, so it can still be null if the activity is torn down
        // before init finished.
        if (mPresenter != null) {
            mPresenter.onDestroy(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is set only by a successful LINE share; returning to this screen reports that
        // share to the server once, with an empty post id, and clears the flag first so a later
        // resume does not report it again.
        if (mLineShareStatus) {
            mLineShareStatus = false;
            requestServerShared(this, "", "LINE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the presenter, which handles the flows it started; this class does
        // nothing with them itself.
        super.onActivityResult(requestCode, resultCode, data);

        if (mPresenter != null) {
            mPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is tracked before dispatch, so every click is recorded even when the handler
        // below returns early.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if(v.equals(mIvClose)) {
            if (mPresenter != null) {
                mPresenter.finishActivity(this);
            }
        } else if(v.equals(mIvQuestion)) {
            // The FAQ needs the notice text from the basic-info response, so the button does
            // nothing until that response has arrived.
            if (mPresenter != null && mSocialInfo != null) {
                mPresenter.openFaq(this, mSocialInfo.getNoticeTitle(), mSocialInfo.getNoticeMessage());
            }
        } else if(v.equals(mIvFBLike)) {
            fbLike();
        } else if(v.equals(mIvFBShare)) {
            fbShare(this);
        } else if(v.equals(mIvLineShare)) {
            lineShare(this);
        }
    }

    @Override
    public void onItemClick(int index, String tag) {
        // The index is ignored; only the tag decides which panel is shown.
        showContentView(tag);
    }

    private void initView() {
        mIvClose = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_close"));
        mIvQuestion = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_question"));
        mIvUserAvtar = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_user_avtar"));
        mIvFBLike = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_fb_like"));
        mTvUsername = (TextView) findViewById(ResourceUtils.getResourceId(this, "tv_username"));
        mTvInviteInfo = (TextView) findViewById(ResourceUtils.getResourceId(this, "tv_invited_info"));
        mLvSocialItem = (SocialItemListView) findViewById(ResourceUtils.getResourceId(this, "lv_social_item"));
        mIvFBShare = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_facebook_share"));
        mIvLineShare = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_line_share"));
        mFlContentArea = (FrameLayout) findViewById(ResourceUtils.getResourceId(this, "fl_content_area"));

        // Avatar and username are display only and get no click listener.
        mIvClose.setOnClickListener(this);
        mIvQuestion.setOnClickListener(this);
        mIvFBLike.setOnClickListener(this);
        mIvFBShare.setOnClickListener(this);
        mIvLineShare.setOnClickListener(this);

        initSocialListView();
    }

    /**
     * Builds the three fixed side items; the present-gift item is appended later by
     * showPresentItem only when the server enables it.
     */
    private void initSocialListView() {
        ItemViewParams mInviteFriend = new ItemViewParams(INVITE_FRIEND, "i1_sdk_fb_social_friends_pic", "i1_sdk_fb_social_invite_friend");
        ItemViewParams mRewardCenter = new ItemViewParams(REWARD_CENTER, "i1_sdk_fb_social_awards_pic", "i1_sdk_fb_social_reward_center");
        ItemViewParams mMyReward = new ItemViewParams(MY_REWARD, "i1_sdk_fb_social_myself_pic", "i1_sdk_fb_social_reward");

        mItemViewParams = new ArrayList<>();
        mItemViewParams.add(mInviteFriend);
        mItemViewParams.add(mRewardCenter);
        mItemViewParams.add(mMyReward);

        mLvSocialItem.init(mItemViewParams);
        mLvSocialItem.setOnItemClickCallback(this);
        // Invite Friends is selected at start, but its panel is not shown until the basic-info
        // request returns and calls showContentView.
        mLvSocialItem.selectItem(INVITE_FRIEND);
    }

    /**
     * activity初始化
     */
    private void init(final Activity context) {
        Intent intent = context.getIntent();
        Bundle requestBundle = intent.getBundleExtra(REQUEST_BUNDLE);
        // mParamsBundle comes from the intent and later collects login data and the time offset;
        // every server request reads it.
        mParamsBundle = context.getIntent().getBundleExtra(PARAMS_BUNDLE);

        // The request helper must exist before the timestamp request that follows.
        mRequestUtil = new SocialWebRequestUtil(requestBundle);
        //获取平台时间
        requestServerGetTimestamp(context);

        mPresenter = new FacebookSocialPresenter(requestBundle);
        mPresenter.login(this, new RequestCallback<Bundle>() {
            @Override
            public void onSuccess(int code, Bundle param) {
                // Login values are merged into the shared bundle first, so the requests started in
                // handleInitCallback carry them.
                mParamsBundle.putAll(param);
                handleInitCallback();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure nothing else is requested; the screen stays with the empty list and
                // buttons whose handlers return early.
                ToastUtil.toastByData(context, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(context, msg);
            }
        });
    }

    /**
     * 活动初始化成功后回调
     * 设置：用户头像，用户昵称，调用平台的分享内容接口
     */
    private void handleInitCallback() {
        // The "picture" and "name" keys come from the login result merged just before.
        String imageUrl = mParamsBundle.getString("picture");
        ImageLoader.getInstance(this).displayImage(imageUrl, mIvUserAvtar);
        mTvUsername.setText(mParamsBundle.getString("name"));
        //获取平台上的礼包的分享个数，奖励个数
        requestServerInit(this);
        //获取平台的Facebook分享和Line分享信息
        requestServerGetShareContent(this);
        //获取送礼功能和好友礼物的接收状态
        requestRedPointStatus(this);
    }

    /**
     * 获取平台上的礼包的分享个数，奖励个数
     */
    private void requestServerInit(final Activity activity) {
        mRequestUtil.requestSocialBasic(activity, mParamsBundle, new RequestCallback<ShareContent>() {
            @Override
            public void onSuccess(int code, ShareContent param) {
                // The response becomes mSocialInfo, which the share, like, FAQ and invite handlers
                // need.
                handleServerInitCallback(param);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    private void handleServerInitCallback(ShareContent param) {
        //初始化
        mSocialInfo = param;
        setInviteText(param.getAcceptTotal());
        updateShareImageView("FACEBOOK", mSocialInfo.getFacebookShareStatus());
        updateShareImageView("LINE", mSocialInfo.getLineShareStatus());
        // The first panel is shown only after this response, so the invite view can use the invite
        // title and message.
        showContentView(INVITE_FRIEND);
    }

    /**
     * 设置邀请朋友数
     */
    private void setInviteText(int socialReward) {
        String str = ResourceUtils.getString(this, "i1_sdk_fb_social_invite_string");
        // For example, with 12 accepted invites the span covers characters 6 to 8, the two digits
        // of "12".
        String countStr = String.format(str, socialReward);

        String rewardCount = String.valueOf(socialReward);
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(countStr);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the number take the red color
        // too.
        spBuilder.setSpan(new ForegroundColorSpan(Color.RED), 6, 6 + rewardCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvInviteInfo.setText(spBuilder);
    }

    /**
     * 获取平台上的Line和FB分享信息内容
     */
    private void requestServerGetShareContent(final Activity activity) {
        mRequestUtil.requestShareContent(activity, mParamsBundle, new RequestCallback<ShareCard[]>() {
            @Override
            public void onSuccess(int code, ShareCard[] param) {
                // Index 0 is the Facebook card and index 1 the LINE card; until this returns, both
                // fields are null and the share handlers pass null to the presenter.
                mFBContent = param[0];
                mLineContent = param[1];
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * 根据分享类型，更新分享图片
     */
    private void updateShareImageView(String shareType, int status) {
        ImageView ivTemp = null;
        String drawableName = null;
        // Status 1 shows the "get" image and leaves the button clickable so the next tap claims
        // the reward; status 2 shows the "got" image and disables clicks; any other status keeps
        // the current image.
        if("LINE".equalsIgnoreCase(shareType)) {
            ivTemp = mIvLineShare;
            // The status is also written back into mSocialInfo, which fbShare and lineShare read
            // to choose between sharing and claiming.
            mSocialInfo.setLineShareStatus(status);
            if(status == 1) {
                drawableName = "i1_sdk_fb_social_line_get_btn";
            } else if(status == 2) {
                ivTemp.setClickable(false);
                drawableName = "i1_sdk_fb_social_line_got_btn";
            }
        } else if("FACEBOOK".equalsIgnoreCase(shareType)){
            ivTemp = mIvFBShare;
            mSocialInfo.setFacebookShareStatus(status);
            if(status == 1) {
                drawableName = "i1_sdk_fb_social_facebook_get_btn";
            } else if(status == 2) {
                ivTemp.setClickable(false);
                drawableName = "i1_sdk_fb_social_facebook_got_btn";
            }
        }

        // An unknown platform name or a status other than 1 or 2 leaves drawableName null, so
        // nothing is drawn.
        if (StringUtils.isNotEmpty(drawableName)) {
            ivTemp.setImageResource(ResourceUtils.getDrawableId(this, drawableName));
        }
    }

    /**
     * 获取时间戳，只在初始化的时候执行一次
     */
    private void requestServerGetTimestamp(final Activity activity) {
        mRequestUtil.requestServerTime(activity, mParamsBundle, new RequestCallback<Long>() {
            @Override
            public void onSuccess(int code, Long param) {
                // Both times are in whole seconds: if the server returns 1000 and the local clock
                // reads 990, the offset stored is 10.
                long localCurrentTime = System.currentTimeMillis() / 1000l;
                long curDifferVaue = param - localCurrentTime;
                mDifferenceTime = curDifferVaue;
                mParamsBundle.putLong("difference", mDifferenceTime);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * Reports the fan-page like to the server; a successful response changes nothing on screen.
     */
    private void requestServerLiked(final Activity activity) {
        mRequestUtil.requestLike(activity, mParamsBundle, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject param) {

            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * 领取奖励
     */
    private void requestServerGetReward(final Activity activity, String postId, String shareType) {
        mRequestUtil.requestReward(activity, postId, shareType, mParamsBundle, new RequestCallback<String>() {
            @Override
            public void onSuccess(int code, String param) {
                // The platform is taken from the reply, not from the shareType argument, so the
                // reply must hold "FACEBOOK" or "LINE" for any button to change.
                updateShareImageView(param, 2);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * 通知分享成功
     */
    private void requestServerShared(final Activity activity, String postId, String shareType) {
        mRequestUtil.requestShare(activity, postId, shareType, mParamsBundle, new RequestCallback<String>() {
            @Override
            public void onSuccess(int code, String param) {
                updateShareImageView(param, 1);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * Requires the basic info, which holds the fan-page URL; the like is reported before the page
     * opens, whether or not the user likes it.
     */
    private void fbLike() {
        if (mSocialInfo == null) {
            return;
        }
        requestServerLiked(this);
        // Opens the fan page through the web view helper.
        WebViewUtil.openUrl(this, mSocialInfo.getFansPage());
    }

    private void fbShare(final Activity activity) {
        if (mSocialInfo == null) {
            return;
        }
        // Status 1 means a share was already reported, so this tap claims the reward instead; post
        // id "0" is sent in place of a real post.
        if (mSocialInfo.getFacebookShareStatus() == 1) {
            requestServerGetReward(activity, "0",  "FACEBOOK");
        } else {
            mPresenter.shareToFacebook(this, mFBContent, new RequestCallback<String>() {
                @Override
                public void onSuccess(int code, String param) {
                    // The presenter's result is the Facebook post id, which is forwarded to the
                    // server as proof of the share.
                    String postId = param;
                    requestServerShared(activity, postId,  "FACEBOOK");
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.toastByData(activity, msg);
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.toastByData(activity, msg);
                }
            });
        }
    }

    private void lineShare(final Activity activity) {
        if (mSocialInfo == null) {
            return;
        }
        // Same two-step flow as fbShare, except that a successful LINE share is reported only in
        // onResume.
        if (mSocialInfo.getLineShareStatus() == 1) {
            requestServerGetReward(activity, "0",  "LINE");
        } else {
            mPresenter.shareToLine(this, mLineContent, new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(int code, Boolean param) {
                    // Only the flag is set here; the report waits until the user comes back to
                    // this activity.
                    mLineShareStatus = true;
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.toastByData(activity, msg);
                }

                @Override
                public void onFailure(int code, String msg) {
                    mLineShareStatus = false;
                    // A failure is reported as the LINE app not being found, whatever the message
                    // was.
                    ToastUtil.toastByResName(activity, "i1_sdk_fb_social_not_found_line_app");
                }
            });
        }
    }

    /**
     * Unknown tags are ignored; the reward center waits for its list response before it is shown,
     * while the other panels appear at once.
     */
    private void showContentView(String tag) {
        if (INVITE_FRIEND.equals(tag)) {
            initInviteView(this);
        } else if (REWARD_CENTER.equals(tag)) {
            requestServerRewardList(this);
        } else if (MY_REWARD.equals(tag)) {
            initMyRewardView(this);
        } else if (PRESENT_GIFT.equals(tag)) {
            initPresentView(this);
        }
    }

    private void initInviteView(final Activity activity) {
        // The view is built once and reused, and it is given the shared mInviteFriendList, which
        // loadInviteFriend refills.
        if (mInviteView == null) {
            mInviteView = new InviteFriendView(activity, mInviteFriendList, new InviteFriendView.InviteListener() {
                @Override
                public void onInvite(List<String> inviteList) {
                    requestFBInvite(activity, inviteList);
                }
            });
            mInviteView.setTag(REWARD_CENTER);
        }

        if(mFlContentArea != null) {
            // The frame holds one panel at a time, so the old one is removed before the new one is
            // added.
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(mInviteView);
        }

        // The friend list is fetched again each time the panel is shown.
        loadInviteFriend(activity);
    }

    /**
     * 加载邀请朋友列表
     */
    private void loadInviteFriend(final Activity activity) {
        mPresenter.getInvitableFriends(activity, new RequestCallback<List<Friend>>() {
            @Override
            public void onSuccess(int code, List<Friend> param) {
                // A null or empty result keeps the previous list and leaves the view as it was.
                if(param != null && param.size() > 0) {
                    mInviteFriendList.clear();
                    mInviteFriendList.addAll(param);
                    mInviteView.updateData(param);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * Sends app invites to the selected friend ids, using the invite title and message from the
     * basic-info response.
     */
    private void  requestFBInvite(final Activity activity, final List<String> inviteList) {
        if (inviteList == null || inviteList.size() == 0) {
            // With nothing selected, a toast is shown and no request is made.
            ToastUtil.toastByResName(activity, "i1_sdk_fb_social_toast_no_choose_friend");
            return;
        }

        mPresenter.inviteFriends(activity, mSocialInfo.getInviteTitle(), mSocialInfo.getInviteMessage(), inviteList, mParamsBundle, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject param) {
                if (mInviteView != null) {
                    // On success only the invited ids are passed to the view to update.
                    mInviteView.update(inviteList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    private void initMyRewardView(Activity activity) {
        // Built once and reused; its record list comes from the server each time the panel is
        // shown.
        if (mMyRewardView == null) {
            mMyRewardView = new MyRewardView(activity, mRewardRecordItemList);
            mMyRewardView.setTag(MY_REWARD);
        }

        if(mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(mMyRewardView);
        }

        requestServerRewardRecord(activity);
    }

    /**
     * 获取我的奖励记录
     */
    private void requestServerRewardRecord(final Activity activity) {
        mRequestUtil.requestRewardRecord(activity, mParamsBundle, new RequestCallback<List<RewardRecordItem>>() {
            @Override
            public void onSuccess(int code, List<RewardRecordItem> param) {
                // The response list goes to the view's updateData; the record list field given to
                // the view at construction is not refilled here.
                mMyRewardView.updateData(param);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * Refills the shared reward list in place, creates the view on first use and puts it in the
     * frame, then refreshes its progress.
     */
    private void initRewardCenter(final Activity activity, List<RewardItem> rewardList) {
        mRewardItemList.clear();
        mRewardItemList.addAll(rewardList);
        if (mRewardCenterView == null) {
            // The accepted-invite total is read only when the view is first built, so later panel
            // switches keep that first value.
            mRewardCenterView = new RewardCenterView(activity, mSocialInfo.getAcceptTotal(), mRewardItemList);
            mRewardCenterView.setTag(REWARD_CENTER);
        }

        if(mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(mRewardCenterView);
        }

        // setProgress runs after the list is refilled and the view is attached, on every visit to
        // this panel.
        mRewardCenterView.setProgress();
    }

    /**
     * 获取奖励中心的礼包列表
     */
    private void requestServerRewardList(final Activity activity) {
        mRequestUtil.requestRewardList(activity, mParamsBundle, new RequestCallback<List<RewardItem>>() {
            @Override
            public void onSuccess(int code, List<RewardItem> param) {
                initRewardCenter(activity, param);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    //Present Gift start
    private void initPresentView(final Activity activity) {
        if (mPresentView == null) {
            mPresentView = new PresentView(activity, mPresentFriendList, new PresentView.PresentListener() {
                @Override
                public void onPresent(List<String> selectedFriend) {
                    requestPresentGift(activity, selectedFriend);
                }
                @Override
                public void onReceive(List<String> receiveTokenIdList) {
                    requestReceiveGift(activity, receiveTokenIdList);
                }
            });
            // The tag stored on the view matches the present item's tag.
            mPresentView.setTag(PRESENT_GIFT);
        }

        if(mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(mPresentView);
        }

        // Each visit reloads friends, then their gift status, before the view gets data.
        loadPresentFriends(activity);
    }

    /**
     * 加载可赠送礼物的好友列表，并获取好友状态
     */
    private void loadPresentFriends(final Activity activity) {
        mPresenter.getFriends(activity, new RequestCallback<List<Friend>>() {
            @Override
            public void onSuccess(int code, List<Friend> param) {
                // A null or empty result leaves the list, the map and the status unchanged and
                // makes no status request.
                if (param != null && param.size() > 0) {
                    mPresentFriendList.clear();
                    mPresentFriendList.addAll(param);

                    // The map is rebuilt from the full friend list; later merges rely on it after
                    // mPresentFriendList has been replaced by status entries.
                    mPresentFriendMap.clear();
                    for(Friend item : mPresentFriendList) {
                        mPresentFriendMap.put(item.getFbId(), item);
                    }

                    // The status request receives the freshly loaded list, the same list just
                    // copied into mPresentFriendList.
                    requestFriendStatus(activity, param);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * 获取好友状态
     */
    private void requestFriendStatus(final Activity activity, List<Friend> friendsList) {
        mRequestUtil.requestFriendsStatus(activity, friendsList, mParamsBundle, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject param) {
                handleFriendStatus(activity, param);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * 获取好友状态的接口回调处理
     */
    private void handleFriendStatus(Activity activity, JSONObject param) {
        try {
            // A missing flag reads as 0.
            int canReceive = param.optInt("can_receive", 0);
            int canSend = param.optInt("can_send", 0);
            JSONArray array = param.optJSONArray("data");

            List<Friend> curFriendFriends = new ArrayList<Friend>();
            // Without a "data" array the merged list is empty, so the view is given no friends.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Friend friend = new Friend();
                    // Each entry's SENDER becomes the friend id and COLOR becomes the friend
                    // state.
                    friend.setFbId(object.optString("SENDER"));
                    friend.setState(object.optInt("COLOR"));
                    curFriendFriends.add(friend);
                }
            }

            mergeList(activity, curFriendFriends);

            // mPresentView is not checked for null here; it exists because this chain starts only
            // from initPresentView.
            mPresentView.updateData(canReceive, canSend, mPresentFriendList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 匹配列表，填充name和图标
     */
    private void mergeList(Activity activity, List<Friend> friendList) {
        //匹配名字
        for(int i = 0; i < friendList.size(); i++) {
            Friend item = friendList.get(i);
            String fbId = item.getFbId();
            boolean isNeedSupplement = true;

            //新有列表匹配
            for(int j = 0; j < mPresentFriendList.size(); j++) {
                Friend tempItem = mPresentFriendList.get(j);
                if (fbId.equals(tempItem.getFbId())) {
                    isNeedSupplement = false;
                    item.setName(tempItem.getName());
                    item.setPicture(tempItem.getPicture());
                    break;
                }
            }

            //查询Map匹配
            if (isNeedSupplement) {
                // The map still holds every friend from the last friend-list load, so entries
                // dropped from the list are still named.
                if (mPresentFriendMap.containsKey(fbId)) {
                    Friend tempMapItem = mPresentFriendMap.get(fbId);
                    item.setName(tempMapItem.getName());
                    item.setPicture(tempMapItem.getPicture());
                } else {
                    // An id found in neither place gets the localized unknown-friend name and the
                    // bundled default avatar.
                    item.setName(ResourceUtils.getString(activity, "i1_sdk_fb_social_unknown_friend"));
                    item.setPicture("drawable://" + ResourceUtils.getDrawableId(activity, "i1_sdk_fb_social_default_avatar"));
                }
            }
        }

        // Replaced in place, since the present view was built with this same list object.
        mPresentFriendList.clear();
        mPresentFriendList.addAll(friendList);
    }

    private void requestPresentGift(final Activity activity, List<String> selectedList) {
        mRequestUtil.requestSendGift(activity, selectedList, mParamsBundle, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject param) {
                // After sending, status is reloaded for the current list, which now holds the
                // merged status entries, not the full friend list.
                requestFriendStatus(activity, mPresentFriendList);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    private void requestReceiveGift(final Activity activity, List<String> receiveTokenIdList) {
        mRequestUtil.requestReceiveGift(activity, receiveTokenIdList, mParamsBundle, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject param) {
                // After receiving, friend status is refreshed the same way as after sending.
                requestFriendStatus(activity, mPresentFriendList);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * 获取小红点状态
     */
    private void requestRedPointStatus(final Activity activity) {
        mRequestUtil.requestRedPointStatus(activity, mParamsBundle, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject param) {
                if (param != null) {
                    // Missing keys read as 0, which hides the present item and the red point.
                    mCanReceive = param.optInt("can_receive", 0);
                    mExistFunstion = param.optInt("exist_function", 0);

                    showPresentItem(mExistFunstion, mCanReceive);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
        });
    }

    /**
     * 是否开启存在Item以及是否展示小红点，并通过接口返回结果给业务
     */
    private void showPresentItem(int existType, int canReceive) {
        if (existType == 1) {
            ItemViewParams item =new ItemViewParams(PRESENT_GIFT, "i1_sdk_fb_social_present_pic", "i1_sdk_fb_social_present_gift");
            if (canReceive == 1) {
                item.setShowRedpoint(true);
            }
            // The item is appended on every call with existType 1, so a second call would add a
            // second present item.
            mItemViewParams.add(item);
            mLvSocialItem.update(mItemViewParams);
        }

        // The callback is notified even when the feature is off, and gets canReceive as its code
        // with no data.
        BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.FB_SOCIAL);
        if (callback != null) {
            callback.onResult(canReceive, null);
        }
    }
}
