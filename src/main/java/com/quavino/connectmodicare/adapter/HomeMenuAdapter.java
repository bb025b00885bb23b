/*
 * Fills the home-screen grid with one cell per menu entry, showing each entry's icon and name.
 * getView reuses a recycled cell or inflates a new one, then builds a local icon path from the
 * entry's name. It loads the local file through Glide when that file exists, and otherwise loads
 * the entry's remote image path. The constructor keeps the caller's list itself, so changing that
 * list and calling notifyDataSetChanged refreshes the grid.
 */
package com.quavino.connectmodicare.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.model.AppConfigResponse.IconMenu;
import com.quavino.connectmodicare.preferences.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeMenuAdapter extends BaseAdapter
{
    /**
     * Used both to inflate cells and as the Glide context, so it must outlive the adapter's use.
     */
    private Context context;
    private  List<IconMenu> menuItems= new ArrayList<IconMenu>();
    public HomeMenuAdapter(Context context, List<IconMenu> menuItems)
    {
        this.context=context;
        // The field starts as an empty list, but this line replaces it with the caller's list
        // rather than a copy.
        this.menuItems=menuItems;
    }

    @Override
    public int getCount()
    {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the id, so an entry's id changes when earlier entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        View gridView = convertView;

        // A cell is inflated only when no recycled view is supplied; otherwise the recycled cell's
        // views are rebound below.
        if (gridView == null)
        {
            gridView = LayoutInflater.from(context).inflate(R.layout.home_menu_raw_layout, parent, false);
        }

        try
        {
            final IconMenu menu = menuItems.get(position);
            final ImageView imgLogo = gridView.findViewById(R.id.imgLogo);
            final TextView txtTitle = gridView.findViewById(R.id.txtTitle);
            gridView.findViewById(R.id.rlMainView);
            String imagePath;
            // Icons are cached locally; fall back to the remote image when no cached file exists
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later the path sits under the public Downloads directory;
                // earlier versions use AppPreferences.ICON_FOLDER. Either way it ends in the entry
                // name plus ".jpg", so a name "Orders" looks for ".../Orders.jpg".
                imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ".Modicare Icons"+File.separator+menu.getStringName()+".jpg";
            } else {
                imagePath = AppPreferences.ICON_FOLDER + File.separator + menu.getStringName() + ".jpg";
            }
            String imageUrl;
            File file = new File(imagePath);
            if (file.exists()) {
                imageUrl = imagePath;
            } else {
                imageUrl = menu.getImagePath();
            }
            com.bumptech.glide.DrawableRequestBuilder requestBuilder = com.bumptech.glide.Glide
                    .with(context)
                    .load(imageUrl)
                    .crossFade();
            requestBuilder.placeholder(R.drawable.no_img_available);
            requestBuilder.error(R.drawable.no_img_available);
            // ALL caches both the downloaded source and the resized result, so the same icon loads
            // from disk on later binds.
            requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            requestBuilder.into(imgLogo);

            txtTitle.setText(menu.getStringName());

        }

        catch (Exception e)
        {
            // A failure while binding is only printed, and the cell is still returned as far as it
            // was filled.
            e.printStackTrace();

        }
        return gridView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
}
