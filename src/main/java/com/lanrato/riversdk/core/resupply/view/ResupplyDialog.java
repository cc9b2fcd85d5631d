/*
 * Shows a modal two-button prompt about pending or failed orders and reports the user's choice
 * through one callback. Each public static entry point picks string resource names and passes them
 * to show(), which builds the dialog on the UI thread. The constructor inflates a layout found by
 * resource name and wires both buttons to onClick. The builder-style setters fill in the text and
 * buttons, and setClickListener also decides which dividers are visible. A click dismisses the
 * dialog before onConfirm or onCancel is called, and setup failures are sent to onError instead of
 * being thrown.
 */
package com.lanrato.riversdk.core.resupply.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.resupply.callback.ResupplyErrorCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

public class ResupplyDialog extends BaseDialog implements View.OnClickListener{
	
	public static final String TAG = "ResupplyDialog";
	
	private Activity activity;

    private TextView confirmButton;
    private TextView cancelButton;

    private TextView contentText;
    private FrameLayout contentLayout;

    private LinearLayout buttonLayout;
    private View verticalSplit;
    private View horizontalSplit;

    private DialogCallback clickListener;

    /**
     * 进服时有未发货的订单：询问是否补单
     */
    public static void showPendingOrder(Activity activity, ResupplyErrorCallback callback) {
        // All three entry points differ only in the resource names for the message, confirm label
        // and cancel label.
        show(activity, "r1_sdk_resupply_pending_tips", "r1_sdk_resupply_confirm", "r1_sdk_resupply_later", callback);
    }

    /**
     * 补单失败：询问是否联系客服
     */
    public static void showResupplyFailed(Activity activity, ResupplyErrorCallback callback) {
        show(activity, "r1_sdk_resupply_failed_tips", "r1_sdk_resupply_contact", "r1_sdk_resupply_cancel", callback);
    }

    /**
     * 支付成功但发货失败：询问是否重新发货
     */
    public static void showDeliverFailed(Activity activity, ResupplyErrorCallback callback) {
        show(activity, "r1_sdk_resupply_deliver_failed_tips", "r1_sdk_resupply_retry", "r1_sdk_resupply_cancel", callback);
    }

