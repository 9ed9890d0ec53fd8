/*
 * Plays a video by loading its player page into a WebView built in code. getInstance and withUrl
 * store the page URL in the arguments. withUrl is generic so that subclasses can create their own
 * instance with a fixed URL and get their own type back. onCreateView creates the WebView, enables
 * what an embedded player needs, and loads the URL after Config.resolveUrl.
 */
package com.vallenor.library.media;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.Config;

/**
 * Plays a video in the web page of its HTML5 player.
 */
public class HTML5VideoFragment extends Fragment {

    private static final String TAG = HTML5VideoFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    static final String PLAYER_URL = "HTML5VideoFragment.PLAYER_URL";

    public static HTML5VideoFragment getInstance(String playerUrl) {
        return withUrl(new HTML5VideoFragment(), playerUrl);
    }

    static <F extends HTML5VideoFragment> F withUrl(F fragment, String playerUrl) {
        Bundle args = new Bundle();
        args.putString(PLAYER_URL, playerUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // Web players depend on JavaScript; the lint warning for this is suppressed on the method.
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the page start playback without a tap from the user.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // leaving the app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(Config.resolveUrl(requireArguments().getString(PLAYER_URL)));
        return webView;
    }
}
