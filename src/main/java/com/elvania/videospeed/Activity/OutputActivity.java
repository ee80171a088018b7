/*
 * Shows the videos of one media-store bucket, named by the "bucketName" intent extra, newest first
 * in a RecyclerView, with native ads mixed into the same list. onCreate runs the steps in a fixed
 * order: getVideos fills mRecyclerViewItems, initView binds the views and shows the progress bar,
 * insertAdsInMenuItems runs only when showAds allows it, and setAdapter hands the finished list to
 * the adapter and hides the progress bar. The ads must be inserted after the videos load, so their
 * offsets are measured against the full list, and before the adapter is built, so it sees the
 * final list.
 */
package com.elvania.videospeed.Activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.Adapters.OutputVideoAdapter;
import com.elvania.videospeed.Config.appCode;
import com.elvania.videospeed.Models.ItemEntryNew;
import com.elvania.videospeed.Models.MyGetterSetter;
import com.elvania.videospeed.Models.VideoModel;
import com.elvania.videospeed.R;
import com.elvania.videospeed.UnifiedAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class OutputActivity extends AppCompatActivity {

    Toolbar toolbar;
    String bucketName;
    RecyclerView recyclerView;
    OutputVideoAdapter videoAdapter;
    MyGetterSetter setting;
    private ImageView imageViewSearch;
    ContentLoadingProgressBar progressBar;
    ArrayList<ItemEntryNew> mItemEntryList;

    /**
     * getVideos reads columns by index into this array: 0 is the display name, 1 the file path, 2
     * the duration and 3 the size.
     */
    private final String selectedVideoBucketProjection[] = {MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

    /**
     * Mixes ItemEntryNew video entries with UnifiedNativeAd objects, so the adapter has to handle
     * both types.
     */
    public ArrayList<Object> mRecyclerViewItems = new ArrayList<>();
    boolean listLoaded=false;
    // Insert native ads into the list at a regular interval (10 by default).
    private void insertAdsInMenuItems() {
        // The remote gallery flag can replace the spacing of 10; if reading it throws, 10 is kept.
        int adCount = 10;

        try{

            if (appCode.getmultflagforgallaryOutside(this)) {
                adCount=appCode.getmultflagCountforgallaryOutside(this);
            }

        }catch (Exception ex){

        }
        // Example: 25 videos and adCount 10 give 25/10+1 = 3 ads at offsets 0, 11 and 22, ending
        // at 28 items. With an empty list no ad is inserted, because size > offset fails at offset
        // 0.
        int AddArraySize = (mRecyclerViewItems.size() / adCount) + 1;
        int offset = 0;
        for (int i = 0; i < AddArraySize; i++)
        {

            UnifiedNativeAd nativeAd = UnifiedAdsManager.getNextNativeAd();
            // When the manager has no more ads, the remaining positions simply get none.
            if (nativeAd == null) {
                return;
            }
            if (mRecyclerViewItems.size() > offset)
            {
                mRecyclerViewItems.add(offset, nativeAd);
                // The extra 1 skips the ad just inserted, so each ad is followed by adCount items.
                offset = offset + adCount + 1;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        setting = MyGetterSetter.getSettings(this);
        listLoaded=false;

        bucketName = getIntent().getStringExtra("bucketName");
        getVideos(bucketName);

        setSupportedToolBar();
        initView();


        if(showAds()){
            insertAdsInMenuItems();
        }

        // The progress bar shown in initView is hidden inside setAdapter, once the list is ready.
        setAdapter();
        AdRequestLocal.ShowingAd(this, 102,true,"Output_Activity");

    }

    private void setAdapter() {

        videoAdapter = new OutputVideoAdapter(this, mRecyclerViewItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(videoAdapter);
        progressBar.hide();
    }



    /**
     * Three checks in order, each only if the previous one passed: no in-app purchase recorded,
     * the device is online, and the Output_Activity_native preference is true.
     */
    public boolean showAds() {
        boolean show = true;
        boolean bought = AdRequestLocal.toBoolean(AdRequestLocal.getPreferencesCustom(OutputActivity.this, AdFlags.purchaseFlag, "InApp"));

        if (bought == true) {
            show = false;
        }
        if (show == true) {
            show=AdRequestLocal.isOnline(this);
        }
        if (show == true) {
            show= AdRequestLocal.toBoolean(AdRequestLocal.getPreferencesCustom(OutputActivity.this, AdFlags.Output_Activity_native, "Output_Activity_native"));
        }
        return show;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdRequestLocal.setQueryFire(this, HomeActivity.Activity_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Studio");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_video);
        imageViewSearch = findViewById(R.id.img_search);
        imageViewSearch.setVisibility(View.GONE);
        progressBar=findViewById(R.id.progressBar);
        progressBar.show();

    }

    // Loads the videos of the given bucket, newest first.
    @SuppressLint("Range")
    public void getVideos(String bucket) {
        try {
            // Clearing first means a repeated call replaces the list instead of appending to it.
            mRecyclerViewItems.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final String orderBy = MediaStore.Video.Media.DATE_ADDED;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // From Android Q on, the URI comes from getContentUri for the external volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        Cursor cursor = getContentResolver().query(uri, selectedVideoBucketProjection,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " =?", new String[]{bucket}
                , orderBy);
        // The query sorts by DATE_ADDED ascending, so walking from the last row back to the first
        // gives newest first. An empty result makes moveToLast return false, and the list stays
        // empty.
        if (cursor.moveToLast()) {
            do {
                VideoModel model = new VideoModel();

                String pathFile = cursor.getString(cursor.getColumnIndex(selectedVideoBucketProjection[1]));
                String videoName = cursor.getString(cursor.getColumnIndex(selectedVideoBucketProjection[0]));
                String videoDuration = cursor.getString(cursor.getColumnIndex(selectedVideoBucketProjection[2]));
                String videoSize = cursor.getString(cursor.getColumnIndex(selectedVideoBucketProjection[3]));

                model.setTitle(videoName);
                model.setPath(pathFile);
                model.setDuration(videoDuration);
                model.setSize(videoSize);
                mRecyclerViewItems.add(new ItemEntryNew(model,false));
            } while (cursor.moveToPrevious());
        }
        cursor.close();
    }


}
