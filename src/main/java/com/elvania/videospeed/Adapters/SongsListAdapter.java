/*
 * Shows a list of songs in a RecyclerView and plays them through one MediaPlayer shared by every
 * row. Tapping a row resets that player, loads the row's file, starts it, records the row as
 * selected and rebinds all rows, so only the selected row shows its range seekbar, play/pause
 * button and add-audio control. The range seekbar writes the shared startTime and endTime fields.
 * A polling runnable in the view holder reads them to pause and rewind playback once it passes
 * endTime. The add-audio button hands them to AudioActivity. Filtering swaps songDetailsList for
 * matches drawn from fullList and moves the selection to the same song in the new list.
 */
package com.elvania.videospeed.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.videospeed.Activity.AudioActivity;
import com.elvania.videospeed.Models.SongDetail;
import com.elvania.videospeed.R;
import com.elvania.videospeed.Utils.Utilities;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SongsListAdapter extends RecyclerView.Adapter<SongsListAdapter.MyViewHolder> implements Filterable {

    Context mContext;
    ArrayList<SongDetail> songDetailsList;
    /**
     * Index of the expanded row; any negative value means none is selected, and publishResults
     * only looks a song up when it is zero or more.
     */
    private int lastCheckedPosition = -200;
    private HashMap<String, Boolean> hashMapSelectedSong;
    /**
     * One player for the whole list, so starting a song in any row stops whatever another row was
     * playing.
     */
    public MediaPlayer mediaPlayer;
    Utilities utils;
    /**
     * Passed unchanged to AudioActivity.setSelectedURI as the operation argument.
     */
    String operation = "single";
    private LinearLayout seekbar_container;
    private TextView start_time1;

    private double floor = 0;
    private double ceiling1 = 100;

    /**
     * Created without a Looper argument, so it posts the seekbar polling to the thread that built
     * the adapter.
     */
    public Handler mHandler = new Handler();

    private TextView end_time1;
    /**
     * Selected range in milliseconds, shared by all rows; endTime is reset to the song's full
     * duration each time the selected row is bound.
     */
    long startTime = 0, endTime;

    /**
     * Holds the same list reference as songDetailsList at construction; the filter always searches
     * this list, so an empty query brings back every song.
     */
    private ArrayList<SongDetail> fullList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSongName, textViewArtistName;
        ImageView imageViewSongThumb;
        RelativeLayout linearLayoutItem;
        LinearLayout linearSeekLayout, linearAddAudio, linearLayoutPlay;
        Button btnPlayPause;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
            textViewArtistName = itemView.findViewById(R.id.inflate_allsong_textsongArtisName);
            imageViewSongThumb = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);

            linearLayoutItem = itemView.findViewById(R.id.inflate_allsong_row);
            linearSeekLayout = itemView.findViewById(R.id.linear_seek);
            linearAddAudio = itemView.findViewById(R.id.linear_add_audio);
            btnPlayPause = itemView.findViewById(R.id.btn_play_pause);


        }

        /**
         * Starts the polling loop with the first check 100 ms from now.
         */
        public void updateProgressBar() {
            mHandler.postDelayed(updateSeekBar, 100);
        }

        // Keeps polling while playback is inside the selected range; past the end it pauses and rewinds to the start
        Runnable updateSeekBar = new Runnable() {

            public void run() {

                // With endTime 30000, a position of 29950 schedules another check, while 30050
                // pauses the player and seeks back to startTime; a paused player below endTime
                // keeps being polled.
                if (mediaPlayer.getCurrentPosition() <= endTime) {
                    mHandler.postDelayed(this, 100);

                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo((int) startTime);
                        btnPlayPause.setBackgroundResource(R.drawable.play_audio);
                    }
                }
            }
        };

    }

    public SongsListAdapter(Context mContext, ArrayList<SongDetail> songDetailsList) {
        this.mContext = mContext;
        this.songDetailsList = songDetailsList;
        this.fullList = songDetailsList;
        mediaPlayer = new MediaPlayer();
        utils = new Utilities();
        hashMapSelectedSong = new HashMap<>();
        hashMapSelectedSong.put("default", false);

    }

    public SongsListAdapter() {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_song, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.textViewSongName.setText(songDetailsList.get(position).getTitle());

        holder.textViewArtistName.setText(songDetailsList.get(position).getAlbum_name());
        // Holders are recycled, so both branches set visibility and background every time to keep
        // a reused view from showing another row's state.
        if (position == lastCheckedPosition){
            holder.linearSeekLayout.setVisibility(View.VISIBLE);
            holder.linearAddAudio.setVisibility(View.VISIBLE);
            holder.linearLayoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.selected_color));

            final CrystalRangeSeekbar seekbar = holder.itemView.findViewById(R.id.rangeSeekbar);

            if(mediaPlayer!=null) {

                seekbar.setMinValue(0);
                // The seekbar range is the duration in milliseconds, so its min and max values can
                // be used directly as seek positions.
                seekbar.setMaxValue(mediaPlayer.getDuration());
                endTime = mediaPlayer.getDuration();

                holder.updateProgressBar();

            }

            // Toggles the shared player and swaps the icon; resuming restarts polling so the
            // end-of-range pause still applies.
            holder.btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mediaPlayer !=null){
                        if (mediaPlayer.isPlaying()){
                            holder.btnPlayPause.setBackgroundResource(R.drawable.play_audio);
                            mediaPlayer.pause();
                        }else{
                            mediaPlayer.start();
                            holder.btnPlayPause.setBackgroundResource(R.drawable.pause_audio);
                            holder.updateProgressBar();

                        }
                    }

                }
            });

            if (mediaPlayer!=null){

                // The player takes a single completion listener, so the holder bound most recently
                // for the selected row is the one whose icon gets reset.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        holder.btnPlayPause.setBackgroundResource(R.drawable.play_audio);

                    }
                });
            }

            TextView tvMin = holder.itemView.findViewById(R.id.tv_min);
            TextView tvMax = holder.itemView.findViewById(R.id.tv_max);
            TextView tvDiff = holder.itemView.findViewById(R.id.tv_diff);

            //set listener
            seekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {

                    // Runs while the thumbs move: for min 5000 and max 20000 it stores startTime
                    // 5000 and endTime 20000 and shows the formatted 15000 ms length.
                    tvMin.setText(String.valueOf(utils.milliSecondsToTimer(minValue.longValue())));
                    tvMax.setText(String.valueOf(utils.milliSecondsToTimer(maxValue.longValue())));
                    startTime = minValue.longValue();
                    endTime = maxValue.longValue();
                    long diff = (maxValue.longValue() - minValue.intValue());
                    tvDiff.setText(String.valueOf(utils.milliSecondsToTimer(diff)));
                }
            });

            //set final value listener
            seekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
                // Runs once a drag ends and seeks to the new start, so playback moves to the
                // beginning of the chosen range; any exception from seekTo is ignored.
                @Override
                public void finalValue(Number minValue, Number maxValue) {
                    Log.d("CRS=>", minValue + " : " + maxValue);
                    if(mediaPlayer!=null) {
                        try {
                            mediaPlayer.seekTo(minValue.intValue());
                        } catch (Exception e) {

                        }
                    }
                }
            });

        } else {
            holder.linearSeekLayout.setVisibility(View.GONE);
            holder.linearAddAudio.setVisibility(View.GONE);
            holder.linearLayoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        // The click handler captures the position from this bind, and the full rebind after each
        // click replaces it.
        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    try {
                        // Stop and reset return the player to its idle state, which setDataSource
                        // requires; the catch repeats the same calls.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    } catch (Exception e) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                }
                try {
                    // A failed setDataSource is only logged, and prepare is still attempted
                    // afterwards.
                    mediaPlayer.setDataSource(songDetailsList.get(position).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // prepare blocks the calling thread until the file is ready to play.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastCheckedPosition = position;
                // Rebinding every row collapses the previously selected row and expands the new
                // one.
                notifyItemRangeChanged(0, songDetailsList.size());
            }
        });


        holder.linearAddAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AudioActivity) mContext).setSelectedURI(songDetailsList.get(position).getTitle(),
                        songDetailsList.get(position).getPath(), operation, ""+startTime, ""+endTime);
            }
        });

    }


    @Override
    public int getItemCount() {

        return songDetailsList != null ? songDetailsList.size() : 0;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs off the main thread, so it only builds a list and leaves
                // songDetailsList alone.
                String charString = charSequence.toString().toLowerCase();
                ArrayList<SongDetail> songDetailsList;
                if (charString.isEmpty()) {
                    songDetailsList = fullList;
                } else {
                    ArrayList<SongDetail> filteredList = new ArrayList<>();
                    for (SongDetail row : fullList) {
                        // Case-insensitive substring match on artist, title or album: the query
                        // "rock" keeps a song titled "Rock Anthem".
                        if (row.getArtist().toLowerCase().contains(charString) || row.getTitle().toLowerCase().contains(charString) || row.getAlbum_name().toLowerCase().contains(charString)) {
                            filteredList.add(row);
                        }
                    }

                    songDetailsList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = songDetailsList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The selected song is read before the list is swapped and then located in the new
                // list with indexOf. For example, index 4 becomes 1 if that song is now second, or
                // -1 if the query removed it, which leaves no row expanded.
                SongDetail selected = lastCheckedPosition >= 0 ? songDetailsList.get(lastCheckedPosition) : null;
                songDetailsList = (ArrayList<SongDetail>) filterResults.values;
                lastCheckedPosition = songDetailsList.indexOf(selected);

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Deletes children before their parent, because File.delete does not remove a directory that
     * still has entries.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public float dpToPx(Context context, int valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi / 160 gives the scale factor: 10 dp on a 480 dpi screen gives 30 px.
        return valueInDp * (metrics.densityDpi / 160f);
    }
}
