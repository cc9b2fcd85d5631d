/*
 * Screen that loads the float-view function list through FloatMenuPresenter and shows each entry
 * as a row. Tapping a row hands the entry, together with the whole FunctionInfo, back to the
 * presenter to open its page. Both callbacks post their work with runOnUiThread before touching
 * views or finishing. Failure and error share one path: log, toast the message and close.
 */
package com.lanrato.riversdk.global.floatview;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.global.floatview.adapter.GameHelperAdapter;
import com.lanrato.riversdk.global.floatview.listener.OnItemClickListener;
import com.lanrato.riversdk.global.floatview.menu.FloatMenuPresenter;

/**
 * 游戏助手：列出服务器下发的浮标功能，点击打开对应的页面
 */
public class GameHelperActivity extends BaseActivity {
    private static final String TAG = "GameHelperActivity";

    private final FloatMenuPresenter mPresenter = new FloatMenuPresenter();
    private RecyclerView mFunctionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name through ResourceUtils, so the layout must
        // define these names.
        setContentView(ResourceUtils.getLayoutId(this, "g1_sdk_game_helper_activity"));
        mFunctionList = findViewById(ResourceUtils.getResourceId(this, "rv_function_list"));
        findViewById(ResourceUtils.getResourceId(this, "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each onCreate starts a fresh request; nothing is cached here between creations.
        mPresenter.getFunctionList(this, new RequestCallback<FunctionInfo>() {
            @Override
            public void onSuccess(int code, final FunctionInfo functionInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFunctions(functionInfo);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // onFailure reuses onError, so both outcomes end with a log, a toast and finish.
                onError(code, msg);
            }

            @Override
            public void onError(int code, final String msg) {
                LogHelper.w(TAG, "getFunctionList failed code=" + code + " msg=" + msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastByData(GameHelperActivity.this, msg);
                        // Closing after the toast means the helper never stays open with an empty
                        // list after a failed load.
                        finish();
                    }
                });
            }
        });
    }

    private void showFunctions(final FunctionInfo functionInfo) {
        // Guards against a result that arrives after the screen started closing, and against a
        // config with no function list; in either case the list stays empty.
        if (isFinishing() || functionInfo.getFunction_lists() == null) {
            return;
        }
        GameHelperAdapter adapter = new GameHelperAdapter(this, functionInfo.getFunction_lists());
        adapter.setOnItemClickLisnter(new OnItemClickListener<MenuFunctionInfo>() {
            @Override
            public void onItemClick(View view, MenuFunctionInfo menuFunctionInfo, int position) {
                // Row clicks pass the full functionInfo captured from this load, together with the
                // tapped entry.
                mPresenter.onMenuItemClick(GameHelperActivity.this, functionInfo, menuFunctionInfo);
            }
        });
        mFunctionList.setAdapter(adapter);
    }
}
