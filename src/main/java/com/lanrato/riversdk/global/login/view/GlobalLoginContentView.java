/*
 * Hosts the SDK login screen as a full-size, half-transparent backdrop whose inner frame holds
 * child pages, each found by its tag. The login page is created and shown on construction.
 * showLoginView and showRegisterView create a page only if its tag is absent, then showView hides
 * the current page, reveals the target and moves it to the top of a navigation stack. Back presses
 * pop that stack and reveal the new top, or ask the presenter to close the activity once it is
 * empty. Activity lifecycle and result calls are forwarded only to the page currently showing.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.AutoClickDetector;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Stack;

import org.json.JSONObject;

public class GlobalLoginContentView extends IView {

    public static final String TAG = "GlobalLoginContentView";

    public static final String LOGIN_FAIL_INFO = "LOGIN_FAIL_INFO";

    private RelativeLayout rlContainer;
    private ImageView ivSdkIcon, ivSdkLogo;
    private FrameLayout flContentView;
    /**
     * Page currently visible; null until the first showView succeeds, and every lifecycle forward
     * skips it while null.
     */
    private IView showingView;

    // 负责统计
    private AutoClickDetector autoClickDetector;

    /**
     * Navigation history with the visible page on top; putView2Stack keeps each page in it at most
     * once.
     */
    private Stack<IView> viewStack = new Stack<>();

    private ViewFactory viewFactory = new ViewFactory();
    private LoginPresenter presenter = new LoginPresenter(this);

    public GlobalLoginContentView(Activity activity) {
        super(activity);
        initView();
    }

    public GlobalLoginContentView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        initView();
    }

    private void addDefaultView() {
        showLoginView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        // Alpha 0x80 over black gives a roughly half-transparent dim behind the dialog.
        this.setBackgroundColor(Color.parseColor("#80000000"));

        LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity,"g1_sdk_login_content_view_layout"), this);

        rlContainer = (RelativeLayout) this.findViewById(ResourceUtils.getResourceId(this.getContext(), "rl_container"));
        ivSdkIcon = (ImageView) this.findViewById(ResourceUtils.getResourceId(this.getContext(), "iv_sdk_icon"));
        ivSdkLogo = (ImageView) this.findViewById(ResourceUtils.getResourceId(this.getContext(), "iv_sdk_logo"));
        flContentView = (FrameLayout) this.findViewById(ResourceUtils.getResourceId(this.getContext(), "fl_content_view"));

        modifySDKRes();

        // The user-bundle flag hides the icon with INVISIBLE, so it keeps its space in the layout.
        if (SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.HideSDKLogo", false)) {
            ivSdkIcon.setVisibility(View.INVISIBLE);
        }

        this.setTag(TAG);

        // The default login page is added and shown here, making it the first stack entry.
        addDefaultView();

        autoClickDetector = new AutoClickDetector(mActivity);
        // Touches on the whole view go to the detector, which watches the container; its return
        // value decides whether the touch is consumed.
        autoClickDetector.setTargetView(rlContainer);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return autoClickDetector.onTouchEvent(event);
            }
        });

        showLoginErrorDialogIfNeed();
    }

    private class ViewFactory {

        /**
         * Returns null for any tag other than the two page tags; addChild then skips it and
         * showView finds nothing to show.
         */
        public IView createLoginView(String tag) {
            IView view = null;
            if ("GlobalLoginView".equals(tag)) {
                view = GlobalLoginView.newInstance(GlobalLoginContentView.this.getActivity(), presenter);
            } else if ("GlobalRegisterView".equals(tag)) {
                view = GlobalRegisterView.newInstance(GlobalLoginContentView.this.getActivity(), presenter);
            }
            return view;
        }
    }

    private void modifySDKRes() {
        if (null != ivSdkIcon) {
            ivSdkIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(),"g1_sdk_icon"));
        }

        if (null != ivSdkLogo) {
            ivSdkLogo.setImageResource(ResourceUtils.getDrawableId(getActivity(), "g1_sdk_default_logo"));
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (null != showingView) {
            showingView.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != showingView) {
            showingView.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (null != showingView) {
            showingView.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (null != showingView) {
            showingView.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != showingView) {
            showingView.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (null != showingView) {
            showingView.onStop(activity);
            // Collected tap points are reported on stop only when a page is showing.
            autoClickDetector.reportTapPoints();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != showingView) {
            showingView.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        if (null != showingView) {
            showingView.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Example: after showLoginView then showRegisterView the stack is [login, register]. Back
        // pops register, the peek finds login and showView reveals it, re-adding it so the stack
        // is [login]. A second back empties the stack and closes the activity.
        popViewFormStack();
        FrameLayout child = peekViewFormStack();
        if (null != child) {
            // Requires every stacked page to carry a tag that findChild can resolve back to it.
            showView(child.getTag().toString());
        } else if (null != presenter) {
            presenter.closeActivity(getActivity());
        }
    }

    public void showView(String tag) {
        View view = findChild(tag);
        if (null != view) {
            // Showing the page that is already visible changes nothing, including its stack
            // position.
            if (!view.equals(showingView)) {
                if (null != showingView) {
                    showingView.setVisibility(View.GONE);
                }
                view.setVisibility(View.VISIBLE);

                showingView = (IView) view;
                putView2Stack(showingView);
            }
        }
    }

    public View findChild(String tag) {
        View view = null;
        // Null or empty tags return null without searching.
        if (StringUtils.isNotEmpty(tag)) {
            view = flContentView.findViewWithTag(tag);
        }
        return view;
    }

    public void addChild(IView view, LayoutParams lp) {
        if (null != view && null != lp) {
            flContentView.addView(view, lp);
        }
    }

    public void addChild(IView view) {
        if (null != view) {
            flContentView.addView(view);
        }
    }

    public void removeChild(View view) {
        if (null != view) {
            flContentView.removeView(view);
        }
    }

    // 显示登录界面
    public void showLoginView() {
        // The page is built once and reused on later calls instead of being rebuilt.
        if (findChild("GlobalLoginView") == null) {
            addChild(viewFactory.createLoginView("GlobalLoginView"));
        }

        showView("GlobalLoginView");
    }

    // 显示注册界面
    public void showRegisterView() {
        if (findChild("GlobalRegisterView") == null) {
            addChild(viewFactory.createLoginView("GlobalRegisterView"));
        }

        showView("GlobalRegisterView");
    }

    /**
     * Returns null instead of throwing when the stack is empty; peekViewFormStack does the same.
     */
    public IView popViewFormStack() {
        IView view = null;
        if (!viewStack.empty()) {
            view = viewStack.pop();
        }
        return view;
    }

    public IView peekViewFormStack() {
        IView view = null;
        if (!viewStack.empty()) {
            view = viewStack.peek();
        }
        return view;
    }

    public void putView2Stack(IView view) {
        // Removing an earlier entry first moves a revisited page to the top instead of duplicating
        // it.
        if (viewStack.contains(view)) {
            viewStack.remove(view);
        }

        viewStack.add(view);
    }


    private void showLoginErrorDialogIfNeed() {
        // Expects the failure info as a JSON string under LOGIN_FAIL_INFO inside the EXTRA_DATA
        // bundle; if either is absent nothing happens.
        Bundle extraBundle = mBundle.getBundle("EXTRA_DATA");
        if (extraBundle != null) {
            String loginFailInfoStr = extraBundle.getString(LOGIN_FAIL_INFO);
            if (loginFailInfoStr != null) {
                try {
                    JSONObject jsonInfo = new JSONObject(loginFailInfoStr);
                    int needPopup = jsonInfo.optInt("NEED_POPUP");
                    String tips = jsonInfo.optString("msg");

                    // optInt yields 0 for a missing or non-numeric flag, so the dialog appears
                    // only when NEED_POPUP is exactly 1; a missing text or URL becomes an empty
                    // string.
                    if (needPopup == 1) {
                        String itemUrl = jsonInfo.optString("POPUP_BTN_URL");
                        String itemText = jsonInfo.optString("POPUP_BTN_TEXT");


                        GlobalLoginManager2.showLoginErrorDialog(mActivity, tips, itemText, itemUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on this view are only reported to the data monitor.
        RiverDataMonitor.getInstance().trackViewClick(this, view);
    }
}
