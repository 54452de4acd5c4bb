/*
 * Backs the messages list with ReturnCoinsTrack rows. It indexes straight into the list it was
 * given, so the caller owns that list and must call notifyDataSetChanged after changing it.
 * getView reuses recycled rows through a ViewHolder stored as the view tag, and fills in the
 * message text and the date in the device's date format.
 */
package com.ixmerel.fastfollowandroid.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.model.ReturnCoinsTrack;

import java.util.List;

/**
 * Shows each message with the date it was written.
 */
public class MessageListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<ReturnCoinsTrack> mMessages;

    public MessageListAdapter(Activity activity, List<ReturnCoinsTrack> messages) {
        mActivity = activity;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not stay with its message when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its two
        // views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params of the XML root are not applied.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_message, null);
            holder.mTextMessage = (TextView) convertView.findViewById(R.id.textMessage);
            holder.mTextDate = (TextView) convertView.findViewById(R.id.textDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReturnCoinsTrack message = mMessages.get(position);
        holder.mTextMessage.setText(message.getMessages());
        // The date is the row's Parse creation time, formatted with the device's short date
        // format.
        holder.mTextDate.setText(DateFormat.getDateFormat(mActivity).format(message.getCreatedAt()));

        return convertView;
    }

    public static class ViewHolder {
        TextView mTextMessage;
        TextView mTextDate;
    }
}
