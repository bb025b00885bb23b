/*
 * Shows a searchable list of offers, each row with a bold-labelled title, an HTML short
 * description, its images in a nested list, a details button, and an audio button shown only when
 * an audio URL exists. The filter narrows the shown list by title, and binding always reads from
 * that narrowed list. Details opens MediaPlayerActivity with the offer's data as extras. Audio
 * opens a dialog whose player, seek bar and time labels are kept in adapter fields, so the prepare
 * callback, the play toggle, Cancel and the 10 ms progress loop all act on whichever dialog was
 * opened last.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.MediaPlayerActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.common.PermissionUtils;
import com.quavino.connectmodicare.model.OfferListResponse;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class LiteratureListAdapter extends RecyclerView.Adapter<LiteratureListAdapter.LiteratureViewHolder> implements Filterable {

    /**
     * Serves as the context for inflating views, building dialogs and starting intents. The
     * details path casts it to BaseActivity, so any other activity makes that click fail, and the
     * exception is only printed.
     */
    private Activity activity;
    /**
     * The full list as passed in, and the one the filter always searches. The constructor stores
     * the caller's list itself, not a copy.
     */
    private List<OfferListResponse.Offer> items = new ArrayList<>();
    /**
     * The list that rows and getItemCount read. It starts as the same list as items and is
     * replaced by each published filter result.
     */
    private List<OfferListResponse.Offer> filteredItems = new ArrayList<>();
    private LayoutInflater inflater;
    private TextView previousOffersText;
    /**
     * Overwritten by every new holder. Each nested list keeps its own manager, so this field holds
     * only the latest one.
     */
    private GridLayoutManager innerLayoutManager;
    private OfferImageListAdapter imagesAdapter;
    /**
     * Set to 1 while the dialog's player is playing and 0 while it is paused. The play button
     * reads it to choose between pause and start, and onPrepared sets it to 1 because playback
     * starts on its own. Cancel does not reset it.
     */
    int playState = 0;

    public LiteratureListAdapter(Activity activity, List<OfferListResponse.Offer> items) {
        this.activity = activity;
        this.items = items;
        filteredItems = items;
        inflater = LayoutInflater.from(activity);
    }

    public class LiteratureViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private MaterialButton detailsButton;
        private MaterialButton audioButton;
        private HtmlTextView descriptionText;
        private MaterialCardView mainCard;

        private RecyclerView nestedRecycler;

        public LiteratureViewHolder(View v) {
            super(v);
            try {

                titleText = v.findViewById(R.id.title);
                detailsButton = v.findViewById(R.id.viewDetails);
                audioButton = v.findViewById(R.id.Audio);
                descriptionText = v.findViewById(R.id.description);
                mainCard = v.findViewById(R.id.mainCard);

                nestedRecycler = v.findViewById(R.id.recyclerView);
                // A grid with one span, so a row's images stack in a single column.
                innerLayoutManager = new GridLayoutManager(activity, 1);
                nestedRecycler.setLayoutManager(innerLayoutManager);

            } catch (Exception e) {
                // A failed lookup is only logged, and the field stays null. Binding then throws,
                // and that exception is caught in onBindViewHolder.
                AppUtils.writeLogToFile("LiteratureListAdapter 124", e.getMessage(), activity);
            }
        }
    }

    @Override
    public void onBindViewHolder(final LiteratureViewHolder holder, final int position) {

        try {
            // Position indexes the current search result, not the full list.
            final OfferListResponse.Offer offer = filteredItems.get(position);

            // An empty or null title clears the text, so a rebound holder does not keep the
            // previous offer's title.
            if (offer.getTitle() != null  && !offer.getTitle().equalsIgnoreCase("")) {
                holder.titleText.setText(Html.fromHtml("<b> Title : </b>" + offer.getTitle()));
            } else {
                holder.titleText.setText("");
            }

            if (offer.getShortDesc() != null  && !offer.getShortDesc().equalsIgnoreCase("")) {
                String data = offer.getShortDesc();
                holder.descriptionText.setVisibility(View.VISIBLE);
                // The image getter lets image tags in the description load their pictures over
                // HTTP into the text view.
                holder.descriptionText.setHtml(data, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.descriptionText));
            } else {
                // Hidden here and shown again above, since after a search a holder is rebound to
                // whichever offer then sits at its position (see getItemViewType).
                holder.descriptionText.setVisibility(View.GONE);
            }

            // The button is shown only when there is a URL, because its handler hands that URL
            // straight to the player.
            if (offer.getAudioUrl() != null  && !offer.getAudioUrl().equalsIgnoreCase("")) {
                holder.audioButton.setVisibility(View.VISIBLE);
            } else {
                holder.audioButton.setVisibility(View.GONE);
            }

            // With no images, the nested list is emptied so it shows no other offer's images. The
            // shared field ends up holding the adapter of the last row bound with images.
            if (offer.getImages() != null && offer.getImages().size() > 0) {
                // A fresh images adapter is built on each bind. The "Adapter" argument is passed
                // through as it stands.
                imagesAdapter = new OfferImageListAdapter(activity, offer.getImages(), "Adapter");
                (holder.nestedRecycler).setAdapter(imagesAdapter);
                imagesAdapter.notifyDataSetChanged();
            } else {
                holder.nestedRecycler.setAdapter(null);
            }

            // Listeners are attached again on every bind, so each one captures the offer now at
            // this position.
            holder.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(activity, MediaPlayerActivity.class);
                        // The image list is sent as a JSON string produced by Gson, next to the
                        // title and audio URL.
                        intent.putExtra("array", new com.google.gson.Gson().toJson(offer.getImages()));
                        intent.putExtra("isFrom", "Details");
                        intent.putExtra("Title", offer.getTitle());
                        intent.putExtra("Url", offer.getAudioUrl());
                        // Both ad flags are read from the BaseActivity and passed on unchanged.
                        intent.putExtra("facebook_ad_value", ((BaseActivity)activity).getFacebookAdFlag());
                        intent.putExtra("google_ad_value", ((BaseActivity)activity).getGoogleAdFlag());
                        // SINGLE_TOP reuses MediaPlayerActivity when it is already on top instead
                        // of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        ((BaseActivity) activity).applySlideInRightTransition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Each tap builds a new dialog and player and stores them in adapter
                        // fields, replacing any earlier references.
                        dialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                        dialogInflater = (LayoutInflater) (activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = dialogInflater.inflate(R.layout.audio_alert_dialog_layout, null);
                        dialogBuilder.setView(dialogView);
                        // Its result is not checked, so setup continues whether or not permission
                        // is granted.
                        PermissionUtils.checkStoragePermission(activity);
                        mediaPlayer = new MediaPlayer();

                        floatPlayButton = dialogView.findViewById(R.id.float_play);

                        TextView msgTitleText = dialogView.findViewById(R.id.voiceMsgTitle);
                        msgTitleText.setText(offer.getTitle());

                        seekBar = dialogView.findViewById(R.id.seekBar_iv);
                        totalTimeText = dialogView.findViewById(R.id.totalTime_iv);
                        currentTimeText = dialogView.findViewById(R.id.currentTime_iv);

                        // setDataSource can throw, for example IOException. That exception reaches
                        // the generic catch below, which logs it, and the dialog is not shown.
                        mediaPlayer.setDataSource(offer.getAudioUrl());

                        floatPlayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // toggle between playing and paused
                                    if (playState == 1) {
                                        playState = 0;
                                        floatPlayButton.setImageResource(R.drawable.play_icon);
                                        mediaPlayer.pause();
                                    } else {
                                        playState = 1;
                                        floatPlayButton.setImageResource(R.drawable.pause_icon);
                                        mediaPlayer.start();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        MaterialButton btnCancle = dialogView.findViewById(R.id.btnCancle);
                        btnCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Releasing stops and frees the player in any state, preparing
                                    // included, so no playback starts once the dialog is gone. The
                                    // progress loop stops with it.
                                    dialog.dismiss();
                                    progressHandler.removeCallbacks(progressUpdater);
                                    mediaPlayer.release();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Preparation runs in the background. The listener set just after still
                        // receives the callback, because the callback is delivered later on this
                        // thread's looper.
                        mediaPlayer.prepareAsync();

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {
                                    // isPrepared allows the progress loop to read the duration.
                                    // The loop is started only here, so it never runs before a
                                    // player exists.
                                    isPrepared = true;
                                    playState = 1;
                                    floatPlayButton.setImageResource(R.drawable.pause_icon);
                                    mp.start();
                                    // Called directly once; from then on it reposts itself every
                                    // 10 ms.
                                    progressUpdater.run();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The dialog cannot be closed by back or by an outside touch, so Cancel is
                        // the only path that also releases the player.
                        dialogBuilder.setCancelable(false);
                        dialog = dialogBuilder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        // A transparent window background lets the layout's own shape show instead
                        // of the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    } catch (NullPointerException e) {
                        // Failures while building the dialog are logged to file, and the dialog is
                        // not shown.
                        AppUtils.writeLogToFile("146", e.getMessage(), activity);
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("148", e.getMessage(), activity);
                    }
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    @Override
    public LiteratureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates current_offer_layout, whatever its view type.
        View itemView = inflater.inflate(R.layout.current_offer_layout, parent, false);
        previousOffersText = activity.findViewById(R.id.previousoffers);
        return new LiteratureViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a search with no matches shows no rows.
        return filteredItems.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position. After a search that position may hold another offer, so binding sets every
     * view it hides or shows either way.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private LayoutInflater dialogInflater = null;
    private MediaPlayer mediaPlayer;
    ImageView floatPlayButton;
    private boolean isPrepared = false;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;

    // seekbar
    private Handler progressHandler = new Handler();
    /**
     * Copies the current player's position, and once prepared its duration, into the seek bar and
     * labels. While mediaPlayer is null the views are left unchanged.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            try {
                if (mediaPlayer != null) {
                    // An empty buffering listener is set again on each tick and has no effect.
                    mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                        @Override
                        public void onBufferingUpdate(MediaPlayer argMp, int argPercent) {

                        }
                    });

                    // Duration is read only after preparation. The seek bar maximum is in
                    // milliseconds, the same unit as the positions set below.
                    if (isPrepared) {
                        int songDuration = mediaPlayer.getDuration();

                        seekBar.setMax(songDuration);
                        totalTimeText.setText(formatDuration(songDuration));
                    }

                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    currentTimeText.setText(formatDuration(mediaPlayer.getCurrentPosition()));
                    // The listener is reassigned on every tick. Only changes made by the user seek
                    // the player, so the loop's own setProgress calls do not feed back into
                    // seekTo.
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {

                            try {
                                if (mediaPlayer != null && fromUser) {
                                    mediaPlayer.seekTo(progress);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                // Reposted even while mediaPlayer is null, so the loop keeps running once it has
                // been started, until Cancel removes it.
                progressHandler.postDelayed(this, 10);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. For example, 3,725,000
     * gives hour 1, then a remainder of 125,000 gives minute 2 and second 5, so the result is
     * "01:02:05".
     */
    private String formatDuration(long duration) {

        StringBuffer buf = new StringBuffer();

        long hour = duration / (1000 * 60 * 60);
        long minute = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long second = ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        buf.append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).append(":").append(String.format("%02d", second));
        return buf.toString();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, as Filter does. An empty query returns items itself
                // rather than a copy.
                String charString = constraint.toString();
                List<OfferListResponse.Offer> result;
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    List<OfferListResponse.Offer> filteredList = new ArrayList<>();
                    for (OfferListResponse.Offer item : items) {
                        // A case-insensitive substring match on the title. A null title counts as
                        // empty, so it never matches a non-empty query.
                        if (Objects.toString(item.getTitle(), "").toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. It swaps in the result and redraws every row, since
                // positions and their view types all shift.
                filteredItems = (ArrayList<OfferListResponse.Offer>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
