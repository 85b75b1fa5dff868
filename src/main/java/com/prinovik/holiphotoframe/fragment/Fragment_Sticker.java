/*
 * Shows Const.stickerList in a four-column grid, loading each drawable by its sticker name with
 * Glide and ticking the picked ones. A tap flips that sticker's selected flag and recounts the
 * selected stickers across the whole shared list. It then stores the total in Const.stickerValue
 * and passes it as text to the host's stickerCounting, so the host must be a BlendActivity or the
 * cast throws ClassCastException.
 */
package com.prinovik.holiphotoframe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prinovik.holiphotoframe.BlendActivity;
import com.prinovik.holiphotoframe.R;
import com.prinovik.holiphotoframe.model.StickerData;
import com.prinovik.holiphotoframe.util.Const;

/**
 * The sticker picker: a grid of Const.stickerList where a tap picks or unpicks a sticker and the
 * blend screen's counter shows how many are picked.
 */
public class Fragment_Sticker extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_sticker, container, false);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        grid.setAdapter(new StickerAdapter());
        return grid;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sticker, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            StickerData data = Const.stickerList.get(position);
            // The drawable is found by the sticker's name at runtime, and getIdentifier returns 0
            // when no drawable has that name.
            int drawable = getResources().getIdentifier(data.getName(), "drawable", getActivity().getPackageName());
            Glide.with(Fragment_Sticker.this).load(drawable).into(holder.image);
            // The tick is set on every bind because recycled holders may still show the previous
            // sticker's state.
            holder.tick.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.setSelected(!data.isSelected());
                    holder.tick.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                    // A full recount keeps the total right whatever else changed the shared flags;
                    // for example, 3 picked and one tapped off gives 2.
                    int count = 0;
                    for (StickerData sticker : Const.stickerList) {
                        if (sticker.isSelected()) count++;
                    }
                    Const.stickerValue = count;
                    ((BlendActivity) getActivity()).stickerCounting(String.valueOf(count));
                }
            });
        }

        @Override
        public int getItemCount() {
            return Const.stickerList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image, tick;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.stickerImage);
                tick = view.findViewById(R.id.stickerTick);
            }
        }
    }
}
