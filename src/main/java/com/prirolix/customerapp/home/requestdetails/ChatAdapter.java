/*
 * Shows a request's comments as a chat list in a RecyclerView. Each row is drawn either as the
 * user's own message or as a received one, by comparing the comment's user id with the current
 * user's id. A row gets a date header only when its day differs from the row before. The adapter
 * keeps the list it is given, and addItems replaces that list's contents in place. The date
 * headers group correctly only when the caller passes comments already sorted by creation time.
 */
package com.prirolix.customerapp.home.requestdetails;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.Comments;
import com.prirolix.customerapp.utils.CommonUtils;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewholder> {

    /**
     * Held by reference from the constructor, so addItems clears and refills this same list
     * object.
     */
    List<Comments> messagesList;
    int userId;

    /**
     * initializing adapter
     * @param messagesList comments to show
     * @param userId id of the current user, used to tell own messages apart
     */
    public ChatAdapter(List<Comments> messagesList, int userId) {
        this.messagesList = messagesList;
        this.userId = userId;
    }

    /**
     * Replaces all rows and the user id, then redraws every row. The new items are copied into the
     * held list after it is cleared, so passing the held list itself would leave it empty.
     */
    public void addItems(List<Comments> messagesList, int userId){
        this.messagesList.clear();
        this.messagesList.addAll(messagesList);
        this.userId=userId;
        notifyDataSetChanged();
    }

    @Override
    public ChatAdapter.ChatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, null, false);
        return new ChatViewholder(v);
    }

    @Override
    public void onBindViewHolder(ChatAdapter.ChatViewholder holder, int position) {
        // The header is set first. updateMessageLayout then sets both message layouts' visibility
        // again, so the sender or receiver choice made there is what shows.
        dateLayout(position, holder);
        //view update
        updateMessageLayout(position, holder);

    }
    void updateMessageLayout(int position, ChatViewholder holder){
        // A recycled holder may still show either layout from an earlier row, so each branch sets
        // both layouts explicitly.
        if(messagesList.get(position).getUserId()==userId){
            //sender
            holder.senderMessageLayout.setVisibility(View.VISIBLE);
            holder.receiverMessageLayout.setVisibility(View.GONE);
            // Html.fromHtml collapses ordinary trailing spaces, so fourteen non-breaking spaces
            // (&#160;) are appended instead to pad the text.
            holder.senderMessage.setText(  Html.fromHtml( messagesList.get(position).getComment()+"&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"  ));
            holder.senderTimestamp.setText(CommonUtils.getMessageTimeStamp(messagesList.get(position).getCreatedAt()));

        }else {
            //receiver
            holder.senderMessageLayout.setVisibility(View.GONE);
            holder.receiverMessageLayout.setVisibility(View.VISIBLE);
            holder.receiverMessage.setText( Html.fromHtml( messagesList.get(position).getComment()+"&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"  ));
            holder.receiverTimestamp.setText(CommonUtils.getMessageTimeStamp(messagesList.get(position).getCreatedAt()));
        }
    }

    /**
     * showing date layout header
     * @param position index for getting data
     * @param holder viewholder which displays data
     */
    void dateLayout(int position, ChatViewholder holder){
        // The header shows when this row's string from CommonUtils.getDateString differs, ignoring
        // case, from the previous row's. For example, comments at 09:00 and 17:00 that give the
        // same string leave the second row without a header. The first row always shows one.
        String date=CommonUtils.getDateString(CommonUtils.getDateLong(messagesList.get(position).getCreatedAt()));
        if(position == 0) {
            holder.date.setVisibility(View.VISIBLE);
            holder.senderMessageLayout.setVisibility(View.VISIBLE);
            holder.receiverMessage.setVisibility(View.VISIBLE);
            holder.date.setText(date);

        }else {
            if(date.equalsIgnoreCase(CommonUtils.getDateString(CommonUtils.getDateLong( messagesList.get(position-1).getCreatedAt() )))){
                holder.date.setVisibility(View.GONE);
            }else {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(date);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }

    /**
     * Looks up each view of the item layout once, so binding only sets text and visibility.
     */
    public class ChatViewholder extends RecyclerView.ViewHolder {

        TextView senderMessage, receiverMessage,
                senderTimestamp, receiverTimestamp,
                date;
        RelativeLayout senderMessageLayout, receiverMessageLayout;
        public ChatViewholder(View itemView) {
            super(itemView);
            date=itemView.findViewById(R.id.date);
            senderMessageLayout=itemView.findViewById(R.id.sender_message_layout);
            receiverMessageLayout=itemView.findViewById(R.id.receiver_message_layout);
            receiverMessage=itemView.findViewById(R.id.receiver_message);
            senderMessage=itemView.findViewById(R.id.sender_message);
            receiverTimestamp=itemView.findViewById(R.id.receiver_timestamp);
            senderTimestamp=itemView.findViewById(R.id.sender_timestamp);

        }
    }
}
