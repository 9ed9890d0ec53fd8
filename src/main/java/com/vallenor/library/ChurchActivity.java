package com.vallenor.library;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.chats.PusherClient;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.WebBrowserFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestUtils;
import com.vallenor.library.thub.UserBottomSheetFragment;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * The church's home screen: the selected area's fragment above a menu of the first-level areas.
 */
public class ChurchActivity extends LibAbstractActivity<LibApplication> {

    private static final String TAG = ChurchActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Toolbar toolbar;
    private TabLayout areaTabs;
    private Church shownChurch;

    /** Opens the app's page in the store app, or on the store's web site without one. */
    private final View.OnClickListener rateAppOnStoreOnClickListener = v -> {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_store_web_url, getPackageName()))));
        }
    };

    /** Writes to the app's support address. */
    private final View.OnClickListener contactSupportOnClickListener = v ->
            Email.sendEmail(this, getString(R.string.support_email), getString(R.string.support_email_subject, getString(R.string.app_name)),
                    null, SettingsArea.CONTACT_SUPPORT_AREA_TYPE, null);

    /** Where openUserBottomSheet puts a screen: USER_PROFILE within the open user sheet. */
    public enum BOTTOM_SHEET_TYPE { USER_PROFILE }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setUpActivity(savedInstanceState, true);
        setContentView(R.layout.activity_church);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        areaTabs = findViewById(R.id.area_tabs);
        findViewById(R.id.give_fab).setOnClickListener(
                v -> selectTopSubArea(getChurch().getAreaByType(GivingArea.AREA_GIVING_TYPE), null));
        areaTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectArea((AbstractArea) tab.getTag(), null);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectArea((AbstractArea) tab.getTag(), null);
            }
        });
    }

    @Override
    void onChurchLoaded(Church church) {
        if (church == null || church == shownChurch) {
            return;
        }
        // Only the first church opens Home; a reloaded one keeps the shown area.
        boolean firstLoad = shownChurch == null;
        shownChurch = church;
        PusherClient.INSTANCE.connectWithUser(application.getTHubUtils().getUser(), church);
        AbstractArea home = church.getHomeArea();
        areaTabs.removeAllTabs();
        for (AbstractArea area : church.getAreas()) {
            if (area.isFirstLevelMenu() || area == home) {
                TabLayout.Tab tab = areaTabs.newTab().setText(area.getShortTitle()).setTag(area);
                if (area.getIcon() != null) {
                    tab.setIcon(area.getIcon().getDrawable(com.vallenor.library.model.Icon.SIZE.MORE_ITEM));
                }
                areaTabs.addTab(tab, firstLoad && area == home);
            }
        }
        if (home == null) {
            setTitle(church.getName());
        }
        invalidateOptionsMenu();
        AbstractArea profileArea = church.getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE);
        if (profileArea != null && UserProfileArea.shouldAskForLogin(church)) {
            profileArea.activate(this, null);
        }
        openAlertGroup(church);
    }

    /** A join-request notification names a group of this church: its detail opens over the home screen. */
    private void openAlertGroup(Church church) {
        String groupId = getIntent().getStringExtra(PendingRequestUtils.XTRA_ALERT_GROUP_ID);
        AbstractArea groups = church.getAreaByType(PeopleGroupsArea.AREA_TYPE);
        if (groupId != null && groups != null && church.getId().equals(getIntent().getStringExtra(PendingRequestUtils.XTRA_ALERT_CHURCH_ID))) {
            getIntent().removeExtra(PendingRequestUtils.XTRA_ALERT_GROUP_ID);
            startActivity(new Intent(this, PeopleGroupDetailsActivity.class).putExtras(groups.getArguments())
                    .putExtra(LibApplication.XTRA_ENTRY_ID, groupId));
        }
    }

    /** The toolbar's profile item, when the church has the user-profile area. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AbstractArea profileArea = getChurch() == null ? null : getChurch().getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE);
        if (profileArea != null) {
            menu.add(Menu.NONE, R.id.menu_user_profile, Menu.NONE, profileArea.getShortTitle())
                    .setIcon(UserProfileArea.Companion.getProfileIcon().getDrawable(com.vallenor.library.model.Icon.SIZE.MORE_ITEM))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_user_profile) {
            selectTopSubArea(getChurch().getAreaByType(UserProfileArea.AREA_USER_PROFILE_TYPE), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewGroup getRootLayout() {
        return findViewById(R.id.rootLayout);
    }

    public void setTitle(AbstractArea area) {
        setTitle(area.showAreaTitle() ? area.getLongTitle() : getChurch().getName());
    }

    /**
     * Opens an area from the menu: the area may handle it itself, else its fragment replaces the
     * shown one.
     */
    public void selectArea(AbstractArea area, Bundle extras) {
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showArea(area, extras, false);
    }

    /** Opens an area from within another, so that back returns to it. */
    public void selectRightSubArea(AbstractArea area, Bundle extras) {
        showArea(area, extras, true);
    }

    /** Opens an area from the toolbar, so that back returns to the shown one. */
    public void selectTopSubArea(AbstractArea area, Bundle extras) {
        showArea(area, extras, true);
    }

    private void showArea(AbstractArea area, Bundle extras, boolean addToBackStack) {
        if (area == null || area.activate(this, extras)) {
            return;
        }
        if (area instanceof AbstractArea.FragmentProviderArea) {
            showAreaFragment(area, ((AbstractArea.FragmentProviderArea<?>) area).getFragment(), extras, addToBackStack);
        }
    }

    private void showAreaFragment(AbstractArea area, AbstractFragment<?, ?> fragment, Bundle extras, boolean addToBackStack) {
        if (fragment != null) {
            fragment.addArguments(extras);
            setArea(area);
            boolean showGive = area instanceof AbstractArea.FabAwareArea && ((AbstractArea.FabAwareArea) area).isShowFloatingGiveButton();
            findViewById(R.id.give_fab).setVisibility(showGive ? View.VISIBLE : View.GONE);
            setTitle(area);
            showFragment(fragment, addToBackStack);
        }
    }

    /**
     * Follows a tapped target: dials, texts, mails, plays, opens an area, an app or a web page.
     */
    @Override
    public void handleClick(ClickTarget clickTarget, Bundle args) {
        Church church = getChurch();
        if (clickTarget == null || church == null) {
            return;
        }
        String url = clickTarget.getGotoUrl();
        AbstractArea area = clickTarget instanceof AbstractArea ? (AbstractArea) clickTarget : church.getAreaById(clickTarget.getAreaId());
        ClickTarget.GOTOITEMTYPE type = clickTarget.getGotoItemType();
        if (type == ClickTarget.GOTOITEMTYPE.DEFER_TYPE) {
            type = LinkArea.getLinkType(church, url);
        }
        switch (type) {
            case PhoneNumber:
                startOutside(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                break;
            case SMSNumber:
                startOutside(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                break;
            case Email:
                Email.sendEmail(this, url, null, null, clickTarget.getAreaId(), area);
                break;
            case Video:
                Media media = clickTarget instanceof Media.MediaProvider ? ((Media.MediaProvider) clickTarget).getMedia() : null;
                playVideo(media != null ? media.getUrl() : clickTarget instanceof Entry ? ((Entry) clickTarget).getVideoURL() : url,
                        media != null ? media.getTitle() : null);
                break;
            case Area:
                // An unknown area id leaves the screen as it is.
                selectRightSubArea(church.getAreaById(clickTarget.getAreaId()), args);
                break;
            case ExternalApp:
                ExternalApp app = church.getExternalAppForUrl(url);
                if (app != null) {
                    app.openUrl(this, url);
                }
                break;
            case WebUrl:
                if (clickTarget instanceof AbstractArea.OptionalFragmentProviderArea) {
                    AbstractArea.OptionalFragmentProviderArea<?> provider = (AbstractArea.OptionalFragmentProviderArea<?>) clickTarget;
                    if (provider.hasFragment()) {
                        showAreaFragment(area, provider.getFragment(), args, true);
                    } else {
                        goUrl(url, clickTarget.getAreaId(), area, null, true, args);
                    }
                } else {
                    boolean external = clickTarget instanceof com.vallenor.library.model.MenuItem
                            && ((com.vallenor.library.model.MenuItem) clickTarget).getUseExternalBrowser();
                    goUrl(url, clickTarget.getAreaId(), area, null, external ? Boolean.TRUE : null, args);
                }
                break;
            default:
                break;
        }
    }

    /** Plays a video (YouTube, HTML5 player or media URL) in the video player screen. */
    public void playVideo(String url, String title) {
        startActivity(new Intent(this, VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.VIDEO_URL, url)
                .putExtra(VideoPlayerActivity.VIDEO_TITLE, title));
    }

    public void goUrl(String url, String areaId) {
        goUrl(url, areaId, null);
    }

    public void goUrl(String url, String areaId, AbstractArea area) {
        goUrl(url, areaId, area, null, null, null);
    }

    /**
     * Shows a web page in the app, or in the device's browser when asked to or when the link
     * rules say so (a null choice leaves it to the rules).
     */
    @Override
    public void goUrl(String url, String areaId, AbstractArea area, String title, Boolean useExternalBrowser, Bundle args) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        boolean external = useExternalBrowser != null ? useExternalBrowser : LinkArea.checkUseExternalBrowser(url, area, getChurch());
        if (external) {
            super.goUrl(url, areaId, area, title, true, args);
            return;
        }
        AbstractFragment<?, ?> fragment = WebBrowserFragment.newInstance(url, areaId);
        if (area != null) {
            fragment.addArguments(area.getArguments());
        }
        fragment.addArguments(args);
        if (title != null) {
            setTitle(title);
        }
        showFragment(fragment, true);
    }

    /** Dials the church's phone number. */
    public void callChurch(View view) {
        if (getChurch() != null && StringUtils.isNotBlank(getChurch().getPhone())) {
            startOutside(new Intent(Intent.ACTION_DIAL, Uri.parse(Call.normalizeUrl("tel:" + getChurch().getPhone()))));
        }
    }

    public View.OnClickListener getRateAppOnStoreOnClickListener() {
        return rateAppOnStoreOnClickListener;
    }

    public View.OnClickListener getContactSupportOnClickListener() {
        return contactSupportOnClickListener;
    }

    public void sendEmail(String to, String areaId, AbstractArea area) {
        Email.sendEmail(this, to, null, null, areaId, area);
    }

    /** Loads the church config from the server again; the new church then shows. */
    public void refreshChurch() {
        new Thread(() -> application.loadChurch(true), "refreshChurch").start();
    }

    /** Lets a dialog take the whole width and as much height as its content needs. */
    public void maximizeDialogHeight(Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void startOutside(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "startOutside() no app for " + intent);
        }
    }

    /**
     * Shows an entry of a feed area in the area's detail fragment; an entry that is an area itself
     * (a sermon series) opens as that area when its list area has no detail fragment.
     */
    public void selectAreaItem(AbstractBasicFeedArea<?> area, Entry entry, Bundle args) {
        if (area instanceof AbstractFeedArea.ItemDetailFragmentProvider) {
            AbstractFragment<?, ?> fragment = ((AbstractFeedArea.ItemDetailFragmentProvider<?>) area)
                    .getItemDetailFragmentProvider(args).getFragment();
            if (fragment != null) {
                fragment.addArguments(args);
                setTitle(area);
                showFragment(fragment, true);
            }
        } else if (entry instanceof AbstractArea) {
            selectRightSubArea((AbstractArea) entry, null);
        }
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Opens a page of an area, in the app or the browser as the area says. */
    public void goUrl(String url, String areaId, AbstractArea area, String title, boolean useExternalBrowser) {
        goUrl(url, areaId, area, title, useExternalBrowser, null);
    }

    /** Lets the user add the event to a calendar of the device. */
    public void addEventToCalendar(Event event) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, event.getContentText())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isAllDay());
        if (event.getStart() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStart().getTime());
        }
        if (event.getEnd() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd().getTime());
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "addEventToCalendar() no calendar app");
        }
    }

    /**
     * Shows an account screen in the user bottom sheet, opening the sheet if needed. With a type the
     * screen goes above the sheet's shown one (back returns to it when addToBackStack); without, it
     * replaces all of them. Expanded opens the sheet at full height.
     */
    public void openUserBottomSheet(Fragment fragment, BOTTOM_SHEET_TYPE type, boolean addToBackStack, boolean expanded) {
        UserBottomSheetFragment sheet = getUserBottomSheet();
        if (sheet == null) {
            sheet = UserBottomSheetFragment.newInstance(expanded);
            sheet.showNow(getSupportFragmentManager(), UserBottomSheetFragment.TAG);
        }
        sheet.showContent(fragment, type != null && addToBackStack);
    }

    public void closeUserBottomSheetAndOpenArea(AbstractArea area) {
        UserBottomSheetFragment sheet = getUserBottomSheet();
        if (sheet != null) {
            sheet.dismiss();
        }
        selectArea(area, null);
    }

    private UserBottomSheetFragment getUserBottomSheet() {
        return (UserBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(UserBottomSheetFragment.TAG);
    }

    @Override
    public void onBackPressed() {
        UserBottomSheetFragment sheet = getUserBottomSheet();
        if (sheet != null) {
            sheet.back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the church's home message above the home area, and hides it elsewhere.
     */
    public void showHomeMessagePanel(AbstractArea area) {
        TextView panel = findViewById(R.id.home_message_panel);
        String message = getChurch() == null ? null : getChurch().getHomeMessage();
        boolean show = area.isHomeArea() && StringUtils.isNotBlank(message);
        panel.setText(show ? message : null);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
