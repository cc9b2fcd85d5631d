/*
 * Shows a welcome-back banner that slides down from the top, stays for a set time and slides away,
 * then dismisses itself and tells an optional listener. show starts the slide-in and queues
 * DelayedHideTask on TaskExecutor. The task sleeps for durationMs in the background, then posts
 * hide to the UI thread. hide's slide-out ends in dismissDialog and onFinished. Back presses are
 * swallowed and touches are passed on to the activity, so the banner does not block it.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Shows a welcome dialog.
 */
public class WelcomeDialog extends BaseDialog {

	public static final String TAG = "WelcomeDialog";

	private Activity activity;

	private WelcomeFinishListener finishListener;

	private RelativeLayout rootLayout;
	private TextView welcomeText;

	/**
	 * Display time in ms between slide-in and slide-out, 3000 by default. Each slide adds 500 ms,
	 * so the banner is visible about 4000 ms in all.
	 */
	private int durationMs = 3000;

	private DelayedHideTask hideTask;

	public WelcomeDialog(Activity activity) {
		this(activity, null);
	}

	/**
	 * Dim comes from the user bundle first, then the layout is set, fullScreen applied and cutout
	 * handling installed. hideTask is created once and reused by every show.
	 */
	public WelcomeDialog(Activity activity, WelcomeFinishListener finishListener) {
		super(activity, ResourceUtils.getStyleId(activity, "g1_welcome_dialog_style"));
		this.activity = activity;
		this.finishListener = finishListener;

        applyDimAlpha();
        
		initView();
		fullScreen();

		setupInsetsListener();

		hideTask = new DelayedHideTask();
	}

	/**
	 * Take screen cutout into account.
	 */
	private void setupInsetsListener() {
		// On API 28 and later, when the window reports a cutout, the dialog is centred and made to
		// fill the screen. In portrait its content is also pushed down by the safe top inset, so
		// the banner clears the cutout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final Window window = getWindow();
			window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					if (insets != null) {
						//Full screen, window full bounds.
						DisplayCutout displayCutout = insets.getDisplayCutout();
						if (displayCutout != null) {
							WindowManager.LayoutParams params = window.getAttributes();
							params.gravity = Gravity.CENTER;
							params.width = WindowManager.LayoutParams.MATCH_PARENT;
							params.height = WindowManager.LayoutParams.MATCH_PARENT;

							if(DisPlayUtil.isScreenPortrait(activity)){
								window.getDecorView().setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
							}

							window.setAttributes(params);
						}
					}
					return insets.consumeSystemWindowInsets();
				}
			});
		}
	}

	private void initView() {
		View widget = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_layout_welcome"), null);
		this.setContentView(widget);
		rootLayout = (RelativeLayout) widget.findViewById(ResourceUtils.getResourceId(activity, "rl_welcome"));
		welcomeText = (TextView) widget.findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));

		this.setCanceledOnTouchOutside(false);
		Window window = this.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Anchors the window at the top centre, where the slide animation starts and ends.
		wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		window.setAttributes(wlp);
	}

	/**
	 * DelayedHideTask reads this when it starts sleeping, so set it before show for it to take
	 * effect.
	 */
	public void setTime(int time) {
		this.durationMs = time;
	}

	/**
	 * Returns silently when the name is empty or the activity is no longer valid. Otherwise the
	 * g1_sdk_welcome_back text is placed directly before the name, with no separator added here.
	 */
	public void show(String displayname) {
		if (StringUtils.isNotEmpty(displayname)) {
			if (ActivityUtils.isActivityValid(activity)) {
				show();
			} else {
				return;
			}
		} else {
			return;
		}
		String name = ResourceUtils.getString(activity, "g1_sdk_welcome_back") + displayname;
		welcomeText.setText(name);
		if (rootLayout != null) {
			animateSlide(true);   
		}
		

		// Start the task that hides the dialog after the display time.
		if (hideTask != null) {
			// Runs off the UI thread, so the sleep does not block it.
			TaskExecutor.getInstance().execute(hideTask);
		}
	}
	
	@Override
	public void onBackPressed() {
		//Do nothing, consume key event.
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//Pass event to under layer widget.
		return activity.dispatchTouchEvent(event);
	}
	
	/**
	 * Waits for the display time, then hides the welcome view.
	 */
	private class DelayedHideTask implements Runnable{

		@Override
		public void run() {
			try {
				// An interrupt cuts the wait short and the banner hides early.
				Thread.sleep(durationMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			scheduleHide();
		}
	}
	
	/**
	 * hide starts a view animation, so it is posted back to the UI thread.
	 */
	private void scheduleHide(){
		TaskExecutor.getInstance().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				hide();
			}
		});
	}
	
	@Override
	public void hide() {
		if (rootLayout != null) {
			animateSlide(false);
		}
	}

	/**
	 * Use sdk userBundle to configure Welcome dialog dim amount
	 */
	private void applyDimAlpha(){
		//WelcomeDialogAlpha
		String welcomeDialogAlphaStr = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.WelcomeDialogAlpha");
		// Accepts values from 0 to 1 inclusive: "0.5" sets half dim, "1.5" is ignored, and "abc"
		// is logged and ignored. In the ignored cases the style's dim stays.
		if(!TextUtils.isEmpty(welcomeDialogAlphaStr)){
			try {
				float welcomeDialogAlpha = Float.parseFloat(welcomeDialogAlphaStr);
				if(welcomeDialogAlpha >= 0 && welcomeDialogAlpha <= 1) {
					getWindow().setDimAmount(welcomeDialogAlpha);
				}
			}catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param trunDown true:show false:close
	 */
	private void animateSlide(final boolean trunDown) {
		// Moves rootLayout by one parent height: in from -1 to 0 when showing, out from 0 to -1
		// when closing, each over 500 ms.
		TranslateAnimation animation = null;
		if (!trunDown) {
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, -1f);
		} else {
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, -1f,
					Animation.RELATIVE_TO_PARENT, 0);
		}
		

		// Keeps the view at its end position so it does not jump back before dismiss.
		animation.setFillAfter(true);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the closing slide dismisses the dialog and calls the finish listener.
				if (!trunDown) {
					ActivityUtils.dismissDialog(WelcomeDialog.this);
					if (finishListener != null) {
						finishListener.onFinished();
					}
				}
			}
		});
		rootLayout.startAnimation(animation);
	}

	public interface WelcomeFinishListener {
		void onFinished();
	}
}
