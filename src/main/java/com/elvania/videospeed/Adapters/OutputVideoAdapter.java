package com.elvania.videospeed.Adapters;

import android.content.Context;
import android.content.Intent;

import com.elvania.videospeed.Activity.ViewVideoActivity;

import java.util.ArrayList;

/**
 * The video list of My Studio: a tap plays the output in the viewer.
 */
public class OutputVideoAdapter extends VideoAdapter {

    public OutputVideoAdapter(Context context, ArrayList<Object> recyclerViewItems) {
        super(context, recyclerViewItems);
    }

    @Override
    protected void onVideoClick(String path) {
        Intent intent = new Intent(context, ViewVideoActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }
}
