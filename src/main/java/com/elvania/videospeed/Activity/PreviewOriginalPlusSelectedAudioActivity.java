/*
 * Previews a video while a separately chosen audio file plays in a loop beside it, lets the user
 * balance the two volumes, and on Done hands both files to the AddExternalAudio service to mix
 * into a new MP4. A VideoView and a second MediaPlayer are kept in step by pausing, starting and
 * seeking both together. Mixing progress is followed in two ways at once: a background thread
 * polls a progress text file whose path AddExternalAudio supplies and turns its out_time_ms value
 * into a percentage, while a broadcast receiver reacts to the service's success or failure status.
 * Both paths meet on the success flag kept in Settings, which ends the polling loop when it
 * becomes 1 or 0.
 */
package com.elvania.videospeed.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;
import com.elvania.videospeed.R;
import com.elvania.videospeed.Utils.Constant;
import com.elvania.videospeed.Utils.Utilities;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

public class PreviewOriginalPlusSelectedAudioActivity extends AppCompatActivity implements
		MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Request code used to match the result from AudioActivity in onActivityResult.
	 */
	private static final int AudioSelected = 627;
	public static Context context;
	String audioUri, viewSources;
	Button Play_pause;
	/**
	 * Playback position in milliseconds, saved in onPause and restored to both players in
	 * onResume.
	 */
	private int position = 0;
	private Handler mHandler = new Handler();
	private SeekBar seekbar;
	Toolbar toolbar;
	private boolean isMemoryAvailable = false;
	Utilities utils;
	long duration;
	TextView cuurenpos, maxpos;
	Button btnAudio, btnDone;
	private Settings settings;
	private FFMPEGBroadcast audioBroadcast;
	private IntentFilter intentFilter;
	private Handler handler;
	private Handler progressHanler;
	private TextView textViewProgress;
	private ProgressBar progressBar;
	private int mProgressStatus;
	private int progress;
	private Dialog progressDialog;
	/**
	 * Mix ratio sent to the service as the "value" extra. It is set from the volume seek bar only
	 * when a drag ends, so it stays 0.5 if the bar is never touched.
	 */
	private float volume = (float) 0.5;
	SeekBar volumeSeekBar;
	TextView textViewAudioVolume;
	TextView textViewVideoVolume;
	/**
	 * The VideoView's own MediaPlayer, captured once the video is prepared. Until then volume
	 * changes reach only the added audio.
	 */
	private MediaPlayer videoViewAudioplayer;
	/**
	 * Set by readFile when the progress file ends with progress=end; it stops the polling loop in
	 * showProgress.
	 */
	private boolean flag_complete;
	/**
	 * Last out_time_ms value read from the progress file, kept as text and parsed by progresscal.
	 */
	private String substring = "0";
	/**
	 * Video length in milliseconds, read when Done is pressed; it is the divisor for the progress
	 * percentage.
	 */
	private int totalTime;
	VideoView videoview;
	public String extension;
	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_multivolume);
		utils = new Utilities();
		settings = Settings.getSettings(PreviewOriginalPlusSelectedAudioActivity.this);
		progressHanler = new Handler();

		// Cleared on each start so an earlier run's output path is not reused before Done sets a
		// new one.
		Constant.videoOutputUri = "";

		try {
			viewSources = getIntent().getStringExtra("videoUri");
			audioUri = getIntent().getStringExtra("audioUri");

			// Takes the text after the last dot of the trimmed path, for example "/x/clip.mp4"
			// gives "mp4". With no dot, lastIndexOf returns -1 and the whole path is kept. A
			// failure here, such as a missing extra, is swallowed and leaves extension null.
			extension = viewSources.trim().substring(viewSources.trim().lastIndexOf(".") + 1,
					viewSources.trim().length()).toString();

		} catch (Exception ee) {
		}


		setSupportedToolBar();

		videoview = findViewById(R.id.videoView1);
		videoview.setVideoPath(viewSources);
		Play_pause = findViewById(R.id.play_pause);
		seekbar = findViewById(R.id.mplayer_seekbar);
		volumeSeekBar = findViewById(R.id.volume_seek);
		btnAudio = findViewById(R.id.btn_edit);
		btnAudio = findViewById(R.id.btn_edit);
		cuurenpos = findViewById(R.id.mplayer_curpos);
		maxpos = findViewById(R.id.mplayer_maxpos);
		textViewAudioVolume = findViewById(R.id.audio_volume);
		textViewVideoVolume = findViewById(R.id.video_volume);

		seekbar.setOnSeekBarChangeListener(this);

		// Second player for the chosen audio, prepared synchronously and started at once so it
		// plays together with the video. Looping keeps it going when it is shorter than the video.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioUri);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		btnDone = findViewById(R.id.btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both players are paused so nothing keeps playing behind the progress dialog.
				Play_pause.setBackgroundResource(R.drawable.play);
				videoview.pause();
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}

				progressDialog = new Dialog(
						PreviewOriginalPlusSelectedAudioActivity.this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_progress);
				// Not cancelable, so the user cannot leave the dialog while the service works.
				progressDialog.setCancelable(false);
				textViewProgress = progressDialog
						.findViewById(R.id.textprogress);
				progressBar = progressDialog
						.findViewById(R.id.progressBar);
				progressDialog.getWindow().setLayout(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				progressDialog.show();
				try {
					// Duration metadata is in milliseconds. If it cannot be read, totalTime keeps
					// its previous value.
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					mmr.setDataSource(viewSources);
					String durationStr = mmr
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					totalTime = Integer.parseInt(durationStr);
				} catch (Exception ee) {
				}
				// The receiver is registered before the service starts, so a status broadcast sent
				// as soon as the work ends is not missed; onDestroy unregisters it.
				audioBroadcast = new FFMPEGBroadcast();
				intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
				registerReceiver(audioBroadcast, intentFilter);

				// 200 is neither 1 nor 0, the two values that end the polling loop, so a flag left
				// from an earlier run cannot end showProgress before this job starts.
				settings.SetSuccessFlagVideo(200);
				// Empties the progress file so lines from a previous job are not read as this
				// one's progress.
				freeFile();
				Intent in = new Intent(PreviewOriginalPlusSelectedAudioActivity.this,
						AddExternalAudio.class);
				in.putExtra("videoUri", viewSources);
				in.putExtra("audioUri", audioUri);
				in.putExtra("extension", extension);
				// The path is stored in Constant because the receiver, saveVideo and the polling
				// thread all read it from there.
				Constant.videoOutputUri = getAudioPath();
				in.putExtra("ouputPath", Constant.videoOutputUri);
				in.putExtra("flag", "multiple");
				// Sent as text, for example "0.3" after the bar is released at 30.
				in.putExtra("value", "" + volume);

				startService(in);

				handler = new Handler();
				showProgress();
			}
		});

		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Keeping this player lets the volume seek bar adjust the video's sound track
				// separately from the added audio.
				videoViewAudioplayer = mp;
				duration = mp.getDuration();
				maxpos.setText("" + utils.milliSecondsToTimer(duration));
			}
		});

		videoview.start();

		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Stopping the video and pausing the audio leaves both silent after a playback
				// error.
				videoview.pause();
				videoview.stopPlayback();

				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}

				// Returning true marks the error as handled, so the VideoView shows no error
				// dialog of its own and does not call the completion listener.
				return true;
			}
		});

		long totalDuration = videoview.getDuration();
		long currentDuration = videoview.getCurrentPosition();
		maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
		cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));
		// Starts the 100 ms refresh of the seek bar and the time labels.
		updateProgressBar();
		Play_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The audio player follows whatever the video does, so toggling keeps both in the
				// same state.
				if (videoview.isPlaying()) {
					Play_pause.setBackgroundResource(R.drawable.play);
					videoview.pause();

					if (mediaPlayer != null) {
						mediaPlayer.pause();
					}
				} else {
					Play_pause.setBackgroundResource(R.drawable.pause);
					videoview.start();

					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
				}

			}
		});

		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Play_pause.setBackgroundResource(R.drawable.play);

				// When the video ends, the audio is reset and prepared again but not started, so
				// the next Play starts both from the beginning together.
				if (mediaPlayer != null) {
					mediaPlayer.reset();

					try {
						mediaPlayer.setDataSource(audioUri);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						mediaPlayer.prepare();
						mediaPlayer.setLooping(true);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			}

		});
		btnAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Playback is paused before AudioActivity opens so the preview does not keep
					// playing behind it.
					videoview.pause();
					if (mediaPlayer != null) {
						mediaPlayer.pause();
					}

					Play_pause.setBackgroundResource(R.drawable.play);
					videoview.pause();
					Intent intent = new Intent(
							PreviewOriginalPlusSelectedAudioActivity.this,
							AudioActivity.class);
					intent.putExtra("videoUri", viewSources);
					startActivityForResult(intent, AudioSelected);
				} catch (Exception e) {
				}

			}

		});

		volumeSeekBar.setMax(100);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar runs from 0 to 100, so releasing it at 30 sets the mix volume to 0.3.
				float y = seekBar.getProgress();

				volume = y / 100;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The two labels always add up to 100. For example, progress 30 shows audio 30% and
				// video 70%.
				textViewAudioVolume.setText(progress + "%");
				textViewVideoVolume.setText((200 - 2 * progress) / 2 + "%");

				// logarithmic curve so the perceived loudness changes evenly
				float volume = (float) (1 - (Math.log(100 - progress) / Math
						.log(100)));
				try {
					mediaPlayer.setVolume(volume, volume);
				} catch (Exception e) {
				}

				// The video track follows the opposite curve. volume_video is 100 - progress, so
				// log1 equals log(progress)/log(100). At progress 10, log1 is 0.5 and the video
				// plays at 0.5, while the audio above gets 1 - log(90)/log(100), about 0.02.
				final int maxVolume = 100;
				int volume_video = maxVolume - progress;
				float log1 = (float) (Math.log(maxVolume - volume_video) / Math
						.log(maxVolume));
				if (videoViewAudioplayer != null) {
					videoViewAudioplayer.setVolume(1 - log1, 1 - log1);
				}

			}
		});
	}

	private void setSupportedToolBar() {

		// Up navigation on the toolbar closes this screen.
		toolbar = findViewById(R.id.htab_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				PreviewOriginalPlusSelectedAudioActivity.this.getString(R.string.app_name));

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (videoview != null) {
				Play_pause.setBackgroundResource(R.drawable.play);
				// The position is saved before pausing so onResume can put both players back at
				// the same point.
				position = videoview.getCurrentPosition();
				videoview.pause();
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			}
		} catch (Exception ee) {
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user seek; updates made by updateSeekBar pass fromUser false and are
		// ignored here. Seek bar units are milliseconds, so both players jump to the same
		// millisecond.
		if (fromUser) {
			seekbar.setMax(videoview.getDuration());
			videoview.seekTo(seekbar.getProgress());
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(seekbar.getProgress());
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			if (videoview != null) {
				// Both players seek to the position saved in onPause but are not restarted;
				// playback resumes only from the Play button.
				videoview.seekTo(position);
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(position);
				}
			}

		} catch (Exception ee) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the refresh task stops it from touching views after the screen is gone.
		mHandler.removeCallbacks(updateSeekBar);
		mediaPlayer.release();
		// The receiver exists only if Done was pressed, hence the null check.
		if (audioBroadcast != null) {
			unregisterReceiver(audioBroadcast);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private boolean isOnline() {
		// True only when there is an active network and it reports connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void updateProgressBar() {
		// The first run comes after 100 ms; the runnable then reposts itself.
		this.mHandler.postDelayed(updateSeekBar, 100);
	}

	/**
	 * Reposts itself, so a single updateProgressBar call starts a refresh every 100 ms until
	 * onDestroy removes it. Seekbar units are milliseconds of the video.
	 */
	Runnable updateSeekBar = new Runnable() {
		public void run() {

			seekbar.setMax(videoview.getDuration());

			seekbar.setProgress(videoview.getCurrentPosition());

			long totalDuration = videoview.getDuration();
			long currentDuration = videoview.getCurrentPosition();
			maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
			cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));

			mHandler.postDelayed(this, 100);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from AudioActivity with RESULT_OK are handled; any other result leaves this
		// screen open.
		if (requestCode == AudioSelected && resultCode == RESULT_OK) {

			String videoUri = data.getStringExtra("videoUri");
			String audioUri = data.getStringExtra("audioUri");
			String operation = data.getStringExtra("operation");

			// The operation extra picks the next screen and is compared without regard to case.
			// "multiple" opens a fresh copy of this screen with the new files. This screen
			// finishes afterwards even if none of the three values matches.
			if (operation.equalsIgnoreCase("single")) {
				Intent intent = new Intent(
						PreviewOriginalPlusSelectedAudioActivity.this,
						PreviewAddSelectedAudioActivity.class);

				intent.putExtra("videoUri", videoUri);
				intent.putExtra("audioUri", audioUri);
				startActivity(intent);
			} else if (operation.equalsIgnoreCase("multiple")) {
				Intent intent = new Intent(
						PreviewOriginalPlusSelectedAudioActivity.this,
						PreviewOriginalPlusSelectedAudioActivity.class);

				intent.putExtra("videoUri", videoUri);
				intent.putExtra("audioUri", audioUri);
				startActivity(intent);
			} else if (operation.equalsIgnoreCase("segment")) {
				Intent intent = new Intent(
						PreviewOriginalPlusSelectedAudioActivity.this,
						SegmentActivity.class);
				intent.putExtra("videoUri", videoUri);
				intent.putExtra("audioUri", audioUri);
				startActivity(intent);
			}
			finish();

		}
	}

	private class FFMPEGBroadcast extends BroadcastReceiver {
		Settings settings;
		/**
		 * Counts handled broadcasts so that only the first status reaching this receiver is acted
		 * on; later ones are ignored.
		 */
		public int only_once = 0;

		public FFMPEGBroadcast() {
			only_once = 0;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Settings is fetched from the receiving context on each call.
			settings = Settings.getSettings(context);
			if (only_once == 0) {
				only_once++;
				// Status "success" marks the job done. Flag 1 also ends the polling loop, and
				// saveVideo indexes the file and closes this screen.
				if (intent.getStringExtra("status").equals("success")) {
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						settings.SetSuccessFlagVideo(1);

						saveVideo();

					} catch (Exception e) {
					}
				} else {

					// Flag 0 ends the polling loop, and on that path the polling thread skips
					// opening the viewer.
					Constant.audioPreviewUri = "";
					settings.SetSuccessFlagVideo(0);

					Toast.makeText(
							context,
							"There appears to be some issue with this file.\n Please try with another File.",
							Toast.LENGTH_LONG).show();

				}
			}
		}
	}

	public String getAudioPath() {
		String file_path = "";
		String outputPath;

		File file;
		// Below KitKat, the folder on the secondary storage named by SECONDARY_STORAGE is
		// preferred. Primary external storage is the fallback when that variable is missing, fewer
		// than 150,000,000 bytes are free there, or the folder cannot be created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (System.getenv("SECONDARY_STORAGE") != null) {
				file_path = System.getenv("SECONDARY_STORAGE")
						+ "/" + "AddAudioToVideo";
				file = new File(file_path);

				File rootDir = new File(System.getenv("SECONDARY_STORAGE"));
				long byte_available = rootDir.getFreeSpace();
				// fall back to primary storage when the secondary one is nearly full
				if (byte_available < 150000000) {
					file_path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/"
							+ "AddAudioToVideo";
					file = new File(file_path);

					if (!file.exists()) {
						file.mkdirs();
					}

				} else {
					if (!file.exists()) {
						if (!file.mkdirs()) {
							file_path = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + "/"
									+ "AddAudioToVideo";
							file = new File(file_path);

							if (!file.exists()) {
								file.mkdirs();
							}
						}
					}
				}
			} else {
				file_path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + "AddAudioToVideo";
				file = new File(file_path);
				if (!file.exists()) {
					file.mkdirs();
				}

			}
		} else {
			// From API 29 the shared storage root is not writable, so the app-specific folder is used.
			file_path = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getExternalFilesDir(null) : Environment.getExternalStorageDirectory())
					.getAbsolutePath() + "/" + "AddAudioToVideo";
			file = new File(file_path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		// Each call gives a new file name from the current time in milliseconds, for example
		// "addAduiotoVideo12345.mp4" when the clock reads 12345.
		outputPath = file.getAbsolutePath() + "/" + "addAduiotoVideo"
				+ System.currentTimeMillis() + ".mp4";

		return outputPath;

	}

	private void saveVideo() {
		// Empties the progress file, then asks the media scanner four times to index the output
		// path before closing.
		freeFile();
		int i = 0;
		while (i < 4) {
			scanMediaCard(Constant.videoOutputUri);
			i++;
		}

		finish();
	}

	public void showProgress() {

		if (handler != null) {
			Log.e("progressActivity", "progressshowActivity mhandler is not null");
		}
		// Polling runs off the main thread. Each pass reads the progress file, posts the new
		// percentage to the UI through handler, and sleeps 100 ms. It stops when flag_complete is
		// set or the success flag turns 1 or 0.
		new Thread(new Runnable() {
			public void run() {
				while (!flag_complete) {

					if (settings.getSuccessFlagVideo() == 1) {
						break;
					}

					if (settings.getSuccessFlagVideo() == 0) {
						break;
					}

					try {

						readFile(AddExternalAudio.getVideoProgressTextPath(PreviewOriginalPlusSelectedAudioActivity.this));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Views may only be changed on the main thread, hence the post.
					handler.post(new Runnable() {
						public void run() {

							// The cast truncates, so 49.9 percent shows as 49.
							progress = (int) progresscal();
							progressBar.setProgress(progress);
							mProgressStatus = progressBar.getProgress();

							textViewProgress.setText(progressBar.getProgress()
									+ " %");
						}
					});

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				try {
					// After the loop, the finishing steps run on the main thread. Unless the job
					// failed (flag 0), the output is indexed and opened in ViewVideoActivity.
					// Either way, the dialog closes, the progress file is emptied and this screen
					// finishes.
					progressHanler.post(new Runnable() {
						public void run() {

							if (settings.getSuccessFlagVideo() != 0) {

								int i = 0;
								while (i < 4) {
									scanMediaCard(Constant.videoOutputUri);
									i++;
								}

								// Pending progress updates are dropped so that none run after the
								// viewer opens.
								handler.removeCallbacksAndMessages(null);
								progressHanler.removeCallbacksAndMessages(null);

								Intent intent = new Intent(
										PreviewOriginalPlusSelectedAudioActivity.this,
										ViewVideoActivity.class);
								intent.putExtra("path", Constant.videoOutputUri);

								startActivity(intent);
							}
							progressDialog.dismiss();
							freeFile();
							finish();
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();

	}

	/**
	 * Children are deleted before their directory, since a directory must be empty to be deleted.
	 */
	static void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				DeleteRecursive(child);

		fileOrDirectory.delete();
	}

	public void freeFile() {
		try {
			// Opening a PrintWriter on the file truncates it, so writing nothing leaves it empty;
			// failures are ignored.
			PrintWriter pw = new PrintWriter(new File(AddExternalAudio.getVideoProgressTextPath(PreviewOriginalPlusSelectedAudioActivity.this)));
			pw.print("");
			pw.close();
		} catch (Exception e) {
		}
	}

	private void scanMediaCard(String outputVideoFile) {
		try {
			// Registers the output with the media scanner so that other apps can find it; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(PreviewOriginalPlusSelectedAudioActivity.this,
					new String[] { outputVideoFile }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(final String path, final Uri uri) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readFile(String fileName) {

		try {

			// Keeps the last line read and the split of the last line containing out_time_ms; for
			// "out_time_ms=5000000", arr becomes ["out_time_ms", "5000000"].
			String last = "";
			String[] arr = { "" };
			File file = new File(fileName);
			Scanner sc = new Scanner(file);
			while (sc.hasNextLine()) {
				String s = sc.nextLine();
				last = s;
				if (s.contains("out_time_ms")) {
					arr = last.split("=");

				}
			}
			sc.close();

			// If no such line was found, arr has a single element, the index throws, and the catch
			// leaves substring unchanged.
			substring = arr[1];
			Progressing(substring);

			// The file is emptied after each read, so the next read sees only newer lines.
			freeFile();

			// progress=end on the last line marks the encode as finished.
			if (last.contains("progress=end")) {
				flag_complete = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the stored substring, whatever value is passed in.
	 */
	public String Progressing(String val) {

		return substring;
	}

	public double progresscal() {
		// Example: out_time_ms 5000000 and totalTime 10000 give 5000000 / 10000 = 500, times 100 =
		// 50000, divided by 1000 = 50 percent. Any parse failure returns 0.
		double progress = 0;
		try {
			final String match = Progressing("return");
			// out_time_ms is in microseconds, totalTime in milliseconds
			progress = ((((Double.parseDouble(match)) / (totalTime)) * 100) / 1000);
		} catch (Exception e) {
		}
		return progress;
	}
}
