package com.vallenor.library.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.common.util.concurrent.MoreExecutors;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;

/**
 * Keeps a feed area for the screens that show it, handed to the observers once its entries are
 * loaded.
 */
public class FeedAreaViewModel<A extends AbstractBasicFeedArea<I>, I extends Entry> extends ViewModel {

    private final MutableLiveData<A> area = new MutableLiveData<>();

    public LiveData<A> getArea() {
        return area;
    }

    public void selectArea(Church church, String areaId) {
        A selected = church.getAreaById(areaId);
        if (selected != null) {
            selected.loadInitialAsync().addListener(() -> area.postValue(selected), MoreExecutors.directExecutor());
        }
    }
}
