/*
 * Collects operation nodes that a web page reports as JSON, stores each parsed node through a
 * background writer, and reports them grouped by page type as CUSTOM_SDK_UI events. addOperation
 * queues each node for the writer task that startRecordOprations starts once. When the node has a
 * type, it also appends "event|extentParam" to that type's list in mOperationMap and makes that
 * type the current one. interceptUrl adds hosts of non-SDK requests to the current type's list.
 * reportOperations and reportThirdPartPayResult send those lists and clear them,
 * reportExistedOperations rebuilds lists from rows stored earlier, and the reports run on
 * TaskExecutor and then delete stored rows.
 */
package com.lanrato.riversdk.core.monitor;

import android.net.Uri;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.monitor.constants.EventType;
import com.lanrato.riversdk.core.monitor.dao.WebOperationsDao;
import com.lanrato.riversdk.core.monitor.model.WebOperationNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录 webview 页面中的操作节点并上报
 */
public class WebOperationTrackManager {
    public static final String TAG = "WebOperationTrackManager";

    private static final String RESULT = "result";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    /**
     * Keys read from each operation JSON in addOperation; optString yields "" for a missing key,
     * so none of the three values is null there.
     */
    private static final String TYPE = "type";
    private static final String EVENT = "event";
    private static final String EXTENTPARAM = "extentParam";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile WebOperationTrackManager instance;

    // SDK网络请求主机名，用于过滤SDK自身的请求
    private String mBaseUrl;

    // Map<webView打开的页面类型,对应页面的网络请求的操作节点集合>
    private Map<String, List<String>> mOperationMap = new HashMap<>();
    // 缓存待写入数据库的操作节点，由后台线程逐个保存
    private BlockingDeque<WebOperationNode> mOperationQueue = new LinkedBlockingDeque<>();
    /**
     * Set once the writer task has been submitted, so later addOperation calls do not start
     * another one.
     */
    private AtomicBoolean mIsStartOperate = new AtomicBoolean(false);
    // 当前页面的操作类型
    private String mCurrentOperationType;
    private WebOperationTrackManager() {

    }

