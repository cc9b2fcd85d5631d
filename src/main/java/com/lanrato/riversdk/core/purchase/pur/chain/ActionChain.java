/*
 * Runs a purchase as an ordered list of actions, with one chain object per step. proceed starts
 * the action at index and hands it a new chain whose index is one higher, and that action reports
 * back through finished on the chain it was given. finished maps the status to a cancel, success,
 * error or failure handler. On success, the finished action's result and params decide whether the
 * flow advances, and once index passes the end, the last action's result becomes the outcome. All
 * chains of one flow share the same actions list and task, and carry forward a string of the
 * indexes started so far. Every outcome leaves through the notify methods to a listener built from
 * the task.
 */
package com.lanrato.riversdk.core.purchase.pur.chain;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.PurchaseTask;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.callback.BasePurchaseListener;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.listener.*;
import com.lanrato.riversdk.core.purchase.listener.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 购买中 Action 的执行链
 */
public class ActionChain implements PurchaseAction.Chain {

    public static final String TAG = "ActionChain";

    public static final String ERROR_MESSAGE = "Error during purchase.";


    /**
     * Fixed for the chain's life. A started action receives a chain with index + 1, so index - 1
     * on that chain names the action that has just reported back.
     */
    public final int index; //下一步要执行的步骤index
    /**
     * Replaced, not extended, by each prependActions call, so it holds only the latest batch;
     * appendedActions works the same way.
     */
    public List<PurchaseAction> prependedActions = new ArrayList<>(); //起始位置插入的action步骤
    public List<PurchaseAction> appendedActions = new ArrayList<>(); //末尾位置插入的action步骤
    /**
     * Shared by reference with every chain made by createNextChain, so an insertion made through
     * any chain is seen by all of them. It must be a mutable list for the insert methods.
     */
    public List<PurchaseAction> actions;
    public PurchaseHandler purchaseHandler;
    public PurchaseTask purchaseAction;
    /**
     * Wraps the task's listener together with this chain; every notify method goes through it.
     */
    private PurchaseListener callback;
    public PurchaseFlow chainHelper; //辅助接口
    public com.lanrato.riversdk.core.purchase.listener.PurchaseListener listener;

    //每步流程回调的index组合
    public String flowIndexes;

    /**
     * Held softly, so getContext can return null once the context has been collected.
     */
    private SoftReference<Context> contextRef;

    /**
     * 购买信息
     */
    public PurchaseInfo purchaseInfo;

    /**
     * 数据源工厂
     */
    public ServerAction modelFactory;

