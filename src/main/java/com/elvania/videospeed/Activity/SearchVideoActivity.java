/*
 * Loads every video from MediaStore into allVideos once, newest first. On each text change it
 * rebuilds mRecyclerViewItems from that list using a case-insensitive substring match on the
 * title, then adds ads when showAds allows. The adapter is created over mRecyclerViewItems before
 * the first filter call. filter then clears and refills that same list object and calls
 * notifyDataSetChanged, so the adapter must keep that exact list. Taps use VideoAdapter's default
 * action.
 */
package com.elvania.videospeed.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.Adapters.VideoAdapter;
import com.elvania.videospeed.Config.appCode;
import com.elvania.videospeed.Models.ItemEntryNew;
import com.elvania.videospeed.Models.VideoModel;
import com.elvania.videospeed.R;

import java.util.ArrayList;

/**
 * All videos of the device, newest first, narrowed to the titles that contain the typed text,
 * with native ads between them when ads are enabled.
 */
public class SearchVideoActivity extends AppCompatActivity {
    Toolbar toolbar;
    EditText edtSearch;
    RecyclerView recyclerView;
    VideoAdapter videoAdapter;
    /**
     * This is the unfiltered source and is never shown directly. Ads go only into
     * mRecyclerViewItems, so repeated filtering never copies an ad back into the results.
     */
    ArrayList<ItemEntryNew> allVideos = new ArrayList<>();
    ArrayList<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * getVideos reads these columns by index 0 to 3, in this order.
     */
    private final String[] videoProjection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchvideo);
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getVideos();
        recyclerView = findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoAdapter = new VideoAdapter(this, mRecyclerViewItems);
        recyclerView.setAdapter(videoAdapter);
        // An empty query matches every title, because every string contains "". The list therefore
        // starts out full.
        filter("");
        edtSearch = findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke filters again and inserts ads again
                // from scratch.
                filter(s.toString());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequestLocal.setQueryFire(this, HomeActivity.Activity_name);
    }

    private void filter(String query) {
        mRecyclerViewItems.clear();
        for (ItemEntryNew item : allVideos) {
            // Both sides are lower-cased, so for example "Trip" matches "my trip.mp4".
            if (item.getVideoModel().getTitle().toLowerCase().contains(query.toLowerCase()))
                mRecyclerViewItems.add(item);
        }
        // Ads are added after filtering, so where they land depends on how many videos matched.
        // The gap comes from appCode's search flag when it is set, and is 10 otherwise.
        if (VideoActivity.showAds(this, AdFlags.searchvideo_Activity_native, "searchvideo_Activity_native"))
            VideoActivity.insertAdsInMenuItems(mRecyclerViewItems, appCode.getmultflagforgallarySearch(this) ? appCode.getmultflagCountforgallarySearch(this) : 10);
        videoAdapter.notifyDataSetChanged();
    }

    public void getVideos() {
        allVideos.clear();
        // The sort is ascending by DATE_ADDED and the walk runs from the last row back, so
        // allVideos ends up newest first. A null or empty cursor leaves it empty.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, MediaStore.Video.Media.DATE_ADDED);
        if ((c != null) && (c.moveToLast())) {
            do {
                VideoModel video = new VideoModel();
                video.setTitle(c.getString(0));
                video.setPath(c.getString(1));
                // Duration and size are kept as text. VideoAdapter later parses both with
                // Long.parseLong.
                video.setDuration(c.getString(2));
                video.setSize(c.getString(3));
                allVideos.add(new ItemEntryNew(video, false));
            } while (c.moveToPrevious());
        }
        if (c != null)
            c.close();
    }
}
