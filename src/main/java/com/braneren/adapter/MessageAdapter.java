/*
 * Lists notices in a RecyclerView, one item_message row each with title, time and content. setData
 * replaces the backing list and addData appends to the current one. Both redraw every row.
 */
package com.braneren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.bean.MessageListBean;

import java.util.ArrayList;

/**
 * 通知列表: title, time and content of each notice.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so addData works before any setData.
     */
    private ArrayList<MessageListBean.Data> messages = new ArrayList<>();
    private Context context;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addData calls append into that same
     * list. Passing null makes getItemCount and addData throw.
     */
    public void setData(ArrayList<MessageListBean.Data> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is current, e.g. 20 shown plus 10 added gives 30 rows.
     */
    public void addData(ArrayList<MessageListBean.Data> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageListBean.Data message = messages.get(position);
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        // A null entry binds nothing, so the row keeps the text from its previous use.
        if (message != null) {
            messageViewHolder.title.setText(message.getTitle());
            messageViewHolder.time.setText(message.getGenTime());
            messageViewHolder.content.setText(message.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the three text views once per row, so binding only sets text.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private TextView content;

        public MessageViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
