/*
 * Drives a RecyclerView over a shared list of mixed objects. getItemViewType marks UnifiedNativeAd
 * entries as ads and everything else as videos. onCreateViewHolder then inflates ad_unified or
 * media_item to match, and onBindViewHolder fills in either the headline or the video's title,
 * duration and size. The list is held by reference, so callers change it and then call notify.
 * Subclasses override onVideoClick or the holder methods, and AD_VIEW_TYPE and context are
 * protected so they can reach them.
 */
package com.elvania.videospeed.Adapters;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.videospeed.Config.appCode;
import com.elvania.videospeed.Models.ItemEntryNew;
import com.elvania.videospeed.Models.VideoModel;
import com.elvania.videospeed.R;
import com.elvania.videospeed.Utils.Utilities;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * Video rows (ItemEntryNew) mixed with native ad rows (UnifiedNativeAd); a video tap opens the
 * speed screen.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIDEO_VIEW_TYPE = 0;
    protected static final int AD_VIEW_TYPE = 1;
    protected Context context;
    /**
     * This is the caller's own list, not a copy. getItemCount and every bind read it live.
     */
    private ArrayList<Object> mRecyclerViewItems;

    public VideoAdapter(Context context, ArrayList<Object> recyclerViewItems) {
        this.context = context;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView title, duration, size;

        VideoHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            size = itemView.findViewById(R.id.textView1);
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        TextView headline;

        AdHolder(View itemView) {
            super(itemView);
            headline = itemView.findViewById(R.id.ad_headline);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not a UnifiedNativeAd counts as a video row, and onBindViewHolder
        // casts it to ItemEntryNew.
        return mRecyclerViewItems.get(position) instanceof UnifiedNativeAd ? AD_VIEW_TYPE : VIDEO_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD_VIEW_TYPE)
            return new AdHolder(inflater.inflate(R.layout.ad_unified, parent, false));
        return new VideoHolder(inflater.inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).headline.setText(((UnifiedNativeAd) mRecyclerViewItems.get(position)).getHeadline());
            return;
        }
        VideoHolder videoHolder = (VideoHolder) holder;
        final VideoModel model = ((ItemEntryNew) mRecyclerViewItems.get(position)).getVideoModel();
        videoHolder.title.setText(model.getTitle());
        // The duration text is parsed as milliseconds before formatting. Long.parseLong throws
        // NumberFormatException if the stored text is null or not a number.
        videoHolder.duration.setText(new Utilities().milliSecondsToTimer(Long.parseLong(model.getDuration())));
        // The size text is parsed as a byte count, which Android's Formatter shows in a short unit
        // form for the context's locale.
        videoHolder.size.setText(Formatter.formatShortFileSize(context, Long.parseLong(model.getSize())));
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick(model.getPath());
            }
        });
    }

    /**
     * The default tap hands the path and 0 to appCode.selectOnevideo. OutputVideoAdapter overrides
     * this to play the file instead.
     */
    protected void onVideoClick(String path) {
        appCode.selectOnevideo(path, 0, context);
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }
}
