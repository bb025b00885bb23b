/*
 * Shows the available languages in a list. When the device is online, tapping a language closes
 * the language sheet on DashBoardActivity, saves the chosen language id and has the dashboard
 * fetch its menu again; when offline, it only shows a toast. The host activity must be a
 * DashBoardActivity, because the click handler casts it to both BaseActivity and
 * DashBoardActivity.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.DashBoardActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.AppConfigResponse.Language;
import com.quavino.connectmodicare.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> {
    /**
     * Kept as given by the caller; there is no filtering here, so getItemCount reads this list
     * directly.
     */
    private List<Language> languages=new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;


    public LanguageListAdapter(Activity activity, List<Language> languages) {
        this.activity=activity;
        this.languages=languages;
        inflater= LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    // Every position is treated as its own view type.
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        try {
            final Language language=languages.get(position);
            // Both branches set the text so that a recycled holder does not keep an earlier
            // language's name.
            if(language.getLanguageName()!=null && !language.getLanguageName().equalsIgnoreCase("")) {
                holder.languageView.setText(language.getLanguageName());
            }else{
                holder.languageView.setText("");
            }

            // The listener is set on every bind so that it captures this row's Language.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        // The connectivity check comes first; when it fails, the sheet stays open
                        // and nothing is saved.
                        if(((BaseActivity)activity).isNetworkAvailable()) {
                            ((DashBoardActivity)activity).dismissLanguageSheet();
                            // The language is cleared and flagged as changed first. The new id
                            // must be stored before fetchMenu runs so that the fetch uses it.
                            AppPreferences.setLanguage(activity,"");
                            // The flag is a static field on AppPreferences, so any code that reads
                            // it sees that the language has changed.
                            AppPreferences.isLanguageChanged=true;
                            AppPreferences.setLanguage(activity,language.getLanguageId());
                            ((DashBoardActivity)activity).fetchMenu();
                        }else{
                            AppUtils.showToast(activity,"Please check your internet connectivity and try again.");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.language_list_layout,parent,false);
        return new LanguageViewHolder(view);
    }


    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView languageView;
        private LinearLayout cardLayout;

        public LanguageViewHolder(View view) {
            super(view);
            try{
                languageView=view.findViewById(R.id.language);
                cardLayout = view.findViewById(R.id.llMain);
            }catch (Exception e){
                // A failed view lookup is written to the log file through AppUtils, tagged with a
                // fixed label.
                AppUtils.writeLogToFile("LanguageListAdapter 81",e.getMessage(),activity);
            }
        }

    }
}
