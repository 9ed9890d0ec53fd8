package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.area.AbstractArea;

/**
 * Writing e-mails with the device's mail app.
 */
public class Email {

    private static final String TAG = Email.class.getSimpleName();

    private Email() {
    }

    /** Opens a new e-mail with the subject and body; "to" may be null to let the user choose. */
    public static void sendEmail(Activity activity, String to, String subject, String body, String areaId, AbstractArea area) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to != null ? to : "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "sendEmail() no mail app for area " + areaId);
        }
    }
}
