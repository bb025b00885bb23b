/*
 * Broadcast receiver for the Play services SMS Retriever result. On a successful retrieval it
 * looks for one of two phrases in the text and takes the first six characters as a one-time code.
 * It checks that those characters parse as an integer, then passes them to
 * OtpValidationActivity.fillOtpFields. Every failure is logged and swallowed.
 */
package com.quavino.connectmodicare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavino.connectmodicare.activity.OtpValidationActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySms extends BroadcastReceiver {
    String tag="MySms";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Other actions are ignored.
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                // Status code 0 means the SMS was retrieved successfully
                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                        // Get SMS message contents
                        String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                        try {
                            // The phrase can appear anywhere and in any case, but the code must be
                            // the first six characters, as in "482913 is the OTP for login".
                            if (message.toLowerCase().contains("is the otp for login")) {
                                OtpValidationActivity otpValidationActivity = new OtpValidationActivity();
                                // Texts shorter than six characters end the method here without
                                // logging.
                                if (message.length() < 6)
                                    return;
                                String strOTP = message.substring(0, 6);
                                try {
                                    // parseInt serves only as a check: non-digit text such as
                                    // "Dear u" throws and is logged, while a signed value like
                                    // "-12345" passes.
                                    Integer.parseInt(strOTP);
                                    otpValidationActivity.fillOtpFields(strOTP);
                                } catch (Exception e) {
                                    AppUtils.logMessage("Exception" + this, e.getMessage());
                                }

                            } else if (message.toLowerCase().contains("is the otp for change pin.")) {
                                // The change-PIN branch repeats the steps above; the period is
                                // part of its matched phrase, and it also logs on success.
                                OtpValidationActivity otpValidationActivity = new OtpValidationActivity();
                                if (message.length() < 6)
                                    return;
                                String strOTP = message.substring(0, 6);
                                try {
                                    Integer.parseInt(strOTP);
                                    otpValidationActivity.fillOtpFields(strOTP);
                                    AppUtils.logMessage(tag, "onReceive() 55:OTP From Service received");
                                } catch (Exception e) {
                                    AppUtils.logMessage(tag, "onReceive() 57:" +
                                            "OTP Convert in Number Check:" +
                                            "SMS Text: " + strOTP + "  : Error: " + e.getMessage());
                                }

                            }
                        } catch (Exception Ex) {
                            // A null message throws at toLowerCase and is handled here.
                            AppUtils.logMessage(tag, "onReceive() 46 :: SMS Text: " + message + " : Error: " + Ex.getMessage());
                        }
                }
            }
        }
        catch (Exception ex) {
            // A missing extras bundle or status ends up here.
            AppUtils.logMessage(tag, "onReceive() 76 :: SMS Text: " + ex.getMessage() + " : Error: " + ex.getMessage());
        }
    }


}
