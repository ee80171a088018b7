/*
 * Reads every video row from MediaStore, groups the rows by folder name into BucketEntryNew items,
 * and shows them in a RecyclerView, possibly mixed with ad objects. onCreate fills bucketList
 * first. Then VideoActivity.showAds decides whether VideoActivity.insertAdsInMenuItems adds ads to
 * that same list. Only after that is BucketAdapter attached, and it reads bucketList directly, so
 * it sees the finished list without any notify call. BucketAdapter reuses VideoAdapter for ad rows
 * and draws folder rows itself.
 */
package com.elvania.videospeed.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.Adapters.VideoAdapter;
import com.elvania.videospeed.Config.appCode;
import com.elvania.videospeed.Models.BucketEntryNew;
import com.elvania.videospeed.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the video folders of the device with their video counts, with native ads between them when
 * ads are enabled; a tap opens the folder's videos.
 */
public class BucketActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Holds BucketEntryNew rows plus any objects insertAdsInMenuItems adds. A row that is a
     * UnifiedNativeAd is drawn as an ad, and every other row is cast to BucketEntryNew, so no
     * other type may go in here.
     */
    ArrayList<Object> bucketList = new ArrayList<>();
    /**
     * getBuckets reads these columns by index: 0 is the folder name and 1 is the file path.
     * Reordering this array changes what getBuckets reads.
     */
    private final String[] bucketProjection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket);
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Video");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getBuckets();
        // The ads are inserted after getBuckets so that they fall between folder rows. The gap
        // argument comes from appCode when its gallery multi flag is set, and is 10 otherwise.
        if (VideoActivity.showAds(this, AdFlags.bucket_Activity_native, "bucket_Activity_native"))
            VideoActivity.insertAdsInMenuItems(bucketList, appCode.getmultflagforgallary(this) ? appCode.getmultflagCountforgallary(this) : 10);
        recyclerView = findViewById(R.id.rv_bucket);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached last, so its first layout already includes both the folders and
        // the ads.
        recyclerView.setAdapter(new BucketAdapter());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, not only on creation, with the activity-name array shared from
        // HomeActivity.
        AdRequestLocal.setQueryFire(this, HomeActivity.Activity_name);
    }

    /**
     * Groups the videos by folder, walking from the newest, so each folder shows its newest video.
     */
    public void getBuckets() {
        bucketList.clear();
        Map<String, String> images = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        // Sorting by DATE_ADDED in the default ascending order puts the newest video last, which
        // is why the walk below starts at moveToLast.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketProjection, null, null, MediaStore.Video.Media.DATE_ADDED);
        // A null cursor or an empty result skips the loop. bucketList then stays empty and only
        // ads can appear.
        if ((c != null) && (c.moveToLast())) {
            do {
                String album = c.getString(0);
                // The first row seen for a folder is its newest video, so that row's path is kept
                // and the folder's count starts at 0. Later rows of the same folder only raise the
                // count. Example: rows A1, B1, A2 in date order are walked as A2, B1, A1, which
                // gives images A:A2 and B:B1, and counts A:2 and B:1.
                if (!images.containsKey(album)) {
                    images.put(album, c.getString(1));
                    counts.put(album, 0);
                }
                counts.put(album, counts.get(album) + 1);
            } while (c.moveToPrevious());
        }
        if (c != null)
            c.close();
        // A LinkedHashMap keeps first-insertion order, so folders are listed by their newest
        // video, newest first.
        for (String album : images.keySet()) {
            bucketList.add(new BucketEntryNew(album, images.get(album), false, counts.get(album)));
        }
    }

    /**
     * Folder rows; the ad rows are drawn by VideoAdapter.
     */
    class BucketAdapter extends VideoAdapter {

        BucketAdapter() {
            super(BucketActivity.this, bucketList);
        }

        class BucketHolder extends RecyclerView.ViewHolder {
            TextView title, count;

            BucketHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                count = itemView.findViewById(R.id.textView1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Ad rows get VideoAdapter's ad holder and layout. Any other view type gets the folder
            // layout.
            if (viewType == AD_VIEW_TYPE)
                return super.onCreateViewHolder(parent, viewType);
            return new BucketHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bucket, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // super created every holder that is not a BucketHolder, so super also binds it.
            if (!(viewHolder instanceof BucketHolder)) {
                super.onBindViewHolder(viewHolder, position);
                return;
            }
            BucketHolder holder = (BucketHolder) viewHolder;
            // The cast holds because only UnifiedNativeAd rows are given the ad view type, and
            // those never reach this point.
            final BucketEntryNew entry = (BucketEntryNew) bucketList.get(position);
            holder.title.setText(entry.getalbum());
            holder.count.setText(entry.getBucketSize() + " videos");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BucketActivity.this, VideoActivity.class);
                    // Only the folder name is sent, under the same "bucketName" extra that
                    // HomeActivity uses when it opens My Studio.
                    intent.putExtra("bucketName", entry.getalbum());
                    startActivity(intent);
                }
            });
        }
    }
}
