/*
 * Draws a horizontal progress bar with milestone dots, a current-position marker and a count label
 * on top of an inflated layout. setCurrentInvitedNum only stores the count. setAwardNumList stores
 * the milestones and registers a pre-draw listener, because child widths are only known after
 * layout. The listener reads both fields when the next frame is drawn, so the count must be set
 * before that frame. It sizes the fill, places the label, rebuilds the dots, positions the marker
 * and then removes itself.
 */
package com.lanrato.riversdk.core.facebook.social.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class DotProgressBar extends RelativeLayout{

    private Context mContext;

    private ImageView currentView;
    private ImageView loadingView;
    private ImageView loadingViewBg;
    private ImageView reachView;
    private TextView reachText;
    private RelativeLayout progressBarContainer;
    private List<Double> mNumList;
    private double mCurrentCount;
    private final List<ImageView> mDotViews = new ArrayList<>();

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Only this constructor enables drawing for the layout, so onDraw runs here; the
        // one-argument constructor leaves the ViewGroup default.
        setWillNotDraw(false);
        LayoutInflater.from( context ).inflate(ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_dot_progress_view"), this);
        initViewElement(context);
    }

    public DotProgressBar(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from( context ).inflate(ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_dot_progress_view"), this);
        initViewElement(context);
    }

    /**
     * Child lookups depend on the layout having already been inflated into this view, so this must
     * run after inflate.
     */
    private void initViewElement( final Context context ){
        loadingView   = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_loading"));
        loadingViewBg = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_loading_bg"));
        currentView   = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_current"));
        reachView     = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_hover"));
        reachText     = (TextView) findViewById(ResourceUtils.getResourceId(context, "tv_reach_text"));

        progressBarContainer = (RelativeLayout) findViewById(ResourceUtils.getResourceId(context, "rl_container"));
    }

    private void updateProgressBarView( ){
        ViewTreeObserver vto = loadingView.getViewTreeObserver();
        // Returning false cancels the current drawing pass. The listener removes itself only
        // inside the non-null branch, so it stays registered while mNumList is null.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mNumList != null) {
                    int progressBgWidth = loadingViewBg.getWidth();
                    int reachViewWidth = reachView.getWidth();
                    int currentViewWidth = currentView.getWidth();
                    int textWidth = reachText.getWidth();

                    // The last element is taken as the maximum; an empty list makes get(-1) throw.
                    double maxAwardNum = mNumList.get(mNumList.size() - 1);
                    // Example: a count of 3 with a maximum of 10 on a 300 px background gives lv
                    // 0.3 and a fill 90 px wide.
                    double lv = mCurrentCount/maxAwardNum;
                    ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
                    double loadingWidth = lv * progressBgWidth;
                    lp.width = (int) loadingWidth;

                    loadingView.setLayoutParams(lp);
                    loadingView.setVisibility(VISIBLE);
                    reachText.setText(String.valueOf((int) mCurrentCount) + "人");

                    //文字超出进度条右侧时靠右对齐，否则居中于进度末端
                    int halfTextWidth = textWidth / 2;
                    // Example: background 300, fill 290 and label 40 give 290 + 20 >= 300, so the
                    // label's x is 260. With a fill of 90 the label is centred at 90 - 20 = 70.
                    if (loadingWidth + halfTextWidth >= progressBgWidth) {
                        reachText.setX(progressBgWidth - textWidth);
                    } else {
                        reachText.setX(lp.width - halfTextWidth);
                    }

                    boolean flag = false;
                    // Dots from an earlier call are removed first, so repeated setAwardNumList
                    // calls do not pile up extra images.
                    for( ImageView oldDot : mDotViews ){
                        progressBarContainer.removeView(oldDot);
                    }
                    mDotViews.clear();
                    for( Double num:mNumList ){
                        // Dots use maximum + 1 as the denominator while the fill uses the maximum.
                        // With a maximum of 10 and width 300, the last dot sits near 272 px rather
                        // than at the end.
                        double o = (double)num/(maxAwardNum + 1);
                        ImageView reachImageView = new ImageView(mContext);
                        // Milestones below the count and one equal to it both get the hover image;
                        // only an exact match sets flag, which later shows the marker.
                        if( num < mCurrentCount ){
                            reachImageView.setImageResource( ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_hover") );
                        }else if( num > mCurrentCount ){
                            reachImageView.setImageResource( ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_unreach") );
                        }else if( num == mCurrentCount) {
                            flag = true;
                            reachImageView.setImageResource( ResourceUtils.getDrawableId(mContext, "i1_sdk_fb_social_progressbar_dot_hover") );
                        }
                        RelativeLayout.LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        param.addRule(RelativeLayout.CENTER_VERTICAL);
                        reachImageView.setLayoutParams( param );

                        //校准位置（ImageView的一半）
                        reachImageView.setX((int)(o * progressBgWidth) - reachViewWidth/2);
                        // Inserting at index 3 needs at least three existing children in the
                        // container, otherwise ViewGroup throws; the index places the dots at a
                        // fixed depth among the layout's own views.
                        progressBarContainer.addView(reachImageView, 3);
                        mDotViews.add(reachImageView);
                    }
                    // A zero count hides both the marker and the label, while the fill is set to
                    // zero width above.
                    if( mCurrentCount == 0 ) {
                        currentView.setVisibility(INVISIBLE);
                        reachText.setVisibility(INVISIBLE);
                    }else {
                        // The marker uses the same maximum + 1 scale as the dots, so it lands
                        // centred on the dot whose value equals the count.
                        double cv = mCurrentCount/(maxAwardNum + 1);
                        currentView.setX((int) (cv * progressBgWidth) - currentViewWidth / 2);

                        if (flag) {
                            currentView.setVisibility(VISIBLE);
                        } else {
                            currentView.setVisibility(GONE);
                        }
                    }
                    // Removing the listener stops the layout from rerunning on every frame; the
                    // next setAwardNumList call registers a fresh one.
                    loadingView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progressBgWidth = loadingViewBg.getWidth();
    }

    /**
     * Any earlier listener still registered here will also run on the next draw.
     */
    public void setAwardNumList(List<Double> numList){
        mNumList = numList;
        updateProgressBarView();
    }

    /**
     * No redraw is triggered here; the value takes effect on the next pre-draw pass that
     * setAwardNumList schedules.
     */
    public void setCurrentInvitedNum(int currentInvitedNum){
        mCurrentCount = currentInvitedNum;
    }
}
