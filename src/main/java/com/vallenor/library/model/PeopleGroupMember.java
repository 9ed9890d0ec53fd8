/*
 * Holds one group member's id, names and avatar URL, all fixed when it is built. getFullName joins
 * the two names and skips a missing one. Equality and hashing use only the people user id, so two
 * members with the same id but different names count as one in sets and lookups.
 */
package com.vallenor.library.model;

import java.util.Objects;

/**
 * A member of a people group; equal by the people user id.
 */
public class PeopleGroupMember {

    private final String peopleUserId;
    private final String firstName;
    private final String lastName;
    private final String avatarURL;

    public PeopleGroupMember(String peopleUserId, String firstName, String lastName, String avatarURL) {
        this.peopleUserId = peopleUserId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatarURL = avatarURL;
    }

    public String getPeopleUserId() {
        return peopleUserId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getFullName() {
        // A missing name becomes an empty string before joining, and trim drops the leftover
        // space: first name "Ann" with a null last name gives "Ann", and both null give "".
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PeopleGroupMember && Objects.equals(((PeopleGroupMember) o).peopleUserId, peopleUserId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(peopleUserId);
    }
}
