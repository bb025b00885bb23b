/*
 * Builds a dialog around the shared layout from BaseAlertDialog. AlertDialogBuilder gathers the
 * settings, and create() passes them to the constructor. The constructor inflates the view and
 * wraps it in an AppCompat AlertDialog, which the base show, cancel and dismiss methods then use.
 */
package com.quavino.connectmodicare.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class AlertDialog2 extends BaseAlertDialog{

    protected AlertDialog2(Activity activity, String title, String message, boolean cancelable, AlertButton positiveButton, AlertButton negativeButton, int animationResId, String animationName) {
        super(activity, title, message, cancelable, positiveButton, negativeButton,animationResId, animationName);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The view is inflated without a parent and handed to the builder, which places it in the
        // dialog. The base fields must already be set by super, because createView reads them.
        alertDialogBuilder.setView(createView(activity.getLayoutInflater(), null));
        alertDialogBuilder.setCancelable(cancelable);
        // Assigning dialog here is what lets the base show, cancel and dismiss work; before this
        // they would throw.
        dialog = alertDialogBuilder.create();
    }

    public static class AlertDialogBuilder {
        private Activity activity;
        private String title;
        private String message;
        private AlertButton positiveButton;
        private AlertButton negativeButton;
        /**
         * -111 marks an unset resource, so createView uses the animation asset name instead, or
         * hides the animation when that is null too.
         */
        private int animationRes=-111;
        private String animationAsset;
        /**
         * Defaults to false, so the dialog cannot be cancelled unless setCancelable(true) is
         * called.
         */
        private boolean cancelable;

        public AlertDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * As a result, a button set with setPositiveButton ends up in the dialog's negative slot,
         * and its click reports which = -1.
         */
        public AlertDialog2 create() {
            // the builder's negative button fills the dialog's positive slot and vice versa
            return new AlertDialog2(activity, title, message, cancelable, negativeButton,
                    positiveButton, animationRes, animationAsset);
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(String text, int iconRes,
                                                    BaseAlertDialog.OnButtonClickListener listener) {
            // A later call replaces the earlier button, and only the last one set is used.
            this.positiveButton = new AlertButton(text, iconRes, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(String text, int iconRes,
                                                    BaseAlertDialog.OnButtonClickListener listener) {
            this.negativeButton = new AlertButton(text, iconRes, listener);
            return this;
        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

}
