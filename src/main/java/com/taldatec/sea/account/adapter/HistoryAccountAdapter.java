/*
 * List adapter that shows one row per stored UserInfo, with its account text and a delete icon. It
 * keeps the caller's list by reference, so the row count and texts follow that list whenever the
 * view is refreshed. Delete taps are reported through OnDeleteListener with the row position, and
 * the adapter itself removes nothing. Rows are recycled through a NameHolder stored in each view's
 * tag.
 */
package com.taldatec.sea.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.UserInfo;

import java.util.ArrayList;

public class HistoryAccountAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<UserInfo> mList;
    /**
     * Must be set through setListener before any delete icon is tapped, because the click handler
     * calls it with no null check.
     */
    public OnDeleteListener mListener;

    // 定义删除条目点击事件对应的接口
    public interface OnDeleteListener{
        public void onDeleteItem(int position);
    }

    public void setListener(OnDeleteListener listener) {
        mListener = listener;
    }

    /**
     * 利用构造方法向适配器内传入数据
     */
    public HistoryAccountAdapter(Context context, ArrayList<UserInfo> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NameHolder holder;
        if (convertView ==null){
            holder = new NameHolder();
            convertView = View.inflate(mContext, R.layout.lksea_item_history,null);
            //初始化View控件
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.deleteIv = convertView.findViewById(R.id.delete_account);
            convertView.setTag(holder);
        }else{
            holder = (NameHolder) convertView.getTag();
        }

        //通过下标来获取item所需要展示的内容,并显示
        UserInfo userInfo = mList.get(position);
        holder.tvName.setText(userInfo.getAccount());
        // A fresh click listener is set on every bind, so a recycled row reports the position it
        // shows now, not the one it was first inflated for.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDeleteItem(position);
            }
        });
        return convertView;
    }

    class NameHolder{
        private TextView tvName;
        private ImageView deleteIv;
    }

}
