package com.vallenor.library.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.model.Church;

/**
 * Holds the loaded church for the screens that observe it.
 */
public class ChurchViewModel {

    private final MutableLiveData<Church> church = new MutableLiveData<>();

    public LiveData<Church> getChurch() {
        return church;
    }

    public void postChurch(Church value) {
        church.postValue(value);
    }
}
