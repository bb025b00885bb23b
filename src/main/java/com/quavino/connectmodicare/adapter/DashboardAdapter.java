/*
 * Shows the dashboard's menu tiles in a RecyclerView. Each IconMenu item becomes a card with its
 * name and an icon. Tapping a card either opens the item's submenu or hands the item to the host
 * activity. onCreateViewHolder inflates one card and finds its views, and onBindViewHolder fills
 * it from the item at the same position. Icons come from a local file named after the menu when
 * that file exists, and otherwise from the item's image path, loaded through Glide. The activity
 * must be a BaseActivity, because binding and clicks cast it to call its language, transition and
 * menu-opening methods.
 */
package com.quavino.connectmodicare.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.AppConfigResponse.IconMenu;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with the caller's list by reference, not a copy, so
     * later changes to that list show only after the adapter is notified.
     */
    private List<IconMenu> items = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    private AppUtils utils;

    public DashboardAdapter(Activity activity,List<IconMenu> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The card is disabled at the start of every bind and enabled only when the item is
        // non-null, so a null entry leaves a card that ignores taps.
        final IconMenu aData = items.get(position);
        ((DashboardViewHolder) viewHolder).card.setEnabled(false);

        if (null != aData) {
            try {
                if (viewHolder instanceof DashboardViewHolder) {
                    ((DashboardViewHolder) viewHolder).card.setEnabled(true);
                    ((BaseActivity) activity).getSavedLanguage();
                    ((DashboardViewHolder) viewHolder).titleView.setText(aData.getStringName());

                    // prefer the locally cached icon, fall back to the remote image
                    String imagePath = "";
                    // The cached icon is keyed by the menu name. For example, "Home" gives
                    // ".../Download/.Modicare Icons/Home.jpg" on Q and later. A missing file falls
                    // back to getImagePath().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        imagePath = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS)  + File.separator + ".Modicare Icons" + File.separator + aData.getStringName() + ".jpg";
                    } else {
                        imagePath = AppPreferences.ICON_FOLDER + File.separator + aData.getStringName() + ".jpg";
                    }

                    // The file check runs on every bind, so an icon saved to the folder later is
                    // used the next time the row is bound.
                    File file = new File(imagePath);
                    if (!file.exists()) {
                        imagePath = aData.getImagePath();
                    }

                    // Glide shows no_img_available while loading and when the load fails,
                    // cross-fades to the loaded image, and with DiskCacheStrategy.ALL keeps both
                    // the original and the resized image on disk.
                    com.bumptech.glide.DrawableRequestBuilder requestBuilder = com.bumptech.glide.Glide
                            .with(activity).load(imagePath).crossFade();
                    requestBuilder.placeholder(R.drawable.no_img_available);
                    requestBuilder.error(R.drawable.no_img_available);
                    requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    requestBuilder.into(((DashboardViewHolder) viewHolder).imageView);

                    ((DashboardViewHolder) viewHolder).card.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("SuspiciousIndentation")
                        @Override
                        public void onClick(final View view) {
                            // Any flag other than "1", including null, sends the menu id, name,
                            // native flag, url, submenu flag, ad flag and the item itself to
                            // BaseActivity.openMenuItem, which decides what opens. Errors from
                            // either path are only printed.
                            try {

                                // open sub menu...
                                if (aData.getIsSubmenuContent() != null && !aData.getIsSubmenuContent().isEmpty()
                                        && !aData.getIsSubmenuContent().equalsIgnoreCase("") && aData.getIsSubmenuContent().equalsIgnoreCase("1")) {
                                    // Submenu case, where the flag equals "1" with case ignored.
                                    // The sub items travel as a Gson JSON string under "array",
                                    // together with the title and both ad flags, and "isFrom"
                                    // tells the target screen the call came from "SubMenu".
                                    Intent intent = new Intent(activity, CurrentOfferDetailsActivity.class);
                                    List<com.quavino.connectmodicare.model.AppConfigResponse.MenuSubItem> subMenuList = aData.getSubMenuList();
                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                    String json = gson.toJson(subMenuList);
                                    intent.putExtra("array", json);
                                    intent.putExtra("isFrom", "SubMenu");
                                    intent.putExtra("Title", aData.getStringName());
                                    intent.putExtra("facebook_ad_value", aData.getIsShowFacebookAdd());
                                    intent.putExtra("google_ad_value", aData.getIsShowGoogleAdd());

                                    // FLAG_ACTIVITY_SINGLE_TOP delivers the intent to the target
                                    // if it is already on top instead of stacking a second copy.
                                    // The slide-in transition is applied after startActivity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(intent);
                                    ((BaseActivity) activity).applySlideInRightTransition();
                                } else {

                                    ((BaseActivity) activity).openMenuItem(activity, aData.getMenuId(), aData.getStringName(), aData.getIsNative(), aData.getUrl(), aData.getIsSubmenuContent(), aData.getIsShowAdd(), aData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

            } catch (Exception e) {
                // A bind error goes to AppUtils.handleException and leaves the row filled only as
                // far as the bind had got.
                AppUtils.handleException(e);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The card is inflated without attaching it to the parent, because RecyclerView attaches
        // it itself.
        View view = inflater.inflate(R.layout.dashvoard_layout_new, viewGroup, false);
        return new DashboardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position and onCreateViewHolder runs once per position shown.
        return position;
    }

    /**
     * Finds the card's title, icon, container and clickable card views once, when the row is
     * inflated.
     */
    class DashboardViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView imageView;
        private LinearLayout layoutContainer;
        private MaterialCardView card;

        public DashboardViewHolder(View itemView) {
            super(itemView);

            try {
                titleView = itemView.findViewById(R.id.name);
                imageView = itemView.findViewById(R.id.v_img);
                layoutContainer = itemView.findViewById(R.id.layout);
                card = itemView.findViewById(R.id.mainCard);
                utils = new AppUtils(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
