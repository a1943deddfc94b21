/*
 * Plays a video URL in a full-screen VideoView overlay with media controls and a loading spinner.
 * onCreateView reads the "url" argument, marks MainActivity as fullscreen and starts playback. The
 * spinner hides once the player is prepared, and the overlay hides when playback completes. The
 * views live in static fields, so playVideo and stopVideo can show the overlay for another URL or
 * hide it without a fragment reference; onCreateView must have run first.
 */
package com.evneza.photo.video.hider2019.browser.fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.evneza.photo.video.hider2019.R;
import com.evneza.photo.video.hider2019.browser.Activity.MainActivity;

public class VideoFragment extends Fragment {
    public static View rootView;
    static ProgressBar progressBar;
    static VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle holding "url".
        String url = getArguments().getString("url");
        rootView = inflater.inflate(R.layout.fragment_videoview, container, false);
        MainActivity.current.fullscreenActive = true;
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        // swallow clicks so they do not reach the views underneath
        rootView.findViewById(R.id.RLMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        Uri video = Uri.parse(url);
        videoView.setVideoURI(video);
        videoView.setMediaController(new MediaController(getActivity()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Clears the URI and hides both the overlay and the video view; playVideo makes
                // them visible again.
                videoView.setVideoURI(null);
                videoView.start();
                rootView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Toast.makeText(VideoFragment.this.getActivity(), "Error in connection", Toast.LENGTH_SHORT).show();
                // Returning false leaves the error unhandled, so VideoView's own error handling
                // follows the toast.
                return false;
            }
        });
        videoView.start();
        return rootView;
    }

    public static void playVideo(String url) {
        rootView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        // The spinner reappears and is hidden again by the prepared listener once the new URI is
        // ready.
        progressBar.setVisibility(View.VISIBLE);
        Uri video = Uri.parse(url);
        videoView.setVideoURI(video);
        videoView.start();
    }

    public static void stopVideo() {
        // These are the same steps as the completion listener, so a stopped video and a finished
        // one leave the overlay in the same hidden state.
        videoView.setVideoURI(null);
        videoView.start();
        rootView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
    }
}
