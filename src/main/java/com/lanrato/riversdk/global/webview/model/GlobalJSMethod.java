/*
 * Bridge methods that a webview page calls into, each logging its input and delegating to
 * GlobalJsPresenter, RiverDataMonitor, WebOperationTrackManager or PopupManager. Calls that
 * produce a result asynchronously pass a FinishListener that hands the function name and result
 * string to invokeJSMethod, which sends the result back into the page. Work that touches the
 * activity's views or lifecycle is posted with runOnUiThread. purchaseInfo has to be set with
 * setPurchaseInfo before trackSelectThird or startPayPage run, or they receive null.
 */
package com.lanrato.riversdk.global.webview.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.core.activity.ActivityFinisher;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.popup.PopupManager;
import com.lanrato.riversdk.global.webview.presenter.GlobalJsPresenter;

import java.util.Map;

public class GlobalJSMethod extends SDKJSMethod {
    public static final String TAG = "GlobalJSMethod";
    /**
     * Result code set on the activity just before it finishes in improveUserInfoSuccess, so the
     * caller can tell that the user-info step completed.
     */
    public static final int RESULT_FINISH_USER_INFO = 100;
    /**
     * Used by both trackSelectThird and startPayPage; it stays null until setPurchaseInfo is
     * called.
     */
    protected PurchaseInfo purchaseInfo;
    protected GlobalJsPresenter presenter = new GlobalJsPresenter();

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    @Override
    public void openBrowser(String parameters) {
        LogHelper.i(TAG, "openBrowser params = " + parameters);
        // openBrowser passes true and openWebView passes false, and that flag is the only
        // difference in the presenter call; this call runs on the calling thread, while
        // openWebView posts to the UI thread.
        presenter.openLink(getActivity(), parameters, true);
    }

