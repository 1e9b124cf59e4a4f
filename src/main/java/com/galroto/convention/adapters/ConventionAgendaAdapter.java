/*
 * Feeds a RecyclerView with agenda rows, each inflated from rcv_agenda_row and showing one model's
 * Time and Event text. The adapter holds the caller's list by reference, so changes to that list
 * reach the screen only after a notify call. Each constructor call also stores the new instance in
 * a static field.
 */
package com.galroto.convention.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galroto.convention.R;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.models.ConventionAgendaModel;
import com.galroto.convention.utils.MahindraSharedPreference;

import java.util.ArrayList;

public class ConventionAgendaAdapter extends RecyclerView.Adapter<ConventionAgendaAdapter.ViewHolder> {
    Context context;
    MahindraSharedPreference sharedPreference;
    /**
     * Overwritten by every construction, so it always refers to the most recently built agenda
     * adapter.
     */
    static ConventionAgendaAdapter adapter;
    public ArrayList<ConventionAgendaModel> items;

    public ConventionAgendaAdapter(Context context, ArrayList<ConventionAgendaModel> items) {
        this.context = context;
        this.items = items;

        sharedPreference = new MahindraSharedPreference();

        adapter = this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_agenda_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The position indexes the shared list directly, so removing entries without notifying the
        // RecyclerView makes get throw IndexOutOfBoundsException.
        holder.tvTime.setText(items.get(position).Time);
        holder.tvEvent.setText(items.get(position).Event);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so onBindViewHolder is never called.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        regular tvTime, tvEvent;
        LinearLayout llagenda;
        public ViewHolder(View view) {
            super(view);
            tvTime = (regular) view.findViewById(R.id.tvTime);
            tvEvent = (regular) view.findViewById(R.id.tvEvent);
            llagenda = (LinearLayout) view.findViewById(R.id.llagenda);
        }
    }
}
