/*
 * Base list adapter that binds a List of items into rows built from one layout: getView gets or
 * creates a ViewHolder for the row, passes it with the item and position to the subclass's
 * convert, then returns the holder's row view. The list is kept by reference, not copied.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{

    protected LayoutInflater inflater;
    protected Context context;
    protected List<T> datas;
    protected final int itemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = mDatas;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Called on every getView for both fresh and recycled rows, so subclasses should set every
     * child view they use through helper.getView(id).
     */
    public abstract void convert(ViewHolder helper, T item, int position);

    private ViewHolder obtainViewHolder(int position, View convertView,ViewGroup parent)
    {
        return ViewHolder.get(context, convertView, parent, itemLayoutId,position);
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    public List<T> getDatas()
    {
        return datas;
    }

    @Override
    public T getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder = obtainViewHolder(position, convertView,parent);
        convert(viewHolder, getItem(position),position);
        return viewHolder.getItemView();
    }

    /**
     * Only swaps the reference; the list is not redrawn until notifyDataSetChanged is called.
     */
    public void setDatas(List<T> mDatas){
        this.datas = mDatas;
    }

}
