/*
 * Shows the rating prompt and routes each choice. The good button opens the store URL, the bad
 * button either opens a complaint page through the manager's listener or reveals the suggestion
 * form, and close or not-yet just dismisses. Texts come from the config's show-info at
 * construction, and showing the dialog reports the event to GameReviewManager. Every choice is
 * tracked as an app_score event tagged with the triggering event name.
 */
package com.lanrato.riversdk.core.review.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.review.ReportConstantName;
import com.lanrato.riversdk.core.review.ReviewContent;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏评分引导弹窗：去商店评分、去客服反馈或直接填写建议
 */
public class GameReviewDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    private final DialogParams params;
    /**
     * Kept as fields so that onClick can tell which view was tapped by identity.
     */
    private View closeView, goodButton, badButton, notYetButton, suggestLayout, submitButton;
    private EditText suggestInput;

    public GameReviewDialog(Activity activity, DialogParams params) {
        super(activity);
        this.activity = activity;
        this.params = params;
        setBackgroundAlpha(0.4f);
        // setCancelable(false) leaves closing to the close and choice buttons, each of which calls
        // dismiss.
        setCancelable(false);
        initView();
    }

    private void initView() {
        // The layout and the view ids are looked up by name at runtime, so they must exist under
        // these names in the app's resources.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_game_review_dialog"), null);
        setContentView(view);
        ReviewContent.ShowInfoBean info = params.getShowInfo();
        closeView = find(view, "iv_close", null);
        find(view, "tv_encourage", info.getEncourage());
        goodButton = find(view, "btn_good", info.getHow_to_evaluate());
        badButton = find(view, "btn_bad", info.getNeed_bad());
        notYetButton = find(view, "btn_not_yet", info.getNot_yet());
        suggestLayout = find(view, "ll_suggest", null);
        find(view, "tv_suggest", info.getSuggest_grow());
        suggestInput = (EditText) find(view, "et_suggest", null);
        // The same input-suggest text serves as the hint here and as the toast shown when an empty
        // suggestion is submitted.
        suggestInput.setHint(info.getInput_suggest());
        submitButton = find(view, "btn_submit", info.getSmbmit());
    }

    /**
     * Sets the text only when one is given, which requires the view to be a TextView. Views whose
     * id starts with btn or iv also get this dialog as click listener, so onClick only ever sees
     * those.
     */
    private View find(View root, String idName, String text) {
        View view = root.findViewById(ResourceUtils.getResourceId(activity, idName));
        if (text != null) {
            ((TextView) view).setText(text);
        }
        if (idName.startsWith("btn") || idName.startsWith("iv")) {
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void show() {
        super.show();
        // The show is logged and reported to the manager before the DISPLAY event is tracked.
        GameReviewManager.getInstance().logEventbyShow(activity.getApplicationContext(), params.getEventName());
        GameReviewManager.getInstance().reportReviewDialogShow(activity, params.getEventName(), params.getEventValue());
        track(ReportConstantName.DISPLAY, null);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        ReviewContent content = params.getContent();
        if (v == goodButton) {
            track(ReportConstantName.GO_TO_STORE, null);
            dismiss();
            WebViewUtil.launchUrl(activity, content.getGoodUrl());
        } else if (v == badButton) {
            // Bad type "1" sends the player to the complaint URL through the manager's listener,
            // and nothing opens if no listener is set. Any other value keeps the dialog open and
            // reveals the suggestion form.
            if ("1".equals(content.getBadType())) {
                track(ReportConstantName.GO_TO_COMPLAIN, null);
                dismiss();
                GameReviewManager.ReviewDialogListener listener = GameReviewManager.getInstance().getReviewDialogListener();
                if (listener != null) {
                    listener.openBrowserWithSession(activity, content.getBadUrl());
                }
            } else {
                suggestLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == submitButton) {
            // Trimmed, so whitespace-only input counts as empty. It is tracked as TEXT_EMPTY and
            // keeps the dialog open with a prompt toast.
            String suggest = suggestInput.getText().toString().trim();
            if (suggest.isEmpty()) {
                track(ReportConstantName.TEXT_EMPTY, null);
                ToastUtil.toastByData(activity, params.getShowInfo().getInput_suggest());
                return;
            }
            // Only the submit event carries the text, under the key content.
            track(ReportConstantName.SUBMIT, suggest);
            ToastUtil.toastByData(activity, params.getShowInfo().getThanks());
            dismiss();
        } else if (v == closeView || v == notYetButton) {
            track(ReportConstantName.CLOSE, null);
            dismiss();
        }
    }

    /**
     * Every event goes to RiverDataMonitor under the app_score category with the action and the
     * triggering event_name; content is added only when suggest is non-null.
     */
    private void track(String action, String suggest) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("event_name", params.getEventName());
        if (suggest != null) {
            data.put("content", suggest);
        }
        RiverDataMonitor.getInstance().trackEvent("app_score", action, data);
    }
}
