/*
 * Hosts a WebView that loads the URL from the fragment arguments, passed through
 * Config.resolveUrl, with JavaScript on. Both forms of shouldOverrideUrlLoading in the client pass
 * to the fragment's own public method, so a subclass can change link handling in one place. http
 * and https links stay in the view, and any other scheme goes to an app through an ACTION_VIEW
 * intent. Subclasses can also change the layout and where the URL comes from.
 */
package com.vallenor.library.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.vallenor.library.Config;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;

/**
 * Shows a web page in the app. Links to other web pages open in place; other links (phone,
 * e-mail, app schemes) go to the apps that take them.
 */
public class WebBrowserFragment<A extends AbstractArea> extends AbstractFragment<A, LibAbstractActivity<?>> {

    private static final String TAG = WebBrowserFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The key for the page URL in the arguments, which getUrl reads back.
     */
    public static final String ARG_URL = "com.vallenor.library.fragment.WebBrowserFragment.ARG_URL";

    protected WebView webView;

    public static WebBrowserFragment<AbstractArea> newInstance(String url, String areaId) {
        WebBrowserFragment<AbstractArea> fragment = new WebBrowserFragment<>();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        // The area id travels with the URL, under the application's own key.
        args.putString(LibApplication.XTRA_AREA_ID, areaId);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        webView = view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String url = getUrl();
        // Applies only to URLs that LinkArea picks, and a null agent string keeps the default. For
        // example "(Linux; Android …) … Mobile Safari" becomes "(Linux; X11; Linux …) … Safari".
        if (LinkArea.useFakeDesktopUserAgent(url) && settings.getUserAgentString() != null) {
            // The page gets the desktop form: the mobile marks are taken out of the agent.
            settings.setUserAgentString(settings.getUserAgentString().replace(" Mobile", "").replace("Android", "X11; Linux"));
        }
        // Newer systems call the request form and older ones call the string form, and both end in
        // the same method.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return WebBrowserFragment.this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebBrowserFragment.this.shouldOverrideUrlLoading(view, url);
            }
        });
        if (url != null) {
            // With a null URL the view stays blank.
            webView.loadUrl(Config.resolveUrl(url));
        }
        return view;
    }

    /**
     * @return true when the link was handled here and the web view must not load it
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The check is case-sensitive, so an upper-case HTTP link goes down the intent path.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "shouldOverrideUrlLoading() no app for " + url);
        }
        // Returns true even when no app takes the link, so the web view never tries to load a
        // scheme other than http or https.
        return true;
    }

    /**
     * A layout returned by an override still needs a view with id webview, since onCreateView
     * looks it up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_web_browser;
    }

    protected String getUrl() {
        return getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }
}
