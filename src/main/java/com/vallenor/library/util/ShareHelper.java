package com.vallenor.library.util;

import android.content.Intent;

import androidx.annotation.StringRes;

import com.vallenor.library.LibAbstractActivity;

/**
 * Shares a text and a link through the system's share chooser.
 */
public class ShareHelper {

    private final LibAbstractActivity<?> activity;
    private final int chooserTitle;
    private final String subject;
    private final String text;
    private final String link;

    /**
     * The three texts are the message for e-mail, for short messages and for other apps; the
     * chooser sends one intent to all, so it carries the first.
     */
    public ShareHelper(LibAbstractActivity<?> activity, @StringRes int chooserTitle, String subject,
                       String emailText, String messageText, String otherText, String link) {
        this.activity = activity;
        this.chooserTitle = chooserTitle;
        this.subject = subject;
        this.text = emailText;
        this.link = link;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, StringUtils.join(java.util.Arrays.asList(text, link), "\n"));
        activity.startActivity(Intent.createChooser(send, activity.getString(chooserTitle)));
    }
}
