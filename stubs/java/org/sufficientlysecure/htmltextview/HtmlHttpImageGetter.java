// Stand-in for html-textview (org.sufficientlysecure:html-textview), which is not served here:
// remote images are not fetched; each one shows as a plain grey placeholder.
package org.sufficientlysecure.htmltextview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private static final int PLACEHOLDER_DP = 48;

    private final TextView textView;

    public HtmlHttpImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        int size = Math.round(PLACEHOLDER_DP * textView.getResources().getDisplayMetrics().density);
        Drawable placeholder = new ColorDrawable(Color.LTGRAY);
        placeholder.setBounds(0, 0, size, size);
        return placeholder;
    }
}
