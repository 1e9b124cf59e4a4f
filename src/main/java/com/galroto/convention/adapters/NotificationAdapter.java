/*
 * Lists announcements in a RecyclerView using rcv_notification_row. Each row shows a model's
 * message, date, time and announcement title. The adapter holds the caller's list by reference,
 * and each construction replaces the static instance field. It extends SelectableAdapter, though
 * the shown methods bind only text.
 */
package com.galroto.convention.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroto.convention.R;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.models.NotificationModel;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.SelectableAdapter;

import java.util.ArrayList;

public class NotificationAdapter extends SelectableAdapter<NotificationAdapter.ViewHolder> {
    Context context;
    MahindraSharedPreference sharedPreference;
    /**
     * Replaced by each new instance, so it points at the latest notification adapter.
     */
    static NotificationAdapter adapter;
    public ArrayList<NotificationModel> items;
    public NotificationAdapter(Context context, ArrayList<NotificationModel> items) {
        this.context = context;
        this.items = items;

        sharedPreference = new MahindraSharedPreference();

        adapter = this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_notification_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // All four text fields are reset on every bind, so a recycled holder never shows the
        // previous row's values.
        holder.tvNotification.setText(items.get(position).Notificationmessage);
        holder.tvDate.setText(items.get(position).Date);
        holder.tvTime.setText(items.get(position).Time);
        // The title view is filled from AnnouncementTitle, while the body text comes from
        // Notificationmessage.
        holder.tvNotificationTitle.setText(items.get(position).AnnouncementTitle);

    }

    @Override
    public int getItemCount() {
        // With an empty list the RecyclerView shows no rows.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        regular tvNotification, tvDate, tvTime, tvNotificationTitle;
        public ViewHolder(View view) {
            super(view);
            // These views are looked up once per holder, so binding avoids repeated findViewById
            // calls.
            tvNotification = (regular) view.findViewById(R.id.tvNotification);
            tvDate = (regular) view.findViewById(R.id.tvDate);
            tvTime = (regular) view.findViewById(R.id.tvTime);
            tvNotificationTitle = (regular) view.findViewById(R.id.tvNotificationTitle);

        }
    }
}
