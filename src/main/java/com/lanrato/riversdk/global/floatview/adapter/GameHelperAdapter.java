/*
 * Shows the floating menu's function entries as RecyclerView rows, one MenuFunctionInfo per row.
 * Each bind sets the label, preferring the name for the current app language, shows or hides the
 * red point, loads the icon through Glide and, when a listener has been set, wires a click that
 * RiverDataMonitor tracks before it is forwarded. Layouts and view ids are looked up by resource
 * name at runtime through ResourceUtils.
 */
package com.lanrato.riversdk.global.floatview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.listener.OnItemClickListener;

import java.util.List;
import java.util.Map;

public class GameHelperAdapter extends RecyclerView.Adapter<GameHelperAdapter.GameHelperHolder> {
    /**
     * Held by reference, not copied, so the owner must notify the adapter after changing it; it
     * must be non-null because getItemCount calls size on it.
     */
    private List<MenuFunctionInfo> mData;
    private Context mContext;

    private OnItemClickListener<MenuFunctionInfo> mListener;

    public GameHelperAdapter(Context context, List<MenuFunctionInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Takes effect only for rows bound after this call, because the click handler is attached
     * inside onBindViewHolder.
     */
    public void setOnItemClickLisnter(OnItemClickListener<MenuFunctionInfo> listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(final GameHelperHolder holder, int position) {
        // Uses the holder's current adapter position rather than the position parameter.
        final MenuFunctionInfo info = mData.get(holder.getAdapterPosition());

        // The default label goes first. For example, with app language "en" and a map holding "en"
        // mapped to "Gift", the row shows Gift; a missing or empty entry leaves the default.
        holder.tvFunctionName.setText(info.getFUNCTION_LANG_NAME_CHOOSE());
        Map<String, String> langNames = info.getFUNCTION_LANG_NAME();
        if (langNames != null) {
            String curLanguage = UserInfo.getInstance().getAppLanguage();
            String language = langNames.get(curLanguage);
            if (!TextUtils.isEmpty(language)) {
                holder.tvFunctionName.setText(language);
            }
        }

        // Only the exact string "1" shows the dot; null or any other value hides it with GONE, so
        // it takes up no layout space.
        if ("1".equals(info.getHAS_RED_POINT())) {
            holder.ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedPoint.setVisibility(View.GONE);
        }
        String imageUrl = info.getFUNCTION_ICON();
        // A null or empty URL skips Glide entirely; otherwise the item background drawable stays
        // on screen as a placeholder until the image loads.
        if (!TextUtils.isEmpty(imageUrl)) {
            int resId = ResourceUtils.getDrawableId(mContext, "g1_sdk_game_helper_item_bg");
            Drawable drawable = mContext.getResources().getDrawable(resId);
            Glide.with(mContext)
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(drawable))
                    .into(holder.ivFunctionLogo);
        }
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is recorded before it reaches the listener.
                    RiverDataMonitor.getInstance().trackViewClick(this, v);

                    // The position is read when the click happens, so it reflects any moves since
                    // the row was bound.
                    mListener.onItemClick(holder.itemView, info, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public GameHelperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the view detached, because RecyclerView adds it itself; parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(mContext)
                .inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_game_helper_item"), parent, false);
        return new GameHelperHolder(mContext, itemView);
    }


    /**
     * Caches the three child views so each bind avoids repeated findViewById calls.
     */
    public static class GameHelperHolder extends RecyclerView.ViewHolder {
        TextView tvFunctionName;
        ImageView ivFunctionLogo;
        ImageView ivRedPoint;

        public GameHelperHolder(Context context, View itemView) {
            super(itemView);

            // Ids are resolved by name, so these strings must match the ids in the item layout
            // exactly, including tv_funciton_name as spelled.
            tvFunctionName = itemView.findViewById(ResourceUtils.getResourceId(context, "tv_funciton_name"));
            ivFunctionLogo = itemView.findViewById(ResourceUtils.getResourceId(context, "iv_function_logo"));
            ivRedPoint = itemView.findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));
        }
    }
}
