/*
 * Binds icon menu entries from the app config into rows of the dashboard header strip and turns a
 * tap on a row into navigation. Each row shows the entry's name and makes its title and count
 * views blink when the entry is flagged to flash. A tap takes one of three routes: a web view for
 * non-native entries, a submenu screen for entries with submenu content, or the host activity's
 * own menu handler. The host activity must be a BaseActivity, because all three routes cast it to
 * that type.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.AppConfigResponse.IconMenu;

import java.util.ArrayList;
import java.util.List;

public class DashboardHeaderAdapter extends RecyclerView.Adapter<DashboardHeaderAdapter.HeaderViewHolder> {

  /**
   * Holds the list reference given to the constructor, not a copy, so the caller's later changes
   * show up after a notify call.
   */
  private List<IconMenu> items = new ArrayList<>();
  private Activity activity;
  private LayoutInflater inflater;

  public DashboardHeaderAdapter(Activity activity, List<IconMenu> iconlist) {

    this.activity = activity;
    this.items = iconlist;
    inflater = LayoutInflater.from(activity);

  }

  @Override
  public int getItemViewType(int position) {
    // Returning the position gives every row its own view type, so RecyclerView only reuses a
    // holder for that same position. onCreateViewHolder ignores the type and inflates one layout
    // for all rows.
    return position;
  }


  @NonNull
  @Override
  public DashboardHeaderAdapter.HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.dashboard_header_strip, parent, false);

    return new HeaderViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {

    try {

      final IconMenu item = items.get(position);
      // The blink animation is loaded on every bind, even when it is not attached.
      Animation anim = AnimationUtils.loadAnimation(activity, R.anim.blink);
      holder.titleView.setText(item.getStringName());

      // Only the text "1", in any case, turns blinking on. Null or any other value clears both
      // animations, so a holder bound earlier does not keep blinking.
      if (item.getIsFlash() != null && item.getIsFlash().equalsIgnoreCase("1")) {
        holder.titleView.setAnimation(anim);
        holder.countView.setAnimation(anim);
      } else {
        holder.titleView.setAnimation(null);
        holder.countView.setAnimation(null);
      }

      holder.dataView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          // Only an isNative value of "False", in any letter case, sends the tap to the web view.
          // Null, empty or other values fall through to the submenu check.
          if ((item.getIsNative() != null && !item.getIsNative().isEmpty() && !item.getIsNative().equalsIgnoreCase("")
                  && item.getIsNative().equalsIgnoreCase("False"))) {

            // The web view needs connectivity, so when offline only a toast is shown and nothing
            // opens.
            if (((BaseActivity) activity).isNetworkAvailable()) {

              Intent i = new Intent(activity, WebviewActivity.class);
              i.putExtra("Url", item.getUrl());
              // show_ad comes from the entry itself, while the Facebook and Google ad flags come
              // from the host activity.
              i.putExtra("show_ad", item.getIsShowAdd());
              i.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
              i.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
              activity.startActivity(i);
              ((BaseActivity) activity).applySlideInRightTransition();

            } else {

              AppUtils.showToast(activity, "Please check your internet connectivity and try again.");

            }

          } else if (item.getIsSubmenuContent() != null && !item.getIsSubmenuContent().isEmpty() && !item.getIsSubmenuContent().equalsIgnoreCase("") && item.getIsSubmenuContent().equalsIgnoreCase("1")) {

            // An isSubmenuContent value of "1" opens the submenu screen. The entry's submenu list
            // is serialised with Gson into the "array" extra, and the entry's own ad flags and
            // name go with it.
            Intent i = new Intent(activity, CurrentOfferDetailsActivity.class);
            com.google.gson.Gson gsonObj = new com.google.gson.Gson();
            String json = gsonObj.toJson(item.getSubMenuList());
            i.putExtra("array", json);
            i.putExtra("facebook_ad_value", item.getIsShowFacebookAdd());
            i.putExtra("google_ad_value", item.getIsShowGoogleAdd());
            i.putExtra("isFrom", "SubMenu");
            i.putExtra("Title", item.getStringName());
            // SINGLE_TOP stops a repeated tap from stacking another copy of the screen when it is
            // already on top.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(i);
            ((BaseActivity) activity).applySlideInRightTransition();

          } else {

            ((BaseActivity) activity).openMenuItem(activity, item.getMenuId(), item.getStringName(), item.getIsNative(), item.getUrl(), item.getIsSubmenuContent(), item.getIsShowAdd(), item);

          }

        }
      });

    } catch (Exception e) {
      // Any failure while binding is printed and swallowed, so the row keeps whatever text and
      // listener it already had.
      e.printStackTrace();
    }


  }

  @Override
  public int getItemCount() {
    return items.size();
  }


  /**
   * Looks up its three views once, at creation. dataView is the tap target, and titleView and
   * countView are the views that blink.
   */
  public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView countView;
    private View dataView;


    public HeaderViewHolder(View root) {
      super(root);

      try {

        titleView = root.findViewById(R.id.txtTitle);
        countView = root.findViewById(R.id.txtCount);
        dataView = root.findViewById(R.id.ll_DataView);


      } catch (Exception ex) {
        AppUtils.writeLogToFile("DashbaordHeaderListAdapter 128", ex.getMessage(), activity);
      }


    }
  }
}
