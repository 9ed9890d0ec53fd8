package com.vallenor.library.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.vallenor.library.Config;

/**
 * Plays a video file in a web view's HTML5 player.
 */
public class HTML5VideoFragment extends Fragment {

    private static final String VIDEO_URL = "HTML5VideoFragment.VIDEO_URL";

    public static HTML5VideoFragment getInstance(String url) {
        HTML5VideoFragment fragment = new HTML5VideoFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(requireContext());
        String url = TextUtils.htmlEncode(Config.resolveUrl(requireArguments().getString(VIDEO_URL)));
        web.loadData("<html><body style=\"margin:0;background:#000\"><video src=\"" + url
                + "\" controls autoplay style=\"width:100%;height:100%\"></video></body></html>", "text/html", "UTF-8");
        return web;
    }
}
