/*
 * Represents a church people group that serves both as a feed entry and as a click target, so a
 * list can show it and a tap opens this group, by its id, inside its groups area. Members and
 * leader ids are held apart, and leadership is found by matching a member's people user id against
 * the leader set; the signed-in user is checked against the same set. Join state and the
 * full-loaded flag change through setters, as do summary, image URL and date. Equality and hashing
 * rest on the id alone.
 */
package com.vallenor.library.model;

import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.peoplegroups.GroupMembersOnlineCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A people group of the church: its members and leaders and the signed-in user's join state.
 * Clicking it opens the group (an Area target of the groups area).
 */
public class PeopleGroup implements Entry, ClickTarget {

    public enum JOIN_STATE { JOINED, NOT_JOINED, PENDING_APPROVAL }

    private final String id;
    private final String churchId;
    private final String areaId;
    private String title;
    private String description;
    private String imageURL;
    private String summary;
    private Date date;
    private final boolean isPrivate;
    private final List<PeopleGroupMember> members;
    /**
     * Holds people user ids, not member objects, so an id here with no matching member never shows
     * up in getLeaders.
     */
    private final Set<String> leaderIds;
    private JOIN_STATE joinState;
    /**
     * Starts false and changes only through setFullLoaded.
     */
    private boolean fullLoaded;

    public PeopleGroup(String id, String churchId, String areaId, String title, String description, String imageURL,
                       boolean isPrivate, List<PeopleGroupMember> members, Set<String> leaderIds, JOIN_STATE joinState) {
        this.id = id;
        this.churchId = churchId;
        this.areaId = areaId;
        this.title = title;
        this.description = description;
        this.imageURL = imageURL;
        this.isPrivate = isPrivate;
        // The list and set are stored as given, so later changes the caller makes to them show up
        // in this group.
        this.members = members;
        this.leaderIds = leaderIds;
        this.joinState = joinState;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<PeopleGroupMember> getMembers() {
        return members;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public JOIN_STATE getJoinState() {
        return joinState;
    }

    public void setJoinState(JOIN_STATE joinState) {
        this.joinState = joinState;
    }

    public boolean isFullLoaded() {
        return fullLoaded;
    }

    public void setFullLoaded(boolean fullLoaded) {
        this.fullLoaded = fullLoaded;
    }

    public boolean isLeader(PeopleGroupMember member) {
        // A null member gives false instead of failing.
        return member != null && leaderIds.contains(member.getPeopleUserId());
    }

    public List<PeopleGroupMember> getLeaders() {
        // Builds a new list on each call, keeping the order of the members list.
        List<PeopleGroupMember> leaders = new ArrayList<>();
        for (PeopleGroupMember m : members) {
            if (isLeader(m)) {
                leaders.add(m);
            }
        }
        return leaders;
    }

    /** Whether the signed-in user leads this group. */
    public boolean getAmILeader() {
        User user = LibApplication.getInstance().getTHubUtils().getUser();
        // Gives false when no user is signed in.
        return user != null && leaderIds.contains(user.getPeopleUserId());
    }

    /** The members, those online first (a stable sort keeps the order within each part). */
    public List<PeopleGroupMember> getOrderedByOnlineMembers() {
        List<PeopleGroupMember> ordered = new ArrayList<>(members);
        // Arguments are swapped so online sorts first: if a is online and b is not, compare(false,
        // true) gives -1 and a comes before b.
        Collections.sort(ordered, (a, b) -> Boolean.compare(GroupMembersOnlineCache.INSTANCE.isOnline(b.getPeopleUserId()),
                GroupMembersOnlineCache.INSTANCE.isOnline(a.getPeopleUserId())));
        return ordered;
    }

    @Override
    public Bundle getArguments() {
        // Builds a fresh bundle on each call with the church, area and entry ids, which opens this
        // group's own screen.
        Bundle b = new Bundle();
        b.putString(LibApplication.XTRA_CHURCH_ID, churchId);
        b.putString(LibApplication.XTRA_AREA_ID, areaId);
        b.putString(LibApplication.XTRA_ENTRY_ID, id);
        return b;
    }

    @Override
    public String getAreaType() {
        return PeopleGroupsArea.AREA_TYPE;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getGotoUrl() {
        return null;
    }

    @Override
    public String getGotoItemId() {
        // Goes with the Area type below, so a tap targets this group inside its area and no URL is
        // used.
        return id;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.Area;
    }

    @Override
    public String getSummary() {
        // Falls back to the description until a non-null summary is set.
        return summary != null ? summary : description;
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String getImageURL() {
        return imageURL;
    }

    @Override
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public boolean hasImageURL() {
        // An empty string counts as no image, but a string of spaces counts as one.
        return imageURL != null && !imageURL.isEmpty();
    }

    @Override
    public String getVideoURL() {
        return null;
    }

    @Override
    public boolean hasVideoURL() {
        return false;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public Map<String, String> getStatLogParameters() {
        // Logs the group id under the single key "group".
        return Collections.singletonMap("group", id);
    }

    @Override
    public boolean equals(Object o) {
        // Matches on id only, so two groups with the same id are equal even when their members or
        // join state differ.
        return o instanceof PeopleGroup && Objects.equals(((PeopleGroup) o).id, id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
