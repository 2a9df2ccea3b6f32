/*
 * Plays one music track from a resource descriptor with a MediaPlayer and reports the end of
 * playback to a Screen. The player is prepared once in the constructor. stop marks it as needing
 * another prepare, which play performs before restarting. completed and needsPrepare are changed
 * under the object's lock, which onCompletion also takes before it calls the listener.
 */
package com.game.android;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.game.core.Music;
import com.game.core.Screen;

import java.io.IOException;

public class AndroidMusic implements Music, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
	Screen listener = null;
	/**
	 * True until play starts, and true again when playback ends.
	 */
	boolean completed = true;
	/**
	 * Set by stop, because a stopped MediaPlayer must be prepared again before it can start.
	 */
	boolean needsPrepare = false;
	MediaPlayer player;
	
	public AndroidMusic(AssetFileDescriptor assetDescriptor) {
		
		this.player = new MediaPlayer();
		// Any failure during setup or preparation ends in a RuntimeException, so a bad resource
		// fails when the track is created.
		try {
			player.setDataSource(assetDescriptor.getFileDescriptor(),
					assetDescriptor.getStartOffset(),
					assetDescriptor.getLength());
			this.player.prepare();
			this.player.setOnCompletionListener(this);
			this.player.setOnSeekCompleteListener(this);
			this.player.setOnPreparedListener(this);
			this.player.setOnVideoSizeChangedListener(this);
		} catch (Exception e) {
			throw new RuntimeException("Couldn't load music");
		}
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		synchronized (this) {

		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The listener is called while this object's lock is held, so it should not wait on
		// another thread that calls play or stop.
		synchronized (this) {
			completed = true;
			if(listener != null){
				listener.onMusicCompleted(this);
			}
		}

	}
	
	@Override
	public void play() {
		// A playing track is left alone. Otherwise play restarts from position 0, so calling play
		// after pause begins the track again rather than resuming it.
		if (this.player.isPlaying()) {
			return;
		}

		try {
			synchronized (this) {
				if (this.needsPrepare) {
					// Needed after stop. prepare blocks until the player is ready.
					this.player.prepare();
				}
				this.player.seekTo(0);
				this.completed = false;
				this.needsPrepare = false;
				this.player.start();
			}
		} catch (IllegalStateException e) {
			Log.e("Music", "play e1");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Music", "play e2");
			e.printStackTrace();
		}
	}

	@Override
	public void setVolume(float volume) {
		player.setVolume(volume, volume);
	}

	@Override
	public void setCompletionListener(Screen s) {
		listener = s;
	}

	@Override
	public void setLooping(boolean loop) {
		player.setLooping(loop);
	}

	@Override
	public void stop() {
		// Does nothing unless the track is playing, so a paused track is not stopped and
		// needsPrepare stays unchanged.
		if (player.isPlaying()) {
			synchronized (this) {
				needsPrepare = true;
				player.stop();
			}
		}
	}

	@Override
	public void pause() {
		if (player.isPlaying()) {
			player.pause();
		}
	}
	
	@Override
	public boolean isPlaying() {
		return this.player.isPlaying();
	}

	@Override
	public void dispose() {
		// Frees the native player; the track can no longer be played.
		player.release();
	}
}
