package com.vallenor.library.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The number of unread alerts, for the badges that show it.
 */
public class UnreadAlertsViewModel {

    private final MutableLiveData<Integer> unreadAlerts = new MutableLiveData<>();

    public LiveData<Integer> getUnreadAlerts() {
        return unreadAlerts;
    }

    public void setUnreadAlerts(int count) {
        unreadAlerts.postValue(count);
    }
}
