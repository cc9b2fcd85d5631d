/*
 * Wraps one inflated row and caches its child views by id, so repeated binds skip findViewById
 * after the first lookup. The holder stores itself as the row's tag, and get uses that tag to
 * recover it from a recycled convertView.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private SparseArray<View> views;
    private View itemView;
    private String tag;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        views = new SparseArray<View>();
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes the recycled row was inflated here; a row whose tag holds anything else fails
        // this cast.
        return (ViewHolder) convertView.getTag();
    }

    public String getTag() {
        return tag;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
