/*
 * Self-contained video view: a VideoView with a centred play/pause button whose click toggles
 * playback. setUp only stores the address; the first click after stop, error or a fresh setUp sets
 * the video URI again before starting. Every instance registers in a weakly held static set, so
 * releaseAllVideos and isPlay can act on all live players without keeping collected ones alive.
 */
package com.app.ui.activity.vedio;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.jxnews.yctt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 视频播放器：VideoView + 播放/暂停按钮（id 为 R.id.start）
 */
public class AkVideoPlayer extends FrameLayout implements View.OnClickListener {
    /**
     * Backed by a WeakHashMap, so players that are no longer referenced drop out on their own and
     * nothing ever removes them explicitly.
     */
    private static final Set<AkVideoPlayer> PLAYERS = Collections.newSetFromMap(new WeakHashMap<AkVideoPlayer, Boolean>());
    private final VideoView mVideoView;
    private final ImageView mStartButton;
    private String mUrl;
    private boolean mPlaying;
    /**
     * True while the VideoView has no usable source, meaning onClick must call setVideoURI before
     * start.
     */
    private boolean mReleased = true; // 需要重新设置视频地址

    public AkVideoPlayer(Context context) {
        this(context, null);
    }

    public AkVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mStartButton = new ImageView(context);
        mStartButton.setId(R.id.start);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(this);
        // The button is 48dp square, e.g. 96px at density 2.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));
        mVideoView.setOnCompletionListener(mp -> setPlaying(false));
        // Returning true marks the error as handled, so VideoView skips its own error handling;
        // the next click sets the URI again.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mReleased = true;
            setPlaying(false);
            return true;
        });
        PLAYERS.add(this);
    }

    /** 设置播放地址（不自动播放） */
    public void setUp(String url, String thumb, String title) {
        setPlaying(false);
        mUrl = url;
        // A null or empty url leaves the player released with no address, so later clicks do
        // nothing.
        mReleased = url == null || url.length() == 0;
        if (!mReleased) mVideoView.setVideoURI(Uri.parse(url));
    }

    /** 点击 viewId 对应的控件（R.id.start 即开始播放） */
    public void start(int viewId) {
        // With R.id.start this calls onClick and toggles playback; an id that is not found is
        // ignored.
        View view = findViewById(viewId);
        if (view != null) view.performClick();
    }

    @Override
    public void onClick(View v) {
        if (mPlaying) {
            // Pausing leaves mReleased false, so the next click resumes without setting the source
            // again.
            mVideoView.pause();
            setPlaying(false);
        } else if (mUrl != null && mUrl.length() > 0) {
            if (mReleased) { // 停止后需重新设置地址
                mVideoView.setVideoURI(Uri.parse(mUrl));
                mReleased = false;
            }
            mVideoView.start();
            setPlaying(true);
        }
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        mStartButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** 停止所有播放器 */
    public static void releaseAllVideos() {
        // Iterates over a copy, because entries of the weak set can disappear during a loop.
        for (AkVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.mVideoView.stopPlayback();
            player.mReleased = true;
            player.setPlaying(false);
        }
    }

    public static boolean isPlay() {
        for (AkVideoPlayer player : PLAYERS) {
            if (player.mPlaying) return true;
        }
        return false;
    }
}