    /**
     * The same callback object is used twice: as the DialogCallback for button clicks and as the
     * target of onError when the dialog cannot be built or shown.
     */
    private static void show(final Activity activity, final String contentKey, final String confirmKey,
                             final String cancelKey, final ResupplyErrorCallback callback) {
        // A missing or finishing activity is reported through onError at once, so no window is
        // created for an activity that is going away.
        if (activity == null || activity.isFinishing()) {
            callback.onError(new IllegalStateException("the activity is not available"));
            return;
        }
        // The dialog is created inside runOnUiThread, so callers may use these methods from any
        // thread; the call returns before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // setCanceled(false) blocks both the back key and outside touches, so the
                    // dialog can only end through one of the two buttons. Resource lookups happen
                    // inside the try, so a missing string or a failure in show() reaches
                    // callback.onError.
                    new ResupplyDialog(activity).setCanceled(false)
                            .setContent(ResourceUtils.getString(activity, contentKey))
                            .setClickListener(ResourceUtils.getString(activity, confirmKey),
                                    ResourceUtils.getString(activity, cancelKey), callback)
                            .show();
                } catch (Exception e) {
                    LogHelper.w(TAG, "show dialog error = " + e.getMessage());
                    callback.onError(e);
                }
            }
        });
    }

    public ResupplyDialog(Activity activity) {
        super(activity);
        // The activity is kept so the int-based overloads can look up strings later.
        this.activity=activity;
        initView(activity);
    }

    private void initView(Activity activity) {
    	LogHelper.e(TAG, "initView");
        setCanceledOnTouchOutside(false);

        // The layout and every view below are resolved by name at runtime through ResourceUtils
        // rather than through generated R constants.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"r1_sdk_resupply_dialog"), null);
        setContentView(view);

        //get UI component
        contentLayout = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(activity,"fl_content"));
        contentText = (TextView) view.findViewById(ResourceUtils.getResourceId(activity,"tv_content"));
        confirmButton = (TextView) view.findViewById(ResourceUtils.getResourceId(activity,"tv_confirm"));
        cancelButton = (TextView) view.findViewById(ResourceUtils.getResourceId(activity,"tv_cancel"));
        buttonLayout = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(activity,"ll_btn"));
        verticalSplit = view.findViewById(ResourceUtils.getResourceId(activity,"vertical_split"));
        horizontalSplit = view.findViewById(ResourceUtils.getResourceId(activity,"horizontal_split"));

        // Both buttons share this dialog as their listener; onClick tells them apart by identity.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() cancels the dialog only when it is cancelable, so onCancel is
        // reported only if the dialog has actually closed. After setCanceled(false), as show()
        // uses it, back presses do nothing.
        super.onBackPressed();
        if (clickListener != null && !isShowing()) {
            clickListener.onCancel();
        }
    }

    /**
     * set Button Divider visible
     * @param left Button left isEnable
     * @param right Button right isEnable
     */
    private void setButtonsVisible(boolean left, boolean right) {
        // If either divider is missing from the layout, every visibility change is skipped.
        // Example: left=true and right=false shows the button bar and top divider but hides the
        // divider between the buttons; both false hides the whole bar.
        if (horizontalSplit == null || verticalSplit == null) {
            return;
        }

        if (left || right){
            horizontalSplit.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }else {
            horizontalSplit.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }

        if (left && right){
            verticalSplit.setVisibility(View.VISIBLE);
        }else {
            verticalSplit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    	// The click is recorded for analytics before the dialog reacts to it.
    	RiverDataMonitor.getInstance().trackViewClick(this,v);
    	
        // The dialog is dismissed before the listener runs, so the callback sees it already
        // closed. Clicks on any other view only reach the tracker.
        if (v.equals(confirmButton)) {
            this.dismiss();
            if (clickListener != null) {
                clickListener.onConfirm();
            }
        } else if (v.equals(cancelButton)) {
            this.dismiss();
            if (clickListener != null) {
                clickListener.onCancel();
            }
        }
    }

    /**
     * set Dialog is allow to Cancel when touch outSide
     * @param flag
     * @return
     */
    public ResupplyDialog setCanceled(boolean flag) {
    	LogHelper.e(TAG, "setCanceled flag="+flag);

        // One flag drives both outside-touch and back-key cancelling, so they cannot be set
        // separately here.
        this.setCanceledOnTouchOutside(flag);
        this.setCancelable(flag);
        return this;
    }

    /**
     * set Dialog Content Text
     * @param content
     * @return
     */
    public ResupplyDialog setContent(String content) {
    	LogHelper.e(TAG, "setContent content="+content);

        // Null or empty text returns with no change, leaving the content views as the layout
        // defines them.
        if (StringUtils.isEmpty(content)) {
            return this;
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (contentText != null) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
        return this;
    }

    /**
     * 根据resourceId 设置 Dialog content
     * @param resId
     * @return
     */
    public ResupplyDialog setContent(int resId) {
    	LogHelper.d(TAG, "setContent resId = "+resId);
    	
    	String result = null;
    	try{
    		// If the lookup throws, result stays null and the String overload treats it as empty,
    		// so nothing is shown.
    		result = activity.getApplicationContext().getString(resId);
    	}catch(Exception e){
    		e.printStackTrace();
    		LogHelper.w(TAG, "setContent error = "+e.getMessage());
    	}
    	
        return setContent(result);
    }


    /**
     * set Dialog Content View
     * @param view
     * @return
     */
    public ResupplyDialog setContent(View view) {
        // A custom view hides the text view and is appended to the content frame; a second call
        // adds another child instead of replacing the first.
        if (view != null && contentText != null && contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);

            contentLayout.addView(view);
        }
        return this;
    }

    /**
     * set Button Info and click listener
     * if you need hide button, pass an empty text
     * @param confirmText
     * @param cancelText
     * @param clickListener
     * @return
     */
    public ResupplyDialog setClickListener(String confirmText, String cancelText, DialogCallback clickListener) {
        // An empty label hides its button. Example: confirm "Retry" and cancel "" gives left=true
        // and right=false, so only one button and no middle divider are shown.
        this.clickListener = clickListener;
        boolean left = true;
        boolean right = true;
        if (StringUtils.isNotEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
            left = true;
        }else {
            confirmButton.setVisibility(View.GONE);
            left = false;
        }

        if (StringUtils.isNotEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            right = true;
        }else {
            cancelButton.setVisibility(View.GONE);
            right = false;
        }
        setButtonsVisible(left,right);
        return this;
    }
    
    /**
     * 
     * @param confirmTextResId The resource identifier of the string resource to be displayed, if the id is equal to -1, the button will not be displayed.
     * @param cancelTextResId The resource identifier of the string resource to be displayed, if the id is equal to -1, the button will not be displayed.
     * @param clickListener
     * @return
     */
    public ResupplyDialog setClickListener(int confirmTextResId, int cancelTextResId, DialogCallback clickListener) {
    	LogHelper.d(TAG, "setClickListener confirmTextResId = "+confirmTextResId);
    	LogHelper.d(TAG, "setClickListener cancelTextResId = "+cancelTextResId);
    	
    	String tempConfirmTextResId=null;
    	String tempCancelTextResId=null;
    	
    	// -1 means "no button": the label stays null, and the String overload hides that button. A
    	// lookup that fails has the same effect.
    	if(confirmTextResId != -1){
    		try{
    			tempConfirmTextResId = activity.getApplicationContext().getString(confirmTextResId);
        	}catch(Exception e){
        		e.printStackTrace();
        		LogHelper.w(TAG, "setClickListener confirmTextResId error = "+e.getMessage());
        	}
    	}
    	
    	if(cancelTextResId != -1){
    		try{
    			tempCancelTextResId = activity.getApplicationContext().getString(cancelTextResId);
        	}catch(Exception e){
        		e.printStackTrace();
        		LogHelper.w(TAG, "setClickListener cancelTextResId error = "+e.getMessage());
        	}
    	}
    	
    	return setClickListener(tempConfirmTextResId, tempCancelTextResId, clickListener);
    }
}
