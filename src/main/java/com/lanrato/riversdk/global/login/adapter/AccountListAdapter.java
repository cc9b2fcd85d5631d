/*
 * Feeds a list view with saved login credentials, one row per entry showing its username and a
 * delete icon. getView reuses row views through a ViewHolder kept in the view's tag. Clicking the
 * delete icon removes the entry from the shared list and refreshes the rows. It then reports to
 * the Callback2: first delete with the removed credentials, then empty once nothing is left.
 */
package com.lanrato.riversdk.global.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.LoginCredentials;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.ArrayList;

public class AccountListAdapter  extends BaseAdapter {
    /**
     * The caller's list itself, assigned without copying, so removals made here also shrink the
     * list the caller holds.
     */
    private ArrayList<LoginCredentials> accountList;
    private Context context;
    private Callback2 callback;
    public AccountListAdapter(Context context, ArrayList<LoginCredentials> loginCredentials, Callback2 callback){
        this.context = context;
        this.accountList = loginCredentials;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            // Layout and view ids are looked up by resource name at run time; inflating with a
            // null parent means the row root's layout params from XML are not applied.
            view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"g1_sdk_login_item_account_list"), null);
            holder = new ViewHolder();
            holder.accountText = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tvAccount"));
            holder.deleteButton = (ImageView)view.findViewById(ResourceUtils.getResourceId(context, "ivDelete"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String accountName = accountList.get(i).getUsername();
        holder.accountText.setText(accountName);

        // A fresh listener is attached on every bind, so a reused row deletes the position it now
        // shows rather than the one it was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                // Removal and notifyDataSetChanged come before the callbacks, so listeners see the
                // list already shrunk; e.g. deleting row 0 of two leaves one row and calls only
                // delete.
                LoginCredentials loginCredentials = accountList.remove(i);
                notifyDataSetChanged();
                if(callback != null)
                    callback.delete(loginCredentials);
                if(accountList.isEmpty() && callback != null)
                    callback.empty();
            }
        });
        return view;
    }

    private static class ViewHolder {
        TextView accountText;
        ImageView deleteButton;
    }

    /**
     * Called in the order delete then empty; empty fires only when a deletion leaves the list with
     * zero entries.
     */
    public interface  Callback2{
        void delete(LoginCredentials loginCredentials);
        void empty();
    }
}