    @Override
    public void openWebView(final String parameters) {
        LogHelper.i(TAG, "openWebView=" + parameters);
        // Without an activity or presenter the request is dropped with no callback.
        if (getActivity() != null && presenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.openLink(getActivity(), parameters, false);
                }
            });
        }
    }

    @Override
    public void logout(String parameters) {
        LogHelper.i(TAG, "logout");
        presenter.logout(getActivity());
    }

    @Override
    public void changeStoreStatus(String parameters) {
        LogHelper.i(TAG, "changeStoreStatus=" + parameters);
        // The raw parameter string is forwarded unparsed.
        WebOperationTrackManager.getInstance().reportThirdPartPayResult(parameters);
    }

    @Override
    public void pushOpStack(String parameters) {
        LogHelper.i(TAG, "pushOpStack=" + parameters);
        WebOperationTrackManager.getInstance().addOperation(parameters);
    }

    @Override
    public void trackLoadTime(String parameters) {
        LogHelper.i(TAG, "trackLoadTime params = " + parameters);
        try {
            Map params;
            // Parses into a raw Map; if "url" is missing, the webview's current URL is filled in.
            // Malformed JSON, a null map or a missing webview throws inside the try, and the
            // exception is printed and swallowed, so nothing is tracked.
            params = GsonProvider.getGson().fromJson(parameters, Map.class);
            if (params.get("url") == null) {
                params.put("url", mWebViewWF.get().getUrl());
            }
            RiverDataMonitor.getInstance().trackWebLoadTime(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackSelectThird(String parameters) {
        LogHelper.i(TAG, "trackSelectThird");
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "third_part");
    }

    @Override
    public void trackEvent(String parameters) {
        LogHelper.i(TAG, "trackEvent params = " + parameters);
        try {
            Map params;
            params = GsonProvider.getGson().fromJson(parameters, Map.class);
            // Expects "eventName" and "eventKey" as strings and "eventValue" as a JSON object;
            // missing keys pass null, and values of the wrong type throw ClassCastException, which
            // drops the event.
            String eventName = (String) params.get("eventName");
            String eventType = (String) params.get("eventKey");
            Map paramMap = (Map) params.get("eventValue");
            RiverDataMonitor.getInstance().trackEvent(eventName, eventType, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindAccount(String parameters) {
        LogHelper.i(TAG, "bindAccount params = " + parameters);
        // The presenter reports completion through this listener, which forwards the named JS
        // function and its result to the page.
        presenter.bindAccount(getActivity(), parameters, new ActivityFinisher.FinishListener() {
            @Override
            public void onFinished(String functionName, String resultStr) {
                invokeJSMethod(functionName, resultStr);
            }
        });
    }

    @Override
    public void initPopupInfo(String parameters) {
        LogHelper.i(TAG, "initPopupInfo params = " + parameters);
        presenter.initPopupInfo(getActivity(), parameters, new ActivityFinisher.FinishListener() {
            @Override
            public void onFinished(String functionName, String resultStr) {
                invokeJSMethod(functionName, resultStr);
            }
        });
    }

    @Override
    public void initPageInfo(String parameters) {
        LogHelper.i(TAG, "initPageInfo params = " + parameters);
        presenter.initPageInfo(getActivity(), parameters, new ActivityFinisher.FinishListener() {
            @Override
            public void onFinished(String functionName, String resultStr) {
                invokeJSMethod(functionName, resultStr);
            }
        });
    }

    @Override
    public void hideWindowWithinDays(String parameters) {
        LogHelper.i(TAG, "hideWindowWithinDays params = " + parameters);
        presenter.hideWindowWithinDays(getActivity(), parameters);
    }

    @Override
    public void share(String parameters) {
        LogHelper.i(TAG, "share params=" + parameters);
        presenter.share(getActivity(), parameters, new ActivityFinisher.FinishListener() {
            @Override
            public void onFinished(String functionName, String resultStr) {
                invokeJSMethod(functionName, resultStr);
            }
        });
    }

    @Override
    public void switchAccount(String parameters) {
        LogHelper.i(TAG, "swittchAccount params = " + parameters);
        presenter.switchAccount(getActivity(), parameters, new ActivityFinisher.FinishListener() {
            @Override
            public void onFinished(String functionName, String resultStr) {
                invokeJSMethod(functionName, resultStr);
            }
        });
    }

    @Override
    public void onPopupWindowFinished(String parameters) {
        LogHelper.i(TAG, "onPopupWindowFinished");
        // Popup completion is only signalled when a webview is attached.
        if (getWebView() != null) {
            PopupManager.getInstance().onPopupFinished(getActivity(), getWebView());
        }
    }

    @Override
    public void notifyVisit(String parameters) {
        LogHelper.i(TAG, "notifyVisit params = " + parameters);
        PopupManager.getInstance().trackPopupVisit(parameters);
    }

    public void copyText(String parameters) {
        presenter.copyText(getActivity(), parameters);
    }

    /**
     * Annotated so the page can call it directly with no arguments; the string overload below
     * ignores its argument and delegates here.
     */
    @JavascriptInterface
    public void closeWebview() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.finishActivity(getActivity());
                }
            });
        }
    }

    @Override
    public void closeWebview(String parameters) {
        closeWebview();
    }

    public void hideNavigationView(String parameters) {
        LogHelper.i(TAG, "hideNavigationView" + parameters);
        // Hides the native navigation container first, then lets the presenter build the reply
        // that goes back to the page through invokeJSMethod.
        if (getWebView() != null) {
            getWebView().hideNavigationContainer();
        }
        presenter.hideNavContainerBack(parameters, new ActivityFinisher.FinishListener() {
            @Override
            public void onFinished(String functionName, String resultStr) {
                invokeJSMethod(functionName, resultStr);
            }
        });
    }

    @Override
    public void startPayPage(String parameters) {
        // Passes the stored purchaseInfo, which is null unless setPurchaseInfo ran first.
        presenter.openRecharge(getActivity(), parameters, purchaseInfo);
    }

    public void improveUserInfoSuccess(String parameters) {
        LogHelper.i(TAG, "improveUserInfoSuccess");
        // getActivity() must be non-null both here and when the runnable runs. The result is set
        // before finish so that it is delivered to the launching activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().setResult(RESULT_FINISH_USER_INFO);
                getActivity().finish();
            }
        });
    }
}
