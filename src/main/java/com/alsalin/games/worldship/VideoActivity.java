/*
 * Shows the intent's video in a VideoView and routes completion, error and, when skippable, a
 * touch to end(). Every route sets RESULT_OK, so the caller cannot tell from the result code how
 * playback ended.
 */
package com.alsalin.games.worldship;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Plays the extra "url" full screen and finishes with RESULT_OK when it ends or fails. With the
 * extra "skip" set to "1" a touch ends it early.
 */
public class VideoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Calling equals on the literal means a missing "skip" extra gives false instead of
		// throwing.
		final boolean skip = "1".equals(getIntent().getStringExtra("skip"));
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				end();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				end();
				// Returning true marks the error handled, so VideoView neither shows its own error
				// dialog nor calls the completion listener, and end() runs once.
				return true;
			}
		});
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (skip) {
					end();
				}
				// The touch is consumed even when skipping is off, so taps on an unskippable video
				// do nothing.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}

	/**
	 * Shared by all three listeners, so each way out finishes with the same result.
	 */
	private void end() {
		setResult(RESULT_OK);
		finish();
	}
}
