/*
 * Waits for the SMS Retriever broadcast and passes on either the first run of 4 to 8 digits in the
 * message or a timeout, to the listener set by otpInit. A broadcast is dropped if it arrives
 * before otpInit, carries another action, lacks extras or a status, or has any other status code.
 */
package com.galroto.convention.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the OTP SMS that Play services' SMS Retriever hands on, and passes its code, or the
 * retriever's timeout, to the listener given to otpInit.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * find takes the first run of 4 to 8 digits. In "Code 482913 expires" it returns 482913; a
     * 10-digit run yields its first 8, and a 3-digit run is skipped.
     */
    private static final Pattern OTP_DIGITS = Pattern.compile("\\d{4,8}");

    private otpReceiverListener listener;

    public interface otpReceiverListener {
        void otpReceived(String otp);

        void otpTimeout();
    }

    public void otpInit(otpReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || listener == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
                Matcher matcher = OTP_DIGITS.matcher(message);
                // With no such run the message is ignored, and the listener hears nothing.
                if (matcher.find()) {
                    listener.otpReceived(matcher.group());
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                listener.otpTimeout();
                break;
        }
    }
}
