/*
 * Holds the settings for an alert dialog and turns them into a view. createView inflates the
 * layout, shows or hides the title, message, buttons and animation based on which settings are
 * present, and wires button clicks to their listeners. The Dialog itself comes from a subclass,
 * which assigns the dialog field. show, cancel and dismiss all go through requireDialog, which
 * throws until that assignment has been made.
 */
package com.quavino.connectmodicare.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavino.connectmodicare.R;
import com.google.android.material.button.MaterialButton;

public class BaseAlertDialog implements DialogInterface {

    protected Activity activity;

    protected String title;
    protected String message;
    protected AlertButton positiveButton;
    protected AlertButton negativeButton;
    protected String animationName;
    protected int animationResId;

    /**
     * Stays null in this class; the subclass constructor assigns it.
     */
    protected Dialog dialog;

    protected BaseAlertDialog(Activity activity, String title, String message,
                              boolean cancelable, AlertButton positiveButton,
                              AlertButton negativeButton, int animationResId, String animationName) {

        this.activity = activity;

        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.animationResId = animationResId;
        this.animationName = animationName;
    }

    /**
     * Set by each createView call, so it refers to the animation in the most recently inflated
     * view.
     */
    protected LottieAnimationView animationView;

    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the view its layout params without
        // adding it to the parent; the caller decides where the view goes.
        View currentView = inflater.inflate(R.layout.layout_alert_dialog, parent, false);

        TextView titleView = currentView.findViewById(R.id.textView_title);
        TextView messageView = currentView.findViewById(R.id.textView_message);
        MaterialButton positiveButtonView = currentView.findViewById(R.id.button_positive);
        MaterialButton negativeButtonView = currentView.findViewById(R.id.button_negative);
        animationView = currentView.findViewById(R.id.animation_view);

        // Only null hides the title, so an empty string still leaves the title view visible, with
        // no text.
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (message != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // -111 marks an unset icon or animation resource
        if (positiveButton != null) {
            positiveButtonView.setVisibility(View.VISIBLE);
            positiveButtonView.setText(positiveButton.getText());

            // The icon is set only on API 21 or later, where Activity.getDrawable(int) is
            // available, and only when the resource is not the -111 placeholder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    positiveButton.getIconRes() != -111) {
                positiveButtonView.setIcon(activity.getDrawable(positiveButton.getIconRes()));
            }
            positiveButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The positive view reports which = 1 to its listener, along with this wrapper
                    // as the DialogInterface.
                    positiveButton.getListener().onClick(BaseAlertDialog.this, 1);
                }
            });
        } else {
            // INVISIBLE rather than GONE, so a missing button keeps its space and the other button
            // stays in place.
            positiveButtonView.setVisibility(View.INVISIBLE);
        }

        if (negativeButton != null) {
            negativeButtonView.setVisibility(View.VISIBLE);
            negativeButtonView.setText(negativeButton.getText());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    negativeButton.getIconRes() != -111) {
                negativeButtonView.setIcon(activity.getDrawable(negativeButton.getIconRes()));
            }

            negativeButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The negative view reports which = -1.
                    negativeButton.getListener().onClick(BaseAlertDialog.this, -1);
                }
            });
        } else {
            negativeButtonView.setVisibility(View.INVISIBLE);
        }

        // A resource id takes precedence over an asset name. For example, with id 5 and name "a",
        // only 5 is loaded.
        if (animationResId != -111) {
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation(animationResId);
        } else if (animationName != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation(animationName);
        } else {
            animationView.setVisibility(View.GONE);
            // Returns early so that playAnimation is not called on a hidden view.
            return currentView;
        }

        animationView.playAnimation();

        return currentView;
    }

    public void show() {
        requireDialog().show();
    }

    /**
     * Throws NullPointerException with a message instead of returning null, so each public call
     * fails at once when no dialog has been assigned.
     */
    private Dialog requireDialog() {
        if (dialog == null) {
            throw new NullPointerException("Called method on null Dialog. Create dialog using `Builder` before calling on Dialog");
        } else {
            return dialog;
        }
    }

    @Override
    public void cancel() {
        requireDialog().cancel();

    }

    @Override
    public void dismiss() {
        requireDialog().dismiss();
    }


    /**
     * which receives 1 from the positive button view and -1 from the negative one.
     */
    public interface OnButtonClickListener {
        void onClick(DialogInterface dialog, int which);
    }

}
