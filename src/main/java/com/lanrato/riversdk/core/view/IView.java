/*
 * Abstract FrameLayout for screens hosted by an SDK Activity, which forwards its lifecycle, back
 * press, new intents and activity results to these methods. Subclasses must implement every
 * lifecycle callback. The click and text-watcher interfaces have empty defaults, so a subclass
 * overrides only the ones it needs and can register itself as listener. The hosting Activity and a
 * Bundle of arguments are kept for subclasses.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * SDK Activity 承载的界面基类，Activity 把生命周期转给它
 */
public abstract class IView extends FrameLayout implements View.OnClickListener, TextWatcher {

    protected Activity mActivity;
    protected Bundle mBundle;

    /**
     * Without arguments an empty Bundle is used, so mBundle is never null on this path.
     */
    public IView(Activity activity) {
        this(activity, new Bundle());
    }

    public IView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        mBundle = bundle;
    }

    /**
     * The constructor used for XML inflation sets neither mActivity nor mBundle, so both stay null
     * there.
     */
    public IView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * No-op by default; the host decides what happens when a subclass does not override it.
     */
    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 输入框设为密码输入
     */
    protected void setEditTextPwdInputType(EditText editText) {
        // Sets both the password input type and the masking transformation, so typed characters
        // are hidden.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
