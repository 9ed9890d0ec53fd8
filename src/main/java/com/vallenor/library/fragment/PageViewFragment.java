/*
 * Shows a web page for a page-view area, with an optional banner on top, and turns links with the
 * "app:" scheme into navigation to another area of the same church. getLayoutId and getUrl
 * override WebBrowserFragment hooks to give the layout and the address, both taken from the area.
 * shouldOverrideUrlLoading handles "app:" links and passes all other URLs to the base class.
 */
package com.vallenor.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.util.BannerHelper;

public class PageViewFragment extends WebBrowserFragment<PageViewArea> {
    
    private static final String TAG = PageViewFragment.class.getSimpleName();
    
    private static final boolean DEBUG = false;
    
    protected BannerHelper bannerHelper;

    @Override
    public @NonNull View onCreateView(@NonNull LayoutInflater inflater, 
            @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        // A new helper is made for each created view; with no area the banner URL passed is null.
        bannerHelper = new BannerHelper(owner);
        final String bannerUrl = area != null ? area.getBannerURL() : null;
        bannerHelper.setBanner(this, view, bannerUrl);
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Stats.logArea(owner.getChurch(), area);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("app:")) {
            int schemeOffset = url.startsWith("app://") ? 6 : 4;
            final String areaId = url.substring(schemeOffset);
            final AbstractArea targetArea = getChurch().getAreaById(areaId);
            if (targetArea != null) {
                BasicClickTarget.AreaClickTarget target =
                        new BasicClickTarget.AreaClickTarget((ChurchActivity) owner, targetArea);
                owner.handleClick(target);
            }
            // Returns true even when no area has that id, so the WebView never tries to load an
            // "app:" URL itself.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pageview;
    }
    
    @Override
    protected String getUrl() {
        // Null when the fragment has no area.
        return this.area != null ? this.area.getLinkUrl() : null;
    }

}
