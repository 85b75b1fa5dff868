/*
 * Shows the filter entries in a RecyclerView as thumbnails with names. It draws a border around
 * the item whose index matches the stored selection. Tapping a thumbnail updates the selection,
 * redraws the list, and reports the tapped index to the hosting context.
 */
package com.prinovik.holiphotoframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    Context context;
    ArrayList<Filter> arrayList;
    /**
     * Stores the selected index as a string, parsed on every bind. It starts at "0", so the first
     * item is bordered until the user taps another.
     */
    String Selection = "0";
    FilterCallback filterCallback;

    public FilterAdapter(Context context, ArrayList<Filter> arrayList) {

        this.context = context;
        this.arrayList = arrayList;
        // The context must implement FilterCallback; otherwise this cast throws ClassCastException
        // when the adapter is built.
        filterCallback = (FilterCallback) context;

    }

    public interface FilterCallback {

        void FilterMethod(int position);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.imgFilter.setImageResource(arrayList.get(position).getImgFilterID());
        holder.txtName.setText(arrayList.get(position).getFilterName());

        // Recycled holders need both branches, so a border left over from another item is hidden.
        if (position == Integer.parseInt(Selection)) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.INVISIBLE);
        }

        holder.imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before notifyDataSetChanged so that rebinding moves the
                // border. The callback then runs with the same position.
                Selection = String.valueOf(position);
                notifyDataSetChanged();

                filterCallback.FilterMethod(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgFilter;
        TextView txtName;
        RelativeLayout border;

        public ViewHolder(View item) {
            super(item);
            border = item.findViewById(R.id.border);
            imgFilter = item.findViewById(R.id.imgFilter);
            txtName = item.findViewById(R.id.txtName);
        }
    }

}
