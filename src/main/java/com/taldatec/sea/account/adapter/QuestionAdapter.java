/*
 * Binds a list of question records to rows of a list view, one row per record showing the ask
 * time, the question text, the answer time and an answer. Child views are looked up once per
 * inflated row and cached in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. A null list counts as an empty one.
 */
package com.taldatec.sea.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.QuestionInfo;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

    private Context context;

    private List<QuestionInfo.QuestionsBean> mList;
    private LayoutInflater inflater;

    public QuestionAdapter(Context context,List<QuestionInfo.QuestionsBean> list){
        this.context = context;
        mList = list;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view shows nothing rather than indexing into
        // null.
        return mList == null? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids stay tied to a record only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available: inflate one and cache its
        // children in a new holder; otherwise reuse the holder saved in the tag.
        if (convertView ==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.lksea_service_mine_item,null);
            holder.container = convertView.findViewById(R.id.item_container);
            holder.playterTime = convertView.findViewById(R.id.player_time);
            holder.ask = convertView.findViewById(R.id.lksdk_player_ask);
            holder.ClientTime = convertView.findViewById(R.id.service_time);
            holder.answer = convertView.findViewById(R.id.lksdk_client_answer);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionInfo.QuestionsBean q = mList.get(position);
        holder.playterTime.setText(q.getAskTime());
        holder.ask.setText(q.getQuestionText());
        holder.ClientTime.setText(q.getAnswerTime());
        // Only an answer text equal to the empty string switches to the NPC answer; any other
        // value is shown as it is.
        if ("".equals(q.getAnswerText())){
            holder.answer.setText(q.getAnswerNpc());
        }else{
            holder.answer.setText(q.getAnswerText());
        }
        return convertView;
    }

    /**
     * Caches a row's child views so getView does not search the row again when it is recycled.
     */
    class ViewHolder{
        public LinearLayout container;
        public TextView playterTime;
        public TextView ask;
        public TextView ClientTime;
        public TextView answer;
    }
}
