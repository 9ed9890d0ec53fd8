/*
 * Maps Android layout resources to data-binding classes. getDataBinder turns an R.layout id into a
 * small internal number through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the
 * string expected for that layout, and constructs the matching binding class. getLayoutId works
 * the other way, from a tag string back to an R.layout id, and convertBrIdToString names the two
 * binding-variable ids known here. All three tables are static, filled once in static initializers
 * and then only read, so instances hold no state. Each internal number needs a put, a case and
 * matching tag strings in both getDataBinder and layoutIdsByTag.
 */
package com.vallenor.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.databinding.AboutUsBindingImpl;
import com.vallenor.library.databinding.AlertDetailBindingImpl;
import com.vallenor.library.databinding.AlertItemBindingImpl;
import com.vallenor.library.databinding.BibleBindingImpl;
import com.vallenor.library.databinding.BottomSheetMediaPickerBindingImpl;
import com.vallenor.library.databinding.ChatDayItemBindingImpl;
import com.vallenor.library.databinding.ChatEventItemBindingImpl;
import com.vallenor.library.databinding.ChatRoomBindingImpl;
import com.vallenor.library.databinding.ChatTextItemBindingImpl;
import com.vallenor.library.databinding.ChatsBindingImpl;
import com.vallenor.library.databinding.ChatsListBindingImpl;
import com.vallenor.library.databinding.ChatsListItemBindingImpl;
import com.vallenor.library.databinding.ChatsMemberItemBindingImpl;
import com.vallenor.library.databinding.DownloadItemBindingImpl;
import com.vallenor.library.databinding.EventDetailBindingImpl;
import com.vallenor.library.databinding.EventDetailItemBindingImpl;
import com.vallenor.library.databinding.EventImageItemBindingImpl;
import com.vallenor.library.databinding.GivingtemBindingImpl;
import com.vallenor.library.databinding.GroupDetailBindingImpl;
import com.vallenor.library.databinding.GroupEventItemBindingImpl;
import com.vallenor.library.databinding.GroupJoinRequestItemBindingImpl;
import com.vallenor.library.databinding.GroupListMembersListBindingImpl;
import com.vallenor.library.databinding.GroupsBindingImpl;
import com.vallenor.library.databinding.GroupsItemBindingImpl;
import com.vallenor.library.databinding.GroupsPendingJoinRequestsBindingImpl;
import com.vallenor.library.databinding.HorizontalCardListItemBindingImpl;
import com.vallenor.library.databinding.ItemDetailBindingImpl;
import com.vallenor.library.databinding.ItemImageBindingImpl;
import com.vallenor.library.databinding.ItemImageTitleBindingImpl;
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBindingImpl;
import com.vallenor.library.databinding.NewsFeedItemBindingImpl;
import com.vallenor.library.databinding.OtherGroupDetailBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingSmallImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutListViewBindingImpl;
import com.vallenor.library.databinding.PageLayoutSquareBindingImpl;
import com.vallenor.library.databinding.PageLayoutStackedBindingImpl;
import com.vallenor.library.databinding.PageLayoutThumbnailBindingImpl;
import com.vallenor.library.databinding.PhotoAlbumItemBindingImpl;
import com.vallenor.library.databinding.PodCastDateItemBindingImpl;
import com.vallenor.library.databinding.PodCastDetailBindingImpl;
import com.vallenor.library.databinding.PodcastImageItemBindingImpl;
import com.vallenor.library.databinding.PrayerWallPostDetailBindingImpl;
import com.vallenor.library.databinding.SermonSerieItemBindingImpl;
import com.vallenor.library.databinding.SermonSeriesListLastPlayedBindingImpl;
import com.vallenor.library.databinding.StylableGridItemBindingImpl;
import com.vallenor.library.databinding.VideoDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the app's DataBinderMapper: the overrides below answer "which binding class belongs to
 * this layout and view", "which layout does this tag name" and "what is the name of this binding
 * id". Lookups for layouts not registered here return null or 0 rather than failing, while
 * registered layouts with a bad tag throw. That lets the list from collectDependencies cover
 * layouts this class does not handle.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers used only inside this class as switch labels; the R.layout ids themselves are
   * not usable as case labels here, so each layout is first translated to one of these. Values
   * need not be consecutive, but each must be distinct and above zero, because 0 is what the
   * lookup returns for an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYAPPSCHATS = 1;

  private static final int LAYOUT_ACTIVITYPEOPLEGROUPDETAILS = 2;

  private static final int LAYOUT_FRAGMENTABOUTUS = 3;

  private static final int LAYOUT_FRAGMENTALERTDETAIL = 4;

  private static final int LAYOUT_FRAGMENTBIBLE = 5;

  private static final int LAYOUT_FRAGMENTCHATROOM = 6;

  private static final int LAYOUT_FRAGMENTCHATSLIST = 7;

  private static final int LAYOUT_FRAGMENTEVENTDETAIL = 8;

  private static final int LAYOUT_FRAGMENTGROUPMEDIAPICKERBOTTOMSHEET = 10;

  private static final int LAYOUT_FRAGMENTGROUPOTHERDETAIL = 14;

  private static final int LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET = 15;

  private static final int LAYOUT_FRAGMENTGROUPS = 16;

  private static final int LAYOUT_FRAGMENTPODCASTDETAIL = 18;

  private static final int LAYOUT_FRAGMENTPRAYERWALLPOST = 19;

  private static final int LAYOUT_FRAGMENTVIDEODETAIL = 20;

  /**
   * Only this layout accepts two tag strings in getDataBinder, one for the default resource folder
   * and one for the small-screen folder, each building a different binding class.
   */
  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT = 21;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT = 22;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT = 23;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT = 25;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT = 26;

  private static final int LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM = 28;

  private static final int LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT = 29;

  private static final int LAYOUT_GRIDITEMPHOTOALBUM = 30;

  private static final int LAYOUT_GRIDITEMSQUAREPAGELAYOUT = 31;

  private static final int LAYOUT_GRIDITEMSTACKEDPAGELAYOUT = 32;

  private static final int LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT = 33;

  private static final int LAYOUT_LISTITEMALERT = 34;

  private static final int LAYOUT_LISTITEMCHAT = 35;

  private static final int LAYOUT_LISTITEMCHATLINEEVENT = 36;

  private static final int LAYOUT_LISTITEMCHATLINENEWDAY = 37;

  private static final int LAYOUT_LISTITEMCHATLINETEXT = 38;

  private static final int LAYOUT_LISTITEMCHATMEMBER = 39;

  private static final int LAYOUT_LISTITEMDOWNLOADITEMLAYOUT = 41;

  private static final int LAYOUT_LISTITEMEVENTDATE = 42;

  private static final int LAYOUT_LISTITEMEVENTIMAGE = 43;

  private static final int LAYOUT_LISTITEMGENERICDATE = 44;

  private static final int LAYOUT_LISTITEMGENERICGRID = 45;

  private static final int LAYOUT_LISTITEMGENERICIMAGE = 46;

  private static final int LAYOUT_LISTITEMGENERICIMAGETITLE = 47;

  private static final int LAYOUT_LISTITEMGIVINGHISTORY = 50;

  private static final int LAYOUT_LISTITEMGROUP = 52;

  private static final int LAYOUT_LISTITEMGROUPADMINSEVENT = 53;

  private static final int LAYOUT_LISTITEMGROUPJOINREQUEST = 55;

  private static final int LAYOUT_LISTITEMGROUPMEMBERS = 57;

  private static final int LAYOUT_LISTITEMNEWSFEED = 58;

  private static final int LAYOUT_LISTITEMPODCASTDATE = 59;

  private static final int LAYOUT_LISTITEMPODCASTIMAGE = 60;

  private static final int LAYOUT_LISTITEMSERMONSERIEITEM = 62;

  private static final int LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED = 63;

  /**
   * The largest internal number; the values have no meaning beyond identity, so changing one only
   * requires keeping its put and its case in agreement.
   */
  private static final int LAYOUT_MERGEGROUPLISTMEMBERLIST = 66;

  /**
   * Translates R.layout resource ids into the constants above. The constructor argument is only an
   * initial capacity, and 50 layouts are put into it. It is read in both getDataBinder overloads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(66);

  static {
    // Each put pairs one layout resource with its internal number; a layout that is not put here
    // is treated as unknown by getDataBinder, even if a case exists for its constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_apps_chats, LAYOUT_ACTIVITYAPPSCHATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_people_group_details, LAYOUT_ACTIVITYPEOPLEGROUPDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_us, LAYOUT_FRAGMENTABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alert_detail, LAYOUT_FRAGMENTALERTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bible, LAYOUT_FRAGMENTBIBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_room, LAYOUT_FRAGMENTCHATROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chats_list, LAYOUT_FRAGMENTCHATSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_detail, LAYOUT_FRAGMENTEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_media_picker_bottom_sheet, LAYOUT_FRAGMENTGROUPMEDIAPICKERBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_other_detail, LAYOUT_FRAGMENTGROUPOTHERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_pending_requests_bottom_sheet, LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_groups, LAYOUT_FRAGMENTGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcast_detail, LAYOUT_FRAGMENTPODCASTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prayerwall_post, LAYOUT_FRAGMENTPRAYERWALLPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_detail, LAYOUT_FRAGMENTVIDEODETAIL);
    // This single entry serves both tag variants of the card item layout, since both variants
    // share one R.layout id; the variant is chosen later from the tag text, not from this table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_card_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_cards_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_horizontal_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_horizontal_cards_list_item, LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_listview_page_layout, LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_photoalbum, LAYOUT_GRIDITEMPHOTOALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_square_page_layout, LAYOUT_GRIDITEMSQUAREPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_stacked_page_layout, LAYOUT_GRIDITEMSTACKEDPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_thumbnail_page_layout, LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_alert, LAYOUT_LISTITEMALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat, LAYOUT_LISTITEMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_line_event, LAYOUT_LISTITEMCHATLINEEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_line_newday, LAYOUT_LISTITEMCHATLINENEWDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_line_text, LAYOUT_LISTITEMCHATLINETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_member, LAYOUT_LISTITEMCHATMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_download_item_layout, LAYOUT_LISTITEMDOWNLOADITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_event_date, LAYOUT_LISTITEMEVENTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_event_image, LAYOUT_LISTITEMEVENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_date, LAYOUT_LISTITEMGENERICDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_grid, LAYOUT_LISTITEMGENERICGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_image, LAYOUT_LISTITEMGENERICIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_image_title, LAYOUT_LISTITEMGENERICIMAGETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving_history, LAYOUT_LISTITEMGIVINGHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group, LAYOUT_LISTITEMGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_admins_event, LAYOUT_LISTITEMGROUPADMINSEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_join_request, LAYOUT_LISTITEMGROUPJOINREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_members, LAYOUT_LISTITEMGROUPMEMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_newsfeed, LAYOUT_LISTITEMNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_podcast_date, LAYOUT_LISTITEMPODCASTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_podcast_image, LAYOUT_LISTITEMPODCASTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_sermon_serie_item, LAYOUT_LISTITEMSERMONSERIEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_sermonserieslist_lastplayed, LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED);
    // Putting the same R.layout id twice would keep only the later value, so each layout must
    // appear exactly once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merge_group_list_member_list, LAYOUT_MERGEGROUPLISTMEMBERLIST);
  }

  /**
   * Returns a one-element list holding the data-binding library's base-adapters mapper, so whoever
   * gathers mappers can also consult that one for layouts this class does not map.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh instance is created on every call; nothing is cached here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single inflated root view. The route is layout id to internal number,
   * then a tag check, then the constructor of the matching binding class. For example,
   * R.layout.fragment_bible becomes 5, the view's tag must equal "layout/fragment_bible_0", and
   * the result is a new BibleBindingImpl. Unknown layouts give null; registered ones with no tag
   * or a wrong tag throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, so any layout outside the
    // registered set comes back as 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Because every internal number is at least 1, this test separates registered layouts from
    // unknown ones; unknown ones skip the block and reach the final return null without the view's
    // tag ever being read.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by every comparison in the switch.
      final Object tag = view.getTag();
      // A registered layout whose root view carries no tag is an error here, not a silent null, so
      // the caller learns the view was not inflated from a tagged layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch; each of the 50 constants put in the lookup has its own case,
      // and each case returns a binding or throws. A constant added to the lookup without a case
      // would instead fall out of the switch to return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPSCHATS: {
          // equals is called on the string literal, so a tag that is not a String, or a String for
          // another layout, simply fails the test and reaches the throw rather than raising a cast
          // error.
          if ("layout/activity_apps_chats_0".equals(tag)) {
            return new ChatsBindingImpl(component, view);
          }
          // The message carries the received tag. For example, a view tagged
          // "layout/fragment_bible_0" passed with R.layout.activity_apps_chats maps to 1, fails
          // this test and ends here.
          throw new IllegalArgumentException("The tag for activity_apps_chats is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPEOPLEGROUPDETAILS: {
          if ("layout/activity_people_group_details_0".equals(tag)) {
            return new GroupDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_people_group_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUTUS: {
          if ("layout/fragment_about_us_0".equals(tag)) {
            return new AboutUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTDETAIL: {
          if ("layout/fragment_alert_detail_0".equals(tag)) {
            return new AlertDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alert_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIBLE: {
          if ("layout/fragment_bible_0".equals(tag)) {
            return new BibleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bible is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATROOM: {
          if ("layout/fragment_chat_room_0".equals(tag)) {
            return new ChatRoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_room is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATSLIST: {
          if ("layout/fragment_chats_list_0".equals(tag)) {
            return new ChatsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chats_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTDETAIL: {
          if ("layout/fragment_event_detail_0".equals(tag)) {
            return new EventDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPMEDIAPICKERBOTTOMSHEET: {
          if ("layout/fragment_group_media_picker_bottom_sheet_0".equals(tag)) {
            return new BottomSheetMediaPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_media_picker_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPOTHERDETAIL: {
          if ("layout/fragment_group_other_detail_0".equals(tag)) {
            return new OtherGroupDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_other_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET: {
          if ("layout/fragment_group_pending_requests_bottom_sheet_0".equals(tag)) {
            return new GroupsPendingJoinRequestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_pending_requests_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPS: {
          if ("layout/fragment_groups_0".equals(tag)) {
            return new GroupsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_groups is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTDETAIL: {
          if ("layout/fragment_podcast_detail_0".equals(tag)) {
            return new PodCastDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcast_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRAYERWALLPOST: {
          if ("layout/fragment_prayerwall_post_0".equals(tag)) {
            return new PrayerWallPostDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prayerwall_post is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEODETAIL: {
          if ("layout/fragment_video_detail_0".equals(tag)) {
            return new VideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_detail is invalid. Received: " + tag);
        }
        // Both tag variants reach this case because they share one R.layout id; the order of the
        // two tests does not matter since the strings differ.
        case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT: {
          if ("layout/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsItemBindingImpl(component, view);
          }
          // A view from the small-screen resource folder carries the "layout-small/" prefix and
          // gets PageLayoutFeaturedContentCardsItemBindingSmallImpl, while the default folder's
          // tag gets PageLayoutFeaturedContentCardsItemBindingImpl.
          if ("layout-small/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsItemBindingSmallImpl(component, view);
          }
          // Reached when the tag matches neither variant, for example a tag from another layout or
          // a non-String tag.
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_card_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_cards_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_cards_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_horizontal_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentHorizontalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_horizontal_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT: {
          if ("layout/griditem_featuredcontent_vertical_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentVerticalItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_vertical_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentVerticalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM: {
          if ("layout/griditem_horizontal_cards_list_item_0".equals(tag)) {
            return new HorizontalCardListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_horizontal_cards_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT: {
          if ("layout/griditem_listview_page_layout_0".equals(tag)) {
            return new PageLayoutListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_listview_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMPHOTOALBUM: {
          if ("layout/griditem_photoalbum_0".equals(tag)) {
            return new PhotoAlbumItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_photoalbum is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMSQUAREPAGELAYOUT: {
          if ("layout/griditem_square_page_layout_0".equals(tag)) {
            return new PageLayoutSquareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_square_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMSTACKEDPAGELAYOUT: {
          if ("layout/griditem_stacked_page_layout_0".equals(tag)) {
            return new PageLayoutStackedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_stacked_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT: {
          if ("layout/griditem_thumbnail_page_layout_0".equals(tag)) {
            return new PageLayoutThumbnailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for griditem_thumbnail_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMALERT: {
          if ("layout/listitem_alert_0".equals(tag)) {
            return new AlertItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHAT: {
          if ("layout/listitem_chat_0".equals(tag)) {
            return new ChatsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATLINEEVENT: {
          if ("layout/listitem_chat_line_event_0".equals(tag)) {
            return new ChatEventItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_line_event is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATLINENEWDAY: {
          if ("layout/listitem_chat_line_newday_0".equals(tag)) {
            return new ChatDayItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_line_newday is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATLINETEXT: {
          if ("layout/listitem_chat_line_text_0".equals(tag)) {
            return new ChatTextItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_line_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATMEMBER: {
          if ("layout/listitem_chat_member_0".equals(tag)) {
            return new ChatsMemberItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_member is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDOWNLOADITEMLAYOUT: {
          if ("layout/listitem_download_item_layout_0".equals(tag)) {
            return new DownloadItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_download_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENTDATE: {
          if ("layout/listitem_event_date_0".equals(tag)) {
            return new EventDetailItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_event_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENTIMAGE: {
          if ("layout/listitem_event_image_0".equals(tag)) {
            return new EventImageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_event_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICDATE: {
          if ("layout/listitem_generic_date_0".equals(tag)) {
            return new ItemDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICGRID: {
          if ("layout/listitem_generic_grid_0".equals(tag)) {
            return new StylableGridItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICIMAGE: {
          if ("layout/listitem_generic_image_0".equals(tag)) {
            return new ItemImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICIMAGETITLE: {
          if ("layout/listitem_generic_image_title_0".equals(tag)) {
            return new ItemImageTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_image_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVINGHISTORY: {
          if ("layout/listitem_giving_history_0".equals(tag)) {
            return new GivingtemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving_history is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUP: {
          if ("layout/listitem_group_0".equals(tag)) {
            return new GroupsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUPADMINSEVENT: {
          if ("layout/listitem_group_admins_event_0".equals(tag)) {
            return new GroupEventItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group_admins_event is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUPJOINREQUEST: {
          if ("layout/listitem_group_join_request_0".equals(tag)) {
            return new GroupJoinRequestItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group_join_request is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUPMEMBERS: {
          if ("layout/listitem_group_members_0".equals(tag)) {
            return new MyGroupDetailsMembersItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group_members is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNEWSFEED: {
          if ("layout/listitem_newsfeed_0".equals(tag)) {
            return new NewsFeedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_newsfeed is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPODCASTDATE: {
          if ("layout/listitem_podcast_date_0".equals(tag)) {
            return new PodCastDateItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_podcast_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPODCASTIMAGE: {
          if ("layout/listitem_podcast_image_0".equals(tag)) {
            return new PodcastImageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_podcast_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSERMONSERIEITEM: {
          if ("layout/listitem_sermon_serie_item_0".equals(tag)) {
            return new SermonSerieItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_sermon_serie_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED: {
          if ("layout/listitem_sermonserieslist_lastplayed_0".equals(tag)) {
            return new SermonSeriesListLastPlayedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_sermonserieslist_lastplayed is invalid. Received: " + tag);
        }
        case  LAYOUT_MERGEGROUPLISTMEMBERLIST: {
          if ("layout/merge_group_list_member_list_0".equals(tag)) {
            return new GroupListMembersListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_group_list_member_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id was not in INTERNAL_LAYOUT_ID_LOOKUP, since every registered
    // layout returns or throws inside the switch.
    return null;
  }

  /**
   * Overload for a layout inflated into several root views. For a registered layout it requires
   * the first view to carry a tag; no case here constructs a binding from a view array, so every
   * path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] is never read from an
    // empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view overload, so the same 0-for-unknown rule applies.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the remaining views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Both unknown layouts and registered layouts with a tagged first view reach this line.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag string to its R.layout id. For example,
   * "layout/listitem_alert_0" gives R.layout.listitem_alert, and any string not put in
   * layoutIdsByTag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched, and that lookup would otherwise be what
    // first initializes the InnerLayoutIdLookup holder.
    if (tag == null) {
      return 0;
    }
    // The map is keyed by exact tag text, so case or prefix differences, such as "layout-small/"
    // against "layout/", are distinct keys.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdsByTag.get(tag);
    // The null check comes before unboxing, so an absent key yields 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name registered for a binding-variable id: 0 and 1 have names below, and
   * SparseArray.get returns null for any other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call here triggers initialization of InnerBrLookup, which fills its table.
    return InnerBrLookup.brNamesById.get(localId);
  }

  /**
   * Holder class: the JVM initializes a nested static class on first use of its static field, so
   * this table is built the first time convertBrIdToString runs, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Only ids 0 and 1 are put, matching the initial capacity of 2.
     */
    static final SparseArray<String> brNamesById = new SparseArray<String>(2);

    static {
      // Keys are the integer ids passed to convertBrIdToString; values are returned exactly as
      // stored.
      brNamesById.put(0, "_all");
      // The name stored for id 1; it is returned as written, with no transformation.
      brNamesById.put(1, "isSmallSize");
    }
  }

  /**
   * Holder class for the tag-to-layout table used by getLayoutId; like InnerBrLookup, its static
   * block runs on first use of layoutIdsByTag, so getDataBinder never pays for building it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The constructor argument is only an initial capacity; 51 tags are put here, one more than
     * the layout lookup, because one layout has two tags.
     */
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(67);

    static {
      // Every key here must be spelled exactly as the matching literal in getDataBinder; if they
      // differ, getLayoutId and getDataBinder disagree about which tags are valid.
      layoutIdsByTag.put("layout/activity_apps_chats_0", R.layout.activity_apps_chats);
      layoutIdsByTag.put("layout/activity_people_group_details_0", R.layout.activity_people_group_details);
      layoutIdsByTag.put("layout/fragment_about_us_0", R.layout.fragment_about_us);
      layoutIdsByTag.put("layout/fragment_alert_detail_0", R.layout.fragment_alert_detail);
      layoutIdsByTag.put("layout/fragment_bible_0", R.layout.fragment_bible);
      layoutIdsByTag.put("layout/fragment_chat_room_0", R.layout.fragment_chat_room);
      layoutIdsByTag.put("layout/fragment_chats_list_0", R.layout.fragment_chats_list);
      layoutIdsByTag.put("layout/fragment_event_detail_0", R.layout.fragment_event_detail);
      layoutIdsByTag.put("layout/fragment_group_media_picker_bottom_sheet_0", R.layout.fragment_group_media_picker_bottom_sheet);
      layoutIdsByTag.put("layout/fragment_group_other_detail_0", R.layout.fragment_group_other_detail);
      layoutIdsByTag.put("layout/fragment_group_pending_requests_bottom_sheet_0", R.layout.fragment_group_pending_requests_bottom_sheet);
      layoutIdsByTag.put("layout/fragment_groups_0", R.layout.fragment_groups);
      layoutIdsByTag.put("layout/fragment_podcast_detail_0", R.layout.fragment_podcast_detail);
      layoutIdsByTag.put("layout/fragment_prayerwall_post_0", R.layout.fragment_prayerwall_post);
      layoutIdsByTag.put("layout/fragment_video_detail_0", R.layout.fragment_video_detail);
      // The default-folder tag for the card item layout; the next line registers the small-screen
      // tag for the same id.
      layoutIdsByTag.put("layout/griditem_featuredcontent_card_item_layout_0", R.layout.griditem_featuredcontent_card_item_layout);
      // Both card-item tags map to one R.layout id, so getLayoutId cannot tell the variants apart;
      // only getDataBinder, which compares the tag text itself, picks between the two binding
      // classes.
      layoutIdsByTag.put("layout-small/griditem_featuredcontent_card_item_layout_0", R.layout.griditem_featuredcontent_card_item_layout);
      layoutIdsByTag.put("layout/griditem_featuredcontent_cards_page_layout_0", R.layout.griditem_featuredcontent_cards_page_layout);
      layoutIdsByTag.put("layout/griditem_featuredcontent_horizontal_page_layout_0", R.layout.griditem_featuredcontent_horizontal_page_layout);
      layoutIdsByTag.put("layout/griditem_featuredcontent_vertical_item_layout_0", R.layout.griditem_featuredcontent_vertical_item_layout);
      layoutIdsByTag.put("layout/griditem_featuredcontent_vertical_page_layout_0", R.layout.griditem_featuredcontent_vertical_page_layout);
      layoutIdsByTag.put("layout/griditem_horizontal_cards_list_item_0", R.layout.griditem_horizontal_cards_list_item);
      layoutIdsByTag.put("layout/griditem_listview_page_layout_0", R.layout.griditem_listview_page_layout);
      layoutIdsByTag.put("layout/griditem_photoalbum_0", R.layout.griditem_photoalbum);
      layoutIdsByTag.put("layout/griditem_square_page_layout_0", R.layout.griditem_square_page_layout);
      layoutIdsByTag.put("layout/griditem_stacked_page_layout_0", R.layout.griditem_stacked_page_layout);
      layoutIdsByTag.put("layout/griditem_thumbnail_page_layout_0", R.layout.griditem_thumbnail_page_layout);
      layoutIdsByTag.put("layout/listitem_alert_0", R.layout.listitem_alert);
      layoutIdsByTag.put("layout/listitem_chat_0", R.layout.listitem_chat);
      layoutIdsByTag.put("layout/listitem_chat_line_event_0", R.layout.listitem_chat_line_event);
      layoutIdsByTag.put("layout/listitem_chat_line_newday_0", R.layout.listitem_chat_line_newday);
      layoutIdsByTag.put("layout/listitem_chat_line_text_0", R.layout.listitem_chat_line_text);
      layoutIdsByTag.put("layout/listitem_chat_member_0", R.layout.listitem_chat_member);
      layoutIdsByTag.put("layout/listitem_download_item_layout_0", R.layout.listitem_download_item_layout);
      layoutIdsByTag.put("layout/listitem_event_date_0", R.layout.listitem_event_date);
      layoutIdsByTag.put("layout/listitem_event_image_0", R.layout.listitem_event_image);
      layoutIdsByTag.put("layout/listitem_generic_date_0", R.layout.listitem_generic_date);
      layoutIdsByTag.put("layout/listitem_generic_grid_0", R.layout.listitem_generic_grid);
      layoutIdsByTag.put("layout/listitem_generic_image_0", R.layout.listitem_generic_image);
      layoutIdsByTag.put("layout/listitem_generic_image_title_0", R.layout.listitem_generic_image_title);
      layoutIdsByTag.put("layout/listitem_giving_history_0", R.layout.listitem_giving_history);
      layoutIdsByTag.put("layout/listitem_group_0", R.layout.listitem_group);
      layoutIdsByTag.put("layout/listitem_group_admins_event_0", R.layout.listitem_group_admins_event);
      layoutIdsByTag.put("layout/listitem_group_join_request_0", R.layout.listitem_group_join_request);
      layoutIdsByTag.put("layout/listitem_group_members_0", R.layout.listitem_group_members);
      layoutIdsByTag.put("layout/listitem_newsfeed_0", R.layout.listitem_newsfeed);
      layoutIdsByTag.put("layout/listitem_podcast_date_0", R.layout.listitem_podcast_date);
      layoutIdsByTag.put("layout/listitem_podcast_image_0", R.layout.listitem_podcast_image);
      layoutIdsByTag.put("layout/listitem_sermon_serie_item_0", R.layout.listitem_sermon_serie_item);
      layoutIdsByTag.put("layout/listitem_sermonserieslist_lastplayed_0", R.layout.listitem_sermonserieslist_lastplayed);
      // The last entry; a new layout needs a line here as well as a constant, a put in
      // INTERNAL_LAYOUT_ID_LOOKUP and a case in getDataBinder.
      layoutIdsByTag.put("layout/merge_group_list_member_list_0", R.layout.merge_group_list_member_list);
    }
  }
}