    /**
     * Reads purchase info, server action, action listener and limited strategy from the task, so
     * the task must not be null. The flow string starts empty, which makes getFlowIndex return -1
     * until a step has been started.
     */
    public ActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction) {
        this.contextRef = new SoftReference<>(context);
        this.actions = actions;
        this.index = index;
        this.purchaseHandler = purchaseHandler;
        this.purchaseAction = purchaseAction;
        this.purchaseInfo = this.purchaseAction.getPurchaseInfo();
        this.modelFactory = this.purchaseAction.getServerAction();
        this.callback = createCallback(purchaseAction);
        this.listener = purchaseAction.getActionListener();
        this.chainHelper = purchaseAction.getLimitedStrategy();
        this.flowIndexes = "";
    }

    /**
     *
     * @param context 上下文
     * @param actions 当前流程所需的actions
     * @param index 当前执行的步骤index
     * @param purchaseHandler 购买handler信息
     * @param purchaseAction 购买相关信息
     * @param actionFlow 流程步骤
     */
    public ActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        // Used for every chain after the first. It passes on the indexes started so far, so that
        // later steps can look back through getFlowIndex.
        this.contextRef = new SoftReference<>(context);
        this.actions = actions;
        this.index = index;
        this.purchaseHandler = purchaseHandler;
        this.purchaseAction = purchaseAction;
        this.purchaseInfo = this.purchaseAction.getPurchaseInfo();
        this.modelFactory = this.purchaseAction.getServerAction();
        this.callback = createCallback(purchaseAction);
        this.listener = purchaseAction.getActionListener();
        this.chainHelper = purchaseAction.getLimitedStrategy();
        this.flowIndexes = actionFlow;
    }

    private PurchaseListener createCallback(PurchaseTask purchaseAction) {
        return new BasePurchaseListener(this, purchaseAction.getPurchaseListener());
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * 创建一个新的Chain对象
     *
     * @param context 上下文
     * @param actions 当前流程所需的actions
     * @param index   当前执行的步骤index
     * @return 新的Chain对象
     */
    protected ActionChain createNextChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        // The context argument is ignored in favour of this chain's own context. Subclasses
        // override this so that every step of a flow runs under the same chain class and keeps its
        // overridden handlers.
        return new ActionChain(getContext(), actions, index, purchaseHandler, purchaseAction, actionFlow);
    }

    @Override
    public void finished(String step, int isSuccess, int errorCode, String errorMsg, Map<String, Object> extParams) {
        LogHelper.d(TAG, "finished step=" + step + " statusCode=" + isSuccess + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " ext=" + extParams);
        // Status codes are -1 for cancel, 1 for success and 2 for error; any other value,
        // including 0, is treated as failure.
        switch (isSuccess) {
            case -1:
                handleCancelCallback(step, errorCode, errorMsg, extParams);
                break;
            case 1:
                handleSuccessCallback(step, errorCode, errorMsg, extParams);
                break;
            case 2:
                handleErrorCallback(step, errorCode, errorMsg, extParams);
                break;
            default:
                handleFailedCallback(step, errorCode, errorMsg, extParams);
        }
    }

    protected void handleSuccessCallback(String step, int errorCode, String errorMsg, Map<String, Object> extParams) {
        LogHelper.d(TAG, "handleCallbackSuccess step=" + step + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " ext=" + extParams);
        // index == actions.size() is allowed, because index - 1, the action that just finished, is
        // then the last one.
        if (actions == null || index < 0 || index > actions.size()) {
            notifyFailure(10000, ERROR_MESSAGE);
            return;
        }
        PurchaseAction currentAction = actions.get(index - 1);
        // A step-specific code, used when the result is missing or a handler throws
        // ClassCastException.
        int failedCode = PurchaseAction.getErrorCodeByStep(step);
        //拿到当前Action的操作结果
        PurchaseResult purchaseResult = currentAction.getPurchaseResult();
        LogHelper.d(TAG, "curr purchaseResult=" + StringUtils.format(purchaseResult));
        if (purchaseResult == null) {
            notifyFailure(failedCode, ERROR_MESSAGE);
            return;
        }
        // Subclass handlers cast results and params. A ClassCastException from any of them becomes
        // a failure with the step's code instead of escaping to the action.
        try {
            if (purchaseResult.isSuccess()) {
                handleStepResult(step, purchaseResult, currentAction.getParams());
            } else {
                notifyFailure(purchaseResult.getCode(), purchaseResult.getMsg());
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            notifyFailure(failedCode, ERROR_MESSAGE);
        }
    }

    protected void handleCancelCallback(String step, int errorCode, String errorMsg, Map<String, Object> extParams) {
        LogHelper.d(TAG, "handleCallbackCancel step=" + step + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " ext=" + extParams);
        // A cancel that carries extra params is reported as an error so the params reach the
        // listener; without them it is a plain cancel.
        if (extParams != null) {
            notifyError(errorCode, errorMsg, extParams);
        } else {
            notifyCancel();
        }
    }

    protected void handleErrorCallback(String step, int errorCode, String errorMsg, Map<String, Object> extParams) {
        LogHelper.d(TAG, "handleCallbackError step=" + step + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " ext=" + extParams);
        notifyError(errorCode, errorMsg, extParams);
    }

    protected void handleFailedCallback(String step, int errorCode, String errorMsg, Map<String, Object> extParams) {
        LogHelper.d(TAG, "handleCallbackFailed step=" + step + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " ext=" + extParams);
        // Same split as for cancel: extra params turn a failure into an error so that they are not
        // lost.
        if (extParams != null) {
            notifyError(errorCode, errorMsg, extParams);
        } else {
            notifyFailure(errorCode, errorMsg);
        }
    }

    /**
     * 当前步骤执行结果
     *
     * @param step           当前执行的步骤名称
     * @param purchaseResult 执行结果
     * @param params         执行参数
     */
    protected void handleStepResult(String step, PurchaseResult purchaseResult, Object params) {
        // By default the chain advances to the next action, handing it the params the finished
        // action exposes.
        proceed(params);
    }

    @Override
    public void proceed(Object params) {
        proceed(params, index);
    }

    @Override
    public void proceed(Object params, int index) {
        LogHelper.d(TAG, "proceed index = " + index + " params=" + StringUtils.format(params));
        // A negative index is a programming error, so it throws instead of notifying.
        if (index < 0) {
            throw new RuntimeException("proceed error index = " + index);
        }
        // Past the end, the flow is over and the previous action's result decides the outcome. For
        // example, with three actions and index 3, actions[2]'s result is reported.
        if (index >= actions.size()) {
            LogHelper.w(TAG, index + " out of bounds!!");
            PurchaseResult purchaseResult = actions.get(index - 1).getPurchaseResult();
            LogHelper.d(TAG, "pre index=" + (index - 1) + " purchaseResult=" + StringUtils.format(purchaseResult));
            if (purchaseResult == null) {
                LogHelper.w(TAG, "pre purchaseResult is null!!callback failed!!");
                notifyFailure(10000, ERROR_MESSAGE);
            } else if (!purchaseResult.isSuccess()) {
                LogHelper.w(TAG, "pre purchaseResult is failed!!code=" + purchaseResult.getCode() + " msg:" + purchaseResult.getMsg());
                notifyFailure(purchaseResult.getCode(), purchaseResult.getMsg());
            } else {
                try {
                    notifySuccess(purchaseResult.getResult());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    notifyFailure(10000, ERROR_MESSAGE);
                }
            }
            return;
        }
        PurchaseAction currentAction = actions.get(index);
        LogHelper.d(TAG, "proceed index = " + index + " currentAction is " + currentAction.actionName);
        // After the user cancels, the flow stops at the next cancelable action; actions that are
        // not cancelable still run.
        if (isUserCancelled() && currentAction.isCancelable()) {
            LogHelper.d(TAG, "user cancel! currentAction is " + currentAction.actionName);
            notifyCancel();
            return;
        }
        // Records this step before starting it. For example, flow string "01" with index 2 becomes
        // "012", which the next chain receives.
        this.flowIndexes += index;
        currentAction.start(createNextChain(getContext(), actions, index + 1, purchaseHandler, purchaseAction, this.flowIndexes), params);
    }

    /**
     * 在起始位置插入action
     *
     * @param purchaseNameActions 可变参数
     */
    public void prependActions(PurchaseAction... purchaseNameActions) {
        if (purchaseNameActions != null && purchaseNameActions.length > 0) {
            // Arrays.asList gives a fixed-size view of the arguments. Inserting at the front
            // shifts the position of every existing action, while the index held by chains already
            // created stays as it was.
            prependedActions = Arrays.asList(purchaseNameActions);
            actions.addAll(0, prependedActions);
        }
    }

    /**
     * 在末尾位置插入action
     *
     * @param purchaseNameActions 可变参数
     */
    public void appendActions(PurchaseAction... purchaseNameActions) {
        if (purchaseNameActions != null && purchaseNameActions.length > 0) {
            appendedActions = Arrays.asList(purchaseNameActions);
            // Appending does not shift existing positions, so chains already created still point
            // at the same actions.
            actions.addAll(appendedActions);
        }
    }


    /**
     * 在指定位置插入指定action
     */
    public boolean insertAction(int position, PurchaseAction action) {
        if (action == null) {
            return false;
        }
        // position may equal size, which appends. A null action or a position outside 0..size
        // returns false and leaves the list unchanged.
        if (position < 0 || position > actions.size()) {
            return false;
        }
        actions.add(position, action);
        return true;
    }

    /**
     * 返回指定action的index
     */
    public int indexOfAction(String actionName) {
        if (StringUtils.isEmpty(actionName)) {
            return -1;
        }
        // Returns the first action with that name, so any later action with the same name is never
        // found. Returns -1 for an empty name or no match.
        for (int i = 0; i < actions.size(); i++) {
            if (actionName.equals(actions.get(i).actionName)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isUserCancelled() {
        return purchaseAction != null && purchaseAction.isCancel();
    }

    /**
     * 设置PurchaseEventListener
     */
    public void setListener(com.lanrato.riversdk.core.purchase.listener.PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * 拿到每步流程回调所在的index
     */
    protected int getFlowIndex(int index) {
        // flowIndexes is the started step indexes joined together. For example, with "0125" and
        // index 2, the index is found at position 2, so the character before it, 1, is returned.
        // Index 3 is absent, so the last character, 5, is returned. An empty string gives -1.
        if (StringUtils.isEmpty(this.flowIndexes)) {
            return -1;
        }
        int indexF = this.flowIndexes.indexOf(String.valueOf(index));
        if (indexF == -1) {
            return Integer.parseInt(this.flowIndexes.substring(this.flowIndexes.length() - 1));
        } else {
            return Integer.parseInt(this.flowIndexes.substring(indexF - 1, indexF));
        }
    }

    /**
     * 回调给外层成功
     */
    public void notifySuccess(Object data) {
        // With no callback the outcome is dropped silently; the other notify methods behave the
        // same way.
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /**
     * 回调给外层失败
     */
    public void notifyFailure(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorCode, errorMsg);
        }
    }

    /**
     * 回调给外层错误
     */
    public void notifyError(int errorCode, String errorMsg, Map<String, Object> extParams) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg, extParams);
        }
    }

    /**
     * 回调给外层取消流程
     */
    public void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

}
