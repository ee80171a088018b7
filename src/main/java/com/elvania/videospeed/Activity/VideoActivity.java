/*
 * Lists the videos of one media folder, newest first, in a RecyclerView, optionally with native
 * ads mixed into the rows. The folder name arrives in the "bucketName" intent extra and titles the
 * toolbar. onCreate runs the steps in a fixed order: getVideos fills mRecyclerViewItems from
 * MediaStore, initView binds the views and shows the progress bar, insertAdsInMenuItems may add
 * ads to the same list, and setAdapter hands that list to VideoAdapter and hides the bar.
 * setAdapter needs the views that initView binds, so initView has to come first.
 */
package com.elvania.videospeed.Activity;

import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.Adapters.VideoAdapter;
import com.elvania.videospeed.Config.appCode;
import com.elvania.videospeed.Models.ItemEntryNew;
import com.elvania.videospeed.Models.MyGetterSetter;
import com.elvania.videospeed.Models.VideoModel;
import com.elvania.videospeed.R;
import com.elvania.videospeed.UnifiedAdsManager;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ContentLoadingProgressBar progressBar;
    String bucketName;
    /**
     * getVideos reads the columns by index, so the order matters: 0 is the display name, 1 the
     * file path, 2 the duration and 3 the size.
     */
    private final String[] selectedVideoBucketProjection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
    Toolbar toolbar;
    private ImageView imageViewSearch;
    public NativeAdsManager mNativeAdsManager;
    /**
     * Holds ItemEntryNew video entries and UnifiedNativeAd objects side by side, which is why the
     * element type is Object; the adapter gets this same instance.
     */
    ArrayList<Object> mRecyclerViewItems = new ArrayList<>();
    VideoAdapter videoAdapter;
    MyGetterSetter setting;
    boolean listLoaded = false;
    /**
     * Also fills the search and folder lists, each with its own interval.
     */
    static void insertAdsInMenuItems(ArrayList<Object> mRecyclerViewItems, int appInterval) {
        // Insert a native ad before every block of appInterval items
        // One more block than full intervals, so a final partial block can also get an ad. With 10
        // videos and an interval of 3 this gives 4 passes and ads at 0, 4, 8 and 12, each followed
        // by up to 3 videos.
        int blocks = ((mRecyclerViewItems.size() / appInterval)+1);
        int position =0;
        for(int i=0;i<blocks;i++){
            // An ad is requested on every pass before the position check, so the loop also ends as
            // soon as the manager has no ad left.
            UnifiedNativeAd nativeAd=    UnifiedAdsManager.getNextNativeAd();
            if(nativeAd==null){
                break;
            }
            // The check stops an ad from being appended after the last video. With 9 videos and an
            // interval of 3 there are 4 passes, ads go in at 0, 4 and 8 for a size of 12, and
            // position 12 is not below 12. An empty list gets no ad.
            if(mRecyclerViewItems.size()>position){
                mRecyclerViewItems.add(position, nativeAd);
                // Skips the ad just inserted plus one block of videos.
                position=position+appInterval+1;
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        AdRequestLocal.setQueryFire(this, HomeActivity.Activity_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting= MyGetterSetter.getSettings(this);
        setContentView(R.layout.activity_video);
        listLoaded = false;
        // The folder name has to be read before setSupportedToolBar uses it as the title and
        // getVideos uses it as the query value.
        bucketName = getIntent().getStringExtra("bucketName");
        setSupportedToolBar();
        getVideos(bucketName);
        initView();
        // The ad flag and the activity name select which stored preference switches the ads on for
        // this screen.
        if(showAds(this, AdFlags.video_Activity_native, "video_Activity_native"))
            insertAdsInMenuItems(mRecyclerViewItems, appCode.getmultflagCountforgallaryInside(this));
        setAdapter();
        AdRequestLocal.ShowingAd(this,114,true,"video_Activity");
    }
    public static boolean showAds(Context context, String nativeFlag, String activityName) {
        // Ads appear only when nothing was purchased, the device is online and the screen's native
        // ad flag is on.
        return (AdRequestLocal.toBoolean(AdRequestLocal.getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp"))==false)&&AdRequestLocal.isOnline(context)&&AdRequestLocal.toBoolean(AdRequestLocal.getPreferencesCustom(context,nativeFlag,activityName));
    }
    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bucketName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_video);
        imageViewSearch = findViewById(R.id.img_search);
        progressBar = findViewById(R.id.progressBar);
        progressBar.show();
        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VideoActivity.this, SearchVideoActivity.class));
            }
        });
    }

    void setAdapter() {
        videoAdapter = new VideoAdapter(VideoActivity.this, mRecyclerViewItems);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(VideoActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(VideoActivity.this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);
        progressBar.hide();
    }
    /**
     * Rebuilds the list from scratch, so any ads inserted earlier are dropped as well.
     */
    public void getVideos(String bucketName) {
        try {
            mRecyclerViewItems.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor c;
        Uri queryUri;
        // From Android 10 the external volume URI is built by name; older versions use the fixed
        // EXTERNAL_CONTENT_URI constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // Matches rows whose bucket display name equals the folder name, sorted by DATE_ADDED
        // ascending.
        c = getContentResolver().query(queryUri, selectedVideoBucketProjection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucketName}, MediaStore.Video.Media.DATE_ADDED);
        // Walking from the last row back to the first turns the ascending sort into newest first.
        // moveToLast returns false on an empty cursor, which leaves the list empty.
        if ((c != null) && (c.moveToLast())) {

            do {
                VideoModel video = new VideoModel();
                String file = c.getString(c.getColumnIndex(selectedVideoBucketProjection[1]));
                String title = c.getString(c.getColumnIndex(selectedVideoBucketProjection[0]));
                String duration = c.getString(c.getColumnIndex(selectedVideoBucketProjection[2]));
                String size = c.getString(c.getColumnIndex(selectedVideoBucketProjection[3]));
                video.setTitle(title);
                video.setPath(file);
                video.setDuration(duration);
                video.setSize(size);
                mRecyclerViewItems.add(new ItemEntryNew(video,false));



            } while (c.moveToPrevious());

        }
        // Closed outside the loop so a cursor with no rows is still released.
        if (c != null)
            c.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return from another screen. The null check covers the case where the
        // adapter has not been set yet.
        if (videoAdapter != null)
            videoAdapter.notifyDataSetChanged();
    }
}