    public static WebOperationTrackManager getInstance() {
        if (instance == null) {
            synchronized (WebOperationTrackManager.class) {
                if (instance == null) {
                    instance = new WebOperationTrackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops every in-memory group and the current type, then deletes stored rows dated before now.
     */
    private void reset() {
        mOperationMap.clear();
        mCurrentOperationType = null;
        // 删除当前时间之前的记录
        WebOperationsDao.getInstance().deleteBefore(System.currentTimeMillis());
    }

    /**
     * Example: {"type":"pay","event":"buy","extentParam":"100"} queues a node for the database,
     * sets the current type to "pay" and appends "buy|100" to the "pay" list. Invalid JSON only
     * prints the stack trace, and nothing is queued.
     */
    public void addOperation(String operationNode) {
        LogHelper.i(TAG, "addOperation");
        try {
            JSONObject objNode = new JSONObject(operationNode);
            String type = objNode.optString(TYPE);
            String event = objNode.optString(EVENT);
            String extentParam = objNode.optString(EXTENTPARAM);
            WebOperationNode node = new WebOperationNode(type,event,extentParam, TimeUtils.getCurrentTime());
            // The deque is unbounded, so add never blocks the caller; the writer drains it in
            // arrival order.
            mOperationQueue.add(node);
            // 确保写数据库的线程已启动
            startRecordOprations();
            // A node with an empty type is still stored, but it joins no group and leaves the
            // current type unchanged.
            if (!TextUtils.isEmpty(type)) {
                mCurrentOperationType = type;
                addOperation(node,mOperationMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True while at least one page type holds a list, that is, after a typed addOperation and
     * before that group is reported or removed.
     */
    public boolean existOperations() {
        return mOperationMap.size() > 0;
    }

    /**
     * Hosts go only into the current type's list; with no current type, or after a report cleared
     * it, the URL is ignored. setSDKBaseUrl must have been called first, since contains needs a
     * non-null argument.
     */
    public void interceptUrl(String webUrl) {
        if (!TextUtils.isEmpty(webUrl)) {
            Uri uri = Uri.parse(webUrl);
            String host = uri.getHost();
            // 判断是否请求的是SDK主机名下的接口，如果不是SDK的主机名接口请求，将操作节点拼接起来进行上报
            if (host != null && !host.contains(mBaseUrl)) {
                List<String> typeList = mOperationMap.get(mCurrentOperationType);
                // Each host is kept once per type, so repeated requests to the same host add
                // nothing.
                if (typeList != null && !typeList.contains(host)) {
                    typeList.add(host);
                }
            }
        }
    }

    /**
     * 上报数据库中已存在的操作记录
     */
    public void reportExistedOperations() {
        LogHelper.i(TAG, "reportExistedOperations");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Runs on the executor, so the DAO query stays off the calling thread; rows are
                // grouped in a local map and mOperationMap is not touched.
                List<WebOperationNode> nodeList = WebOperationsDao.getInstance().queryListBefore(currentTime);
                if (nodeList.size() == 0) {
                    return;
                }
                LogHelper.i(TAG, "existedOperations size=" + nodeList.size());
                Map<String, List<String>> tempOperations = new HashMap<>();
                for (WebOperationNode node :nodeList) {
                    addOperation(node,tempOperations);
                }
                // The rebuilt groups are sent like live ones, and the deleteBefore that follows
                // removes them from the database.
                reportOperations(tempOperations);
            }
        });
    }

    public void reportOperations() {
        // Copying before clearing lets the background report iterate the old lists while new
        // addOperation calls create fresh lists in the emptied map.
        Map<String, List<String>> snapshot = new HashMap<>(mOperationMap);
        mOperationMap.clear();
        // Clearing the current type stops interceptUrl from adding hosts until a new typed node
        // arrives.
        mCurrentOperationType = null;
        reportOperations(snapshot);
    }

    /**
     * Parses the JSON result into a map whose "type" names the page group. The report holds that
     * type's operations plus every result field; a result field named "operations" would replace
     * the list, since putAll runs last. A missing "type" or invalid JSON ends in the catch, and
     * nothing is reported.
     */
    public void reportThirdPartPayResult(String resutInfo) {
        LogHelper.i(TAG, "reportThirdPartPayResult");
        try {
            Map<String, Object> map = GsonProvider.getGson().fromJson(resutInfo, Map.class);
            String type = (String) map.get("type");
            if (!type.isEmpty()) {
                List<String> typeOperations = mOperationMap.get(type);
                Map<String, Object> reportMap = new HashMap<>();
                // typeOperations is null when no node of this type was recorded, and the report is
                // still sent with that value.
                reportMap.put("operations", typeOperations);
                reportMap.putAll(map);
                RiverDataMonitor.getInstance().trackEvent(EventType.CUSTOM_SDK_UI, type, reportMap);
                // 上报后不需要再保存操作
                mOperationMap.remove(type);
                mCurrentOperationType = null;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Stored rows of this type are removed off the calling thread, matching
                        // the in-memory removal above.
                        WebOperationsDao.getInstance().deleteBy(type);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSDKBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * 启动后台线程，将队列中的操作节点写入数据库
     */
    public void startRecordOprations() {
        if (!mIsStartOperate.get()) {
            LogHelper.i(TAG, "startRecordOprations");
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    WebOperationNode node;
                    while (true) {
                        try {
                            // take blocks until a node arrives, and the loop never exits, so this
                            // task keeps one executor thread for good.
                            node = mOperationQueue.take();
                            WebOperationsDao.getInstance().insert(node);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mIsStartOperate.set(true);
        }
    }

    /**
     * 按页面类型上报操作记录，完成后删除此前的数据库记录
     * @param operations
     */
    private void reportOperations(final Map<String, List<String>> operations) {
        LogHelper.i(TAG, "reportOperations");
        // Captured on the caller's thread before scheduling, so the later delete covers rows dated
        // up to the report call rather than up to when the task runs.
        final long reportTime = System.currentTimeMillis();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> reportMap;
                List<String> nodes;
                // Sends one CUSTOM_SDK_UI event per page type, with the type as the event name and
                // its list under "operations".
                for (String type : operations.keySet()) {
                    reportMap = new HashMap<>();
                    nodes = operations.get(type);
                    reportMap.put("operations", nodes);
                    RiverDataMonitor.getInstance().trackEvent(EventType.CUSTOM_SDK_UI, type, reportMap);
                }
                WebOperationsDao.getInstance().deleteBefore(reportTime);
            }
        });
    }

    /**
     * Appends the node to the list for its type and creates the list on first use; untyped nodes
     * are skipped. Example: operation "buy" with extentParam "100" gives "buy|100", and with an
     * empty extentParam just "buy".
     */
    private void addOperation(WebOperationNode node,Map<String, List<String>> operations){
        if (!TextUtils.isEmpty(node.getType())) {
            List<String> list = operations.get(node.getType());
            if (list == null) {
                list = new ArrayList<>();
                operations.put(node.getType(),list);
            }
            StringBuilder operationBuilder = new StringBuilder(node.getOperation());
            if(!node.getExtentParam().isEmpty()){
                operationBuilder.append("|");
                operationBuilder.append(node.getExtentParam());
            }
            list.add(operationBuilder.toString());
        }
    }
}
