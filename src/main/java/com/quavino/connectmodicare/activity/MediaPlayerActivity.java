/*
 * Plays an offer's audio and lists its images, using intent extras only. onCreate reads Url,
 * Title, the ad values and the JSON array of images, fills the image list and hides the audio row
 * when there is no Url. The MediaPlayer is built lazily by togglePlay, and its state is tracked
 * with the prepared flag, which togglePlay, onPause and releasePlayer read or reset. onPause
 * pauses playback and onDestroy releases the player.
 */
package com.quavino.connectmodicare.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.OfferImageListAdapter;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.OfferListResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;

import java.util.ArrayList;

/**
 * An offer's details: its audio (Url), played and paused from the play button, and its images
 * (array), each with download and share.
 */
public class MediaPlayerActivity extends BaseActivity {

    /**
     * Extras missing from the intent leave these empty.
     */
    private String audioUrl = "", title = "", facebookAdValue = "", googleAdValue = "";
    private ArrayList<OfferListResponse.OfferImage> images = new ArrayList<>();
    private MaterialButton playButton;
    /**
     * Null until the first play tap, and again after releasePlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and releasePlayer; it gates every start, pause and isPlaying
     * call.
     */
    private boolean prepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        if (getIntent() != null && getIntent().getExtras() != null) {
            audioUrl = getIntent().getExtras().getString("Url", "");
            title = getIntent().getExtras().getString("Title", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
            // The array extra is Gson JSON for a list of OfferImage.
            try {
                ArrayList<OfferListResponse.OfferImage> list = new Gson().fromJson(getIntent().getStringExtra("array"),
                        new TypeToken<ArrayList<OfferListResponse.OfferImage>>() {
                        }.getType());
                // When parsing yields null or throws, images keeps its empty list and the no-data
                // text shows.
                if (list != null) {
                    images = list;
                }
            } catch (Exception e) {
                AppUtils.logMessage("MediaPlayerActivity array", e.getMessage());
            }
        }
        AppPreferences.setupActionBar(getSupportActionBar(), this, title);

        RecyclerView imageRecycler = findViewById(R.id.imageRecycler);
        imageRecycler.setLayoutManager(new LinearLayoutManager(this));
        imageRecycler.setAdapter(new OfferImageListAdapter(this, images, "MediaPlayerActivity"));
        findViewById(R.id.nodatatxt).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

        playButton = findViewById(R.id.playPause);
        // With no Url the play button gets no listener and its whole row is hidden.
        if (audioUrl == null || audioUrl.isEmpty()) {
            findViewById(R.id.audioLayout).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.audioTitle)).setText(title);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay();
                }
            });
        }
        showBannerAd(this, findViewById(R.id.banner_container), googleAdValue, facebookAdValue);
    }

    /**
     * The first tap prepares the audio and starts it once it is ready; later taps pause and
     * resume it.
     */
    private void togglePlay() {
        try {
            // A tap while preparation is still running finds mediaPlayer set and prepared false,
            // so no branch runs and the tap is ignored.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts as soon as preparation ends, without a second tap.
                        prepared = true;
                        mp.start();
                        showPlaying(true);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // prepared stays true after completion, so the next tap takes the start
                        // branch and plays again.
                        showPlaying(false);
                    }
                });
                // prepareAsync returns at once and preparation continues in the background, which
                // is why both listeners are set before this call.
                mediaPlayer.prepareAsync();
            } else if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                showPlaying(false);
            } else if (prepared) {
                mediaPlayer.start();
                showPlaying(true);
            }
        } catch (Exception e) {
            // Any failure drops the player and resets prepared, so the next tap starts over with a
            // new MediaPlayer.
            releasePlayer();
            AppUtils.showToast(this, "Unable to play this audio.");
        }
    }

    private void showPlaying(boolean playing) {
        playButton.setText(playing ? "Pause" : "Play");
        playButton.setIconResource(playing ? R.drawable.pause_icon : R.drawable.play_icon);
    }

    /**
     * Downloads or shares one of the offer's images, as CurrentOfferDetailsActivity does.
     */
    public void openOffer(String name, String url, String mode) {
        downloadFile(this, name, url, mode);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // showPlaying uses playButton, which is set only once onCreate reaches it.
        if (playButton != null) {
            showPlaying(false);
        }
    }

    @Override
    protected void onPause() {
        // Only a prepared, playing player is paused; nothing resumes it later, so the user taps
        // play again.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            showPlaying(false);
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        applySlideInLeftTransition();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the player and its stream when the screen goes away.
        releasePlayer();
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }
}
