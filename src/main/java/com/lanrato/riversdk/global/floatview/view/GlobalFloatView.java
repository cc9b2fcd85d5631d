/*
 * Shows a draggable floating logo over an Activity, inside a full-size FrameLayout container in
 * the window's decor view, plus a hidden bar that acts as a drop zone for hiding the logo. Every
 * positioning path reads and rewrites the leftMargin and topMargin of the one mFloatViewParams
 * object, then reapplies it with setLayoutParams. On release the logo snaps to the left or right
 * edge and its margins are saved to preferences. A shared Handler then fires clingBoundaryRunnable
 * after TIME milliseconds to put the logo into its edge state. show and hide start and stop a size
 * watcher on the activity content view and that timer, and on API 28+ in landscape with a display
 * cutout an orientation listener moves the logo between sides.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.floatmanager.presenter.FloatPresenter;
import com.lanrato.riversdk.core.floatmanager.watcher.SizeChangeListener;
import com.lanrato.riversdk.core.floatmanager.watcher.ViewSizeWatcher;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.view.FloatLogo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.floatview.menu.FloatMenuPresenter;

import java.util.List;

/**
 * @Description 浮标视图
 */
public class GlobalFloatView extends FrameLayout implements SizeChangeListener {
    public static final String TAG = "GlobalFloatView";

    private FrameLayout mRootView;
    private Activity mActivity;
    private ViewGroup mActivityContentView;
    /**
     * Size of the activity content area, swapped when needed so width matches the current
     * orientation; mScreenWidth is also overwritten by onViewSizeChanged.
     */
    private int mScreenWidth;
    private int mScreenHeigh;

    /**
     * Latest raw touch coordinates, written at the top of every onTouchEvent call and read by
     * updateViewPosition.
     */
    private float mNowX;
    private float mNowY;
    /**
     * Raw coordinates at ACTION_DOWN, used both as the drag origin and for the click-versus-drag
     * test on release.
     */
    private float mTouchStartX = -1;
    private float mTouchStartY;
    /**
     * Vertical range of the last moveLogo animation; -1 means nothing to replay, and ACTION_MOVE
     * resets both to -1.
     */
    private int mMoveStartY = -1;
    private int mMoveEndY = -1;
    /* 是否正在移动 */
    private boolean mIsMove = false;
    /* 是否已经贴边 */
    private boolean mIsCling = false;
    /* 是否处于显示状态 */
    private boolean mIsShowing = false;
    /**
     * UP_DISTANCE is the pixel tolerance for treating a release as a click; TIME is the delay in
     * milliseconds before the edge runnable fires.
     */
    private static final int MOVE_DISTANCE = 20;
    private static final int UP_DISTANCE = 10;
    private static final int TIME = 5000;
    private static final int LONG_TIME = 10000;
    private FunctionInfo mFunctionInfo;
    private FloatLogo mFloatLogo;
    private GlobalHiddenBar mHiddenBar;
    private FloatPresenter mPresenter;
    /**
     * Static and shared by all instances, so each constructor that takes a FunctionInfo overwrites
     * it for every instance.
     */
    public static float RADIUS = 100f;
    /**
     * 1 左侧，2 右侧
     */
    private int mPosition = 1;
    /**
     * Created once for the class with the looper of the thread that loads it, and shared by every
     * instance; removeCallbacks calls only ever target clingBoundaryRunnable.
     */
    private static Handler handler = new Handler();
    /**
     * The single LayoutParams that holds the logo position; methods mutate its margins in place
     * and must call setLayoutParams for the change to show.
     */
    private FrameLayout.LayoutParams mFloatViewParams;
    /**
     * Margins captured at ACTION_DOWN; the drag offset is added to these rather than to the live
     * margins.
     */
    int initLeftMargin, initTopMargin;
    private ViewSizeWatcher mWatcher;

    /**
     * Becomes true only when judgeNeedAdaptNorchScreen finds a cutout in landscape on API 28+;
     * needAdjustToLeft and needAdjustToRight return false while it is false.
     */
    private boolean needAdaptNorchScreen;
    private OrientationEventListener orientationEventListener;

    /**
     * Leaves every field unset and adds no views.
     */
    public GlobalFloatView(Activity context) {
        super(context);
    }

