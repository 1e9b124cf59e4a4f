/*
 * Shows an expandable question-and-answer list in which selection state comes from
 * SelectableAdapter. A tap on a row's llInfo layout goes from ViewHolder.onClick to the static
 * openInfo. openInfo then works through two static fields: the most recently constructed adapter
 * and the registered listener. Every construction and every setOnItemClickListener call replaces
 * those shared values. The listener must be set before any tap that selects an entry, because
 * openInfo calls it directly.
 */
package com.galroto.convention.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galroto.convention.R;
import com.galroto.convention.fonts.regular;
import com.galroto.convention.models.InfoHelpModel;
import com.galroto.convention.utils.MahindraSharedPreference;
import com.galroto.convention.utils.SelectableAdapter;

import java.util.ArrayList;

public class InfoHelpAdapter extends SelectableAdapter<InfoHelpAdapter.ViewHolder> {
    Context context;
    MahindraSharedPreference sharedPreference;
    /**
     * Holds the last constructed instance. openInfo acts on this one, not necessarily on the
     * adapter whose row was tapped.
     */
    static InfoHelpAdapter adapter;
    public ArrayList<InfoHelpModel> items;
    /**
     * Static, so one listener serves all instances and the last registration wins.
     */
    static onItemClickListener mItemClickListener;

    public InfoHelpAdapter(Context context, ArrayList<InfoHelpModel> items) {
        this.context = context;
        this.items = items;

        sharedPreference = new MahindraSharedPreference();

        adapter = this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_infohelp_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvQuestion.setText(items.get(position).Question);
        // The description is parsed as HTML, so markup in the text is rendered rather than shown
        // literally.
        holder.tvDescription.setText(Html.fromHtml(items.get(position).Description));

    }

    // Collapses the selected entry, or selects the tapped one and notifies the listener
    public static void openInfo(View v, int position) {

        // A second tap on the selected position clears the selection and skips the listener. Any
        // other position is toggled on and reported.
        if (adapter.isSelected(position)) adapter.clearSelection();
        else {
            adapter.toggleSelection(position);
            mItemClickListener.onItemClick(adapter,v, position);
        }
        // Runs after both branches, so every visible row is rebound once the selection changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * The listener is stored in a static field, so it replaces any listener set through another
     * instance.
     */
    public void setOnItemClickListener(onItemClickListener mListener) {
        mItemClickListener = mListener;
    }

    public interface onItemClickListener {
        void onItemClick(InfoHelpAdapter adapter,View view, int position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        regular tvQuestion, tvDescription;
        LinearLayout llInfo;
        public ViewHolder(View view) {
            super(view);
            tvQuestion = (regular) view.findViewById(R.id.tvQuestion);
            tvDescription = (regular) view.findViewById(R.id.tvDescription);
            llInfo = (LinearLayout) view.findViewById(R.id.llInfo);

            // Only the llInfo layout is wired to clicks, so taps elsewhere in the row do nothing
            // here.
            llInfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                
                case R.id.llInfo:
                    // getAdapterPosition is RecyclerView.NO_POSITION while a layout is pending;
                    // such a tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) openInfo(v, getAdapterPosition());
                    break;
            }
        }
    }
}
