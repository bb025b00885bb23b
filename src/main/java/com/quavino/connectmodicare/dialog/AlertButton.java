/*
 * Holds the label, icon resource and click listener for one dialog button. The fields have no
 * setters, so each value is fixed when the button is built.
 */
package com.quavino.connectmodicare.dialog;

public class AlertButton {

    private String text;
    /**
     * BaseAlertDialog.createView skips the icon when this is -111.
     */
    private int iconRes;
    private BaseAlertDialog.OnButtonClickListener listener;

    public AlertButton(String text, int iconRes, BaseAlertDialog.OnButtonClickListener listener) {
        this.text = text;
        this.iconRes = iconRes;
        this.listener = listener;
    }

    public int getIconRes() {
        return iconRes;
    }

    public BaseAlertDialog.OnButtonClickListener getListener() {
        return listener;
    }

    public String getText() {
        return text;
    }
}
