/*
 * Fills a RecyclerView with hotel-distance rows from rcv_hoteldistance_row, showing each model's
 * Hotel and Distance text. The list is held by the same reference the caller passed in. Every
 * constructor call also replaces the static instance field.
 */
package com.galroto.convention.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroto.convention.R;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.models.ConventionVenueModel;
import com.galroto.convention.utils.MahindraSharedPreference;

import java.util.ArrayList;

public class ConventionVenueAdapter extends RecyclerView.Adapter<ConventionVenueAdapter.ViewHolder> {
    Context context;
    MahindraSharedPreference sharedPreference;
    /**
     * Shared across the class and replaced on each construction, so only the latest instance is
     * kept here.
     */
    static ConventionVenueAdapter adapter;
    public ArrayList<ConventionVenueModel> items;

    public ConventionVenueAdapter(Context context, ArrayList<ConventionVenueModel> items) {
        this.context = context;
        this.items = items;

        sharedPreference = new MahindraSharedPreference();

        adapter = this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_hoteldistance_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The row at position n shows items element n, so row order always matches list order.
        holder.tvHotel.setText(items.get(position).Hotel);
        holder.tvDistance.setText(items.get(position).Distance);
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size at the moment RecyclerView asks, so edits must be
        // followed by a notify call.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        regular tvHotel, tvDistance;
        public ViewHolder(View view) {
            super(view);
            tvHotel = (regular) view.findViewById(R.id.tvHotel);
            tvDistance = (regular) view.findViewById(R.id.tvDistance);
        }
    }
}