    /**
     * The order matters: initView hides the view, getSreenSize must fill the screen size, and only
     * then can addAllViews place the logo.
     */
    public GlobalFloatView(Activity context, FunctionInfo functionInfo) {
        super(context);
        LogHelper.e(TAG, "FloatView functionInfo=" + StringUtils.toText(functionInfo));
        mActivity = context;
        mFunctionInfo = functionInfo;
        // 110 dp converted to pixels, for example 330 px at a density of 3.
        RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
        mPresenter = new FloatMenuPresenter();
        initView();
        getSreenSize();
        addAllViews();
    }

    /**
     * Creates at most one watcher, and only after getSreenSize has found the content view; size
     * changes then arrive in onViewSizeChanged.
     */
    private void initWatcher() {
        if (mWatcher == null && mActivityContentView != null) {
            mWatcher = new ViewSizeWatcher(mActivityContentView);
            mWatcher.setListener(this);
            mWatcher.start();
        }
    }

    private void disposeWatcher() {
        if (mWatcher != null) {
            mWatcher.dispose();
            mWatcher = null;
        }
    }

    /**
     * The container must exist before the cutout check and before the hidden bar is added. The bar
     * is added before this view, so the FrameLayout draws the logo above it. Initial side: with a
     * screen width of 1080 and a saved X of 300, 300 <= 540 gives side 1 unless a left cutout
     * forces side 2.
     */
    private void addAllViews() {
        mRootView = getFloatViewContentView((FrameLayout)mActivity.getWindow().getDecorView());
        judgeNeedAdaptNorchScreen();
        initHiddenBar();
        mFloatViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRootView.addView(this, mFloatViewParams);
        initLogo();
        setFloatViewPostition(ApplicationPrefUtils.getIntInFile(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_X_POSITION", 0) <= (mScreenWidth / 2) && !needAdjustToRight() ? 1 : 2);
    }

    /**
     * Looks the container up by id first, so repeated calls reuse one container. A new one gets
     * top and bottom margins for a visible status bar and navigation bar, so logo margins are
     * measured inside those bars.
     */
    private FrameLayout getFloatViewContentView(FrameLayout decorView) {
        FrameLayout contentView = decorView.findViewById(ResourceUtils.getResourceId(mActivity, "g1_floatview_contentview_id"));
        if (contentView != null) {
            return contentView;
        }
        contentView = new FrameLayout(mActivity);
        contentView.setId(ResourceUtils.getResourceId(mActivity, "g1_floatview_contentview_id"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (DisPlayUtil.isStatusBarVisible(mActivity)) {
            params.topMargin = DisPlayUtil.getStatusHeight(mActivity);
        }
        if (DisPlayUtil.isSupportNavBar(mActivity) && DisPlayUtil.isNavBarVisible(mActivity)) {
            params.bottomMargin = DisPlayUtil.getNavBarHeight(mActivity);
        }
        contentView.setLayoutParams(params);
        decorView.addView(contentView);
        return contentView;
    }

    /**
     * If the content view reports 1920x1080 while the screen is portrait, the values are swapped
     * to width 1080 and height 1920. Any exception falls back to the real screen size from
     * DisPlayUtil.
     */
    private void getSreenSize() {
        try {
            mActivityContentView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            int width = mActivityContentView.getWidth();
            int height = mActivityContentView.getHeight();
            boolean isPortrait = DisPlayUtil.isScreenPortrait(mActivity);
            //宽高与屏幕方向不符时交换宽高
            if (isPortrait == false && width < height) {
                mScreenWidth = height;
                mScreenHeigh = width;

            } else if (isPortrait && width > height) {
                mScreenWidth = height;
                mScreenHeigh = width;
            } else {
                mScreenWidth = width;
                mScreenHeigh = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getSreenSize error:" + e.getMessage());
            int[] screen = DisPlayUtil.getRealScreenSize(mActivity);
            mScreenWidth = screen[0];
            mScreenHeigh = screen[1];
        }
    }

    /**
     * The bar spans the full width, starts GONE, and is shown only while a drag is in progress.
     */
    private void initHiddenBar() {
        mHiddenBar = new GlobalHiddenBar(mActivity);
        FrameLayout.LayoutParams hiddenLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRootView.addView(mHiddenBar, hiddenLayoutParams);
        mHiddenBar.setVisibility(GONE);
    }

    /**
     * Needs a non-null mFunctionInfo for the icon URL; the logo becomes this view's child, so its
     * size drives this view's wrap_content size.
     */
    private void initLogo() {
        mFloatLogo = new FloatLogo.Builder()
                .setLogoResName("g1_sdk_floatview_logo")
                .setLogoParams(50)
                .setHideLeftLogoResName("g1_sdk_floatview_logo_hide_left")
                .setHideRightLogoResName("g1_sdk_floatview_logo_hide_right")
                .setRedPointPicResName("g1_sdk_floatview_redpoint")
                .setRedPointMargin(5)
                .setRedPointParams(7)
                .setLogoImgUrl(mFunctionInfo.getSdk_icon())
                .build(mActivity);
        addView(mFloatLogo);
    }

    /**
     * Stays GONE until show is called.
     */
    private void initView() {
        setVisibility(GONE);
    }

    /**
     * Posted by show, timerAgain and onConfigurationChanged, and removed by removeRunnable on
     * touch, hide and destory.
     */
    protected Runnable clingBoundaryRunnable = new Runnable() {
        @Override
        public void run() {
            suspendClingBoundary();
        }
    };

    /**
     * Splits at half the width: with width 1080, a leftMargin of 539 gives side 1 and 540 gives
     * side 2.
     */
    private void judgeLogoPosition() {
        if ((mScreenWidth / 2) > mFloatViewParams.leftMargin) {
            mPosition = 1;//移动到左边
        } else {
            mPosition = 2;//移动到右边
        }
    }

    /**
     * Drop-zone test: the left margin must lie within the hidden area's width centred on the
     * screen middle, and the top margin within the area's height. For example, width 1080 and area
     * width 200 accept left margins 440 to 640. A hit hides the view, flags the manager and
     * reports a statistic, and returning true makes onTouchEvent skip snapping and the click.
     */
    private boolean isHideLogo() {
        if (mFloatViewParams.leftMargin >= (mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2)
                && mFloatViewParams.leftMargin <= (mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2)
                && mFloatViewParams.topMargin >= 0
                && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()) {
            hide();
            FloatViewManager.getInstance().setLogoHidden(true);
            if (mPresenter != null) {
                mPresenter.statisticClick(mActivity, "1", "隐藏图标", "hide_window");
            }
            return true;
        }
        return false;
    }

    private void hideBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(GONE);
        }
    }

    /**
     * Uses the same rectangle as isHideLogo, so the bar background is on exactly when releasing
     * now would hide the logo.
     */
    private void showBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(VISIBLE);
            setHiddenBarTopMarginIfNeed();
            if (mFloatViewParams.leftMargin >= (mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2)
                    && mFloatViewParams.leftMargin <= (mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2)
                    && mFloatViewParams.topMargin >= 0
                    && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()) {
                mHiddenBar.showBackground();
            } else {
                mHiddenBar.hideBackground();
            }
        }
    }

    /**
     * Cancels the edge timer and disables the orientation listener, but does not remove this view
     * from its container.
     */
    public void destory() {
        clearAnimation();
        mFloatLogo.clearAnimation();
        mHiddenBar.clearAnimation();
        mIsMove = false;
        mIsCling = false;
        mIsShowing = false;
        mFloatLogo = null;
        mHiddenBar = null;
        mFunctionInfo = null;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        removeRunnable();
    }

    public void setFunctionInfo(FunctionInfo functionInfo) {
        mFunctionInfo = functionInfo;
    }

    /**
     * 点击LOGO触发的事件
     */
    public void handleLogoClick() {
        if (mIsCling) {
            mIsCling = false;
            mFloatLogo.setState(1);
        } else {
            if (mPresenter != null) {
                //上报交互点击事件
                RiverDataMonitor.getInstance().trackViewClick(this, this);
                mPresenter.openGameHelper(mActivity, mFunctionInfo);
            }
        }
    }

    public void removeRunnable() {
        handler.removeCallbacks(clingBoundaryRunnable);
    }

    /**
     * 贴边处理，包含初始时显示和旋转屏幕自动贴的时候
     */
    private void suspendClingBoundary() {
        if (mFloatLogo != null) {
            if (mPosition == 1) {
                mFloatLogo.setState(2);
            } else if (mPosition == 2) {
                mFloatLogo.setState(3);
            }
            mFloatLogo.refresh(mPosition);
        }
        setLayoutParams(mFloatViewParams);
        mIsCling = true;
    }

    /**
     * 移动结束后吸附到左右边缘
     */
    public void suspendMoveEnd() {
        if (needAdjustToRight()) {
            int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
            mFloatViewParams.leftMargin = mScreenWidth - width;
            mIsCling = false;
            mPosition = 2;
            mFloatLogo.setState(1);
            mFloatLogo.refresh(mPosition);
        } else if (needAdjustToLeft() || mScreenWidth / 2 > mFloatViewParams.leftMargin) {
            mFloatViewParams.leftMargin = 0;
            mIsCling = false;
            mPosition = 1;
            mFloatLogo.setState(1);
            mFloatLogo.refresh(mPosition);
        } else {
            int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
            mFloatViewParams.leftMargin = mScreenWidth - width;
        }
        setLayoutParams(mFloatViewParams);
        timerAgain();
        saveMovePostion();

    }

    /**
     * A right safe inset means the cutout is on the right, so the logo goes left. Any exception,
     * such as missing insets, is swallowed and yields false.
     */
    private boolean needAdjustToLeft() {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                DisplayCutout dc = getRootWindowInsets().getDisplayCutout();
                if (needAdaptNorchScreen && dc.getSafeInsetRight() > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Mirror of needAdjustToLeft: a left safe inset sends the logo to the right edge.
     */
    private boolean needAdjustToRight() {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                DisplayCutout dc = getRootWindowInsets().getDisplayCutout();
                if (needAdaptNorchScreen && dc.getSafeInsetLeft() > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Read back by addAllViews and setFloatViewPostition when a float view is next created.
     */
    private void saveMovePostion() {
        ApplicationPrefUtils.putIntInFile(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_X_POSITION", mFloatViewParams.leftMargin);
        ApplicationPrefUtils.putIntInFile(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_Y_POSITION", mFloatViewParams.topMargin);
    }

    /**
     * 重新开始贴边定时器
     */
    private void timerAgain() {
        if (handler != null) {
            handler.removeCallbacks(clingBoundaryRunnable);
            handler.postDelayed(clingBoundaryRunnable, TIME);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mNowX = event.getRawX();
        mNowY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeRunnable();
                mIsMove = false;
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                initLeftMargin = mFloatViewParams.leftMargin;
                initTopMargin = mFloatViewParams.topMargin;
                break;
            // A cancelled gesture is handled like a release, so it still snaps and can count as a
            // click.
            case MotionEvent.ACTION_CANCEL://系统终止触摸事件时会调用。
            case MotionEvent.ACTION_UP:
                judgeLogoPosition();
                //如果是隐藏图标
                if (isHideLogo()) {
                    return true;
                }
                suspendMoveEnd();
                hideBar();
                mIsMove = false;
                // Down at (100,200) and up at (105,208) moves at most 10 px on each axis, so it
                // counts as a click.
                if (!isOverSmallDistance(event)) {
                    handleLogoClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any drag discards a pending moveLogo replay, so show will not move the logo back
                // afterwards.
                mMoveStartY = -1;
                mMoveEndY = -1;
                showBar();
                //如果当前移动是贴边后移动的，则把图标变成正常态
                mFloatLogo.setState(1);
                mIsMove = true;
                updateViewPosition();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 是否超出点击的距离
     */
    private boolean isOverSmallDistance(MotionEvent event) {
        if (Math.abs(event.getRawX() - mTouchStartX) > UP_DISTANCE ||
                Math.abs(event.getRawY() - mTouchStartY) > UP_DISTANCE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With an initial left margin of 0, a start X of 50 and a current X of 250, the new left
     * margin is 200 before clamping.
     */
    private void updateViewPosition() {
        mFloatViewParams.leftMargin = (int) (mNowX - mTouchStartX) + initLeftMargin;
        mFloatViewParams.topMargin = (int) (mNowY - mTouchStartY) + initTopMargin;
        viewMoveRestrict();
        setLayoutParams(mFloatViewParams);
    }

    /**
     * 移动区域限制
     */
    private void viewMoveRestrict() {
        int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());

        if (mFloatViewParams.leftMargin > mScreenWidth - width) {
            mFloatViewParams.leftMargin = mScreenWidth - width;
        } else if (mFloatViewParams.leftMargin <= 0) {
            mFloatViewParams.leftMargin = 0;
        }

        if (mFloatViewParams.topMargin >= mScreenHeigh - width) {
            mFloatViewParams.topMargin = mScreenHeigh - width;
        } else if (mFloatViewParams.topMargin <= 0) {
            mFloatViewParams.topMargin = 0;
        }
    }

    /**
     * Values other than 1 and 2 are ignored. Y comes from preferences, or is centred by default:
     * height 1920 and size 150 give 885. Side 2 forces the right edge, while side 1 keeps the
     * saved X.
     */
    private void setFloatViewPostition(int position) {
        if (position != 1 && position != 2) {
            return;
        }
        int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
        int defaultTopMargin = (mScreenHeigh - width) / 2;

        final int xPosition = ApplicationPrefUtils.getIntInFile(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_X_POSITION", 0);
        final int yPosition = ApplicationPrefUtils.getIntInFile(mActivity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_Y_POSITION", defaultTopMargin);

        mFloatViewParams.leftMargin = xPosition;
        mFloatViewParams.topMargin = yPosition;
        if (position == 1) {
            mFloatViewParams.leftMargin = xPosition;
        } else if (position == 2) {
            mFloatViewParams.leftMargin = mScreenWidth - width;
        }
        // The edge icon is switched only when the logo is already in edge state and the side
        // actually changes.
        if (mIsCling && mPosition != position) {
            if (position == 1) {
                mFloatLogo.setState(2);
            } else {
                mFloatLogo.setState(3);
            }
            mFloatLogo.refresh(position);
        }
        mPosition = position;
        setLayoutParams(mFloatViewParams);
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * mIsShowing changes only here and in destory; show and hide leave it alone, yet
     * onViewSizeChanged depends on it.
     */
    public void setShowing(boolean showing) {
        mIsShowing = showing;
    }

    /**
     * 显示
     */
    public void show() {
        removeRunnable();
        setVisibility(VISIBLE);
        if (mFloatLogo != null) {
            setLogoRedPointState();
            mFloatLogo.setState(1);
            mIsCling = false;
            mFloatLogo.show();
        }
        handler.postDelayed(clingBoundaryRunnable, TIME);
        initWatcher();
        if (mMoveStartY != -1 && mMoveEndY != -1) {
            moveLogo(mMoveEndY, mMoveStartY, false);
            mMoveStartY = mMoveEndY = -1;
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        LogHelper.e(TAG, "----------------hide-----------------");
        hideBar();
        removeRunnable();
        mIsMove = false;
        setVisibility(GONE);
        if (mFloatLogo != null) {
            mFloatLogo.hide();
        }
        disposeWatcher();
    }

    /**
     * Animates topMargin from start to end over 800 ms and records the range for show to reverse.
     * For example, moveLogo(100, 400, true) moves the logo down; a later show runs moveLogo(400,
     * 100, false). On the last frame, with the flag set and the logo in edge state, it returns to
     * state 1.
     */
    public void moveLogo(int startMargin, final int endMargin, boolean needHideRedPoint) {
        mMoveStartY = startMargin;
        mMoveEndY = endMargin;
        final boolean clingOnEnd = needHideRedPoint;
        ValueAnimator animator = ValueAnimator.ofInt(startMargin, endMargin);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mFloatLogo != null) {
                    int margin = (Integer) animation.getAnimatedValue();
                    mFloatViewParams.topMargin = margin;
                    GlobalFloatView.this.setLayoutParams(mFloatViewParams);
                    if (margin == endMargin && clingOnEnd && mIsCling) {
                        mIsCling = false;
                        mFloatLogo.setState(1);
                    }
                }

            }
        });
        animator.setDuration(800L);
        animator.setTarget(this);
        animator.start();
    }

    /**
     * Does nothing while the manager suppresses the view or after destory. Otherwise it
     * re-measures the screen and keeps side 2 on the right edge.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.d(TAG, "onConfigurationChanged");
        if (FloatViewManager.getInstance().isSuppressed()) {
            return;
        }
        if (mFloatLogo == null) {
            return;
        }
        show();
        // Cancels the runnable show just posted, so the only pending one is the one posted after
        // repositioning.
        removeRunnable();
        getSreenSize();
        int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());

        int leftMargin = mFloatViewParams.leftMargin;
        int topMargin = mFloatViewParams.topMargin;

        // Clamped only when past the new height: height 1080, top 1500 and size 150 give 930.
        if (topMargin > mScreenHeigh) {
            topMargin = mScreenHeigh - width;
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mPosition == 2) {
                    mFloatViewParams.leftMargin = mScreenWidth - width;
                    mFloatViewParams.topMargin = topMargin;
                } else {
                    mFloatViewParams.leftMargin = leftMargin;
                    mFloatViewParams.topMargin = topMargin;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mPosition == 2) {
                    mFloatViewParams.leftMargin = mScreenWidth - width;
                    mFloatViewParams.topMargin = topMargin;
                } else {
                    mFloatViewParams.leftMargin = leftMargin;
                    mFloatViewParams.topMargin = topMargin;
                }
                break;
        }
        setLayoutParams(mFloatViewParams);
        handler.postDelayed(clingBoundaryRunnable, TIME);
    }

    /**
     * 设置LOGO的小红点状态
     */
    private void setLogoRedPointState() {
        if (mPresenter != null) {
            if (mPresenter.hasRedPoint(mFunctionInfo)) {
                mFloatLogo.setRedPointState(true);
            } else {
                mFloatLogo.setRedPointState(false);
            }
        } else {
            mFloatLogo.setRedPointState(false);
        }
    }

    @Override
    public void onViewSizeChanged(View view, int width, int height) {
        mScreenWidth = width;
        if (!mIsShowing) {
            return;
        }
        suspendMoveEnd();
    }

    /**
     * Only in portrait on API 28+: if the hide view's screen position falls inside the first
     * cutout rectangle, the bar's top margin takes the top safe inset. A position of 0 on either
     * axis returns early.
     */
    private void setHiddenBarTopMarginIfNeed() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHiddenBar.getLayoutParams();
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        if (!DisPlayUtil.isScreenPortrait(mActivity)) {
            return;
        }
        
        WindowInsets insets = mRootView.getRootWindowInsets();
        if (insets == null) {
            return;
        }

        DisplayCutout dc = insets.getDisplayCutout();
        if (dc == null) {
            return;
        }

        List<Rect> rects = dc.getBoundingRects();
        if (rects == null || rects.size() == 0) {
            return;
        }

        View view = mHiddenBar.getHideView();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (location[0] == 0 || location[1] == 0) {
            return;
        }

        if (rects.get(0).contains(location[0], location[1])) {
            params.topMargin = dc.getSafeInsetTop();
            return;
        }
    }

    /**
     * Runs only in landscape on API 28+ with a cutout present. A left inset starts the logo on
     * side 2, otherwise side 1, and an orientation listener is set up.
     */
    private void judgeNeedAdaptNorchScreen() {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }

        if (DisPlayUtil.isScreenPortrait(mActivity)) {
            return;
        }

        WindowInsets insets = mRootView.getRootWindowInsets();
        if (insets == null) {
            return;
        }

        DisplayCutout dc = insets.getDisplayCutout();
        if (dc == null) {
            return;
        }

        if (dc.getSafeInsetLeft() > 0) {
            mPosition = 2; //初始时应该移到屏幕右侧
        } else {
            mPosition = 1;
        }

        needAdaptNorchScreen = true;
        orientationEventListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            // Initialised from mPosition when the listener is created; setFloatViewPostition runs
            // only when the computed side differs from the previous reading.
            int lastPosition = mPosition;
            int currentPosition = mPosition;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Readings from 1 to 179 degrees pick side 1, and 0 and 180 to 359 pick side 2;
                // for example, 90 gives side 1 and 270 gives side 2.
                if (orientation > 0 && orientation < 180) {
                    currentPosition = 1; //移到左边
                } else {
                    currentPosition = 2; //移到右边
                }
                if (lastPosition != currentPosition) {
                    setFloatViewPostition(currentPosition);
                }
                lastPosition = currentPosition;
            }
        };
        // The listener is enabled only when the device can report orientation.
        if (orientationEventListener.canDetectOrientation()) {
            LogHelper.d(TAG, "Can detect orientation");
            orientationEventListener.enable();
        } else {
            LogHelper.d(TAG, "Cannot detect orientation");
            orientationEventListener.disable();
        }
    }
}
