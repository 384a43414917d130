/*
 * Supplies an AdapterView with rows for the saved accounts in a list the caller owns, one row per
 * entry showing its account name and a delete icon. Rows are inflated from a layout found by name
 * through RTools and reused through a view holder kept in the view's tag. Tapping the delete icon
 * only forwards the row position to the OnDeleteListener; the adapter itself changes nothing in
 * the list.
 */
package com.taldatec.sea.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.utils.RTools;

import java.util.ArrayList;

/**
 * Description:账号历史列表适配器<br>
 */

public class AccountAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<UserInfo> mList;
    private Context mContext;
    public OnDeleteListener mListener;

    public void setListener(OnDeleteListener listener) {
        mListener = listener;
    }

    public interface OnDeleteListener {
        void onDeleteItem(int position);
    }

    public AccountAdapter(Context context, ArrayList<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from mList in getView; this accessor and getItemId give no item
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NameHolder holder;
        if (convertView == null) {
            holder = new NameHolder();
            convertView = View.inflate(mContext, RTools.getLayout(mContext, "lksea_account_history_item"), null);
            holder.tvName = convertView.findViewById(RTools.getId(mContext, "tv_name"));
            holder.deleteIv = convertView.findViewById(RTools.getId(mContext, "delete_account"));
            convertView.setTag(holder);
        } else {
            holder = (NameHolder) convertView.getTag();
        }
        UserInfo userInfo = mList.get(position);
        holder.tvName.setText(userInfo.getAccount());
        // Set on every bind, not only on inflation, so a reused row reports its current position
        // rather than the one it was first built for.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDeleteItem(position);
            }
        });
        return convertView;
    }

    class NameHolder {
        private TextView tvName;
        private ImageView deleteIv;
    }
}
