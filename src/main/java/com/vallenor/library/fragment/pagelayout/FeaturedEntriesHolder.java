/*
 * Shows the first entries of another area as a featured-content group, either as horizontal cards
 * or as vertical rows. The public constructors pick the mode: Horizontal supplies cardsList and
 * Vertical supplies itemsContainer, and the other one stays null. Each bind looks up the area the
 * item names, observes its entries with the fragment's view lifecycle, and starts a load when the
 * area is neither loaded nor loading. showEntries redraws on every change, and both modes draw
 * each entry through showEntry, whose click opens it in that area.
 */
package com.vallenor.library.fragment.pagelayout;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalItemBinding;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A featured-content group showing the latest entries of the area the item points at, side by
 * side (Horizontal) or one under the other (Vertical); a tapped entry opens in its area.
 */
public class FeaturedEntriesHolder<B extends ViewDataBinding> extends AbstractPageLayoutItemHolder<B> {

    private final TextView title;
    private final RecyclerView cardsList;
    private final ViewGroup itemsContainer;
    /**
     * The area whose entries are shown; null when the item's area id names no
     * AbstractBasicFeedArea.
     */
    private AbstractBasicFeedArea<?> target;
    /**
     * One observer per holder, so it can be removed from an old area on rebind; it ignores the
     * value and reads the entries from target.
     */
    private final Observer<Object> entriesObserver = entries -> showEntries();

    public FeaturedEntriesHolder(@NonNull PageLayoutFeaturedContentHorizontalBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        this((B) binding, binding.title, binding.cardsList, null, fragment, adapter);
        cardsList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    public FeaturedEntriesHolder(@NonNull PageLayoutFeaturedContentVerticalBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        this((B) binding, binding.title, null, binding.itemsContainer, fragment, adapter);
    }

    private FeaturedEntriesHolder(B binding, TextView title, RecyclerView cardsList, ViewGroup itemsContainer, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
        this.title = title;
        this.cardsList = cardsList;
        this.itemsContainer = itemsContainer;
    }

    @Override
    public void bindViewEntry() {
        showTitle(title);
        title.setVisibility(item.getGroupInfo().getShowTitle() && StringUtils.isNotBlank(item.getTitle()) ? View.VISIBLE : View.GONE);
        // Detaches from the previous item's area first, so a recycled holder does not redraw when
        // that area changes.
        if (target != null) {
            target.getEntriesLiveData().removeObserver((Observer) entriesObserver);
        }
        Object area = owner.getChurch().getAreaById(item.getAreaId());
        target = area instanceof AbstractBasicFeedArea ? (AbstractBasicFeedArea<?>) area : null;
        if (target != null) {
            // Tied to the view lifecycle, so LiveData drops the observer when the fragment's view
            // is destroyed.
            target.getEntriesLiveData().observe(fragment.getViewLifecycleOwner(), (Observer) entriesObserver);
            // Starts a load only when none is done or running, so rebinding does not start a
            // second one.
            if (!target.isLoaded() && !target.isLoading()) {
                target.loadEntriesAsync();
            }
        }
        // Draws at once with whatever is loaded, even when target is null.
        showEntries();
    }

    private void showEntries() {
        List<Entry> entries = new ArrayList<>();
        MenuItemGroupInfo info = item.getGroupInfo();
        // Takes the smaller of the group's maximum and the entries loaded: e.g. a maximum of 5
        // with 3 loaded shows 3, and a null target gives an empty list.
        for (int i = 0; target != null && i < Math.min(info.getMaxItemsToDisplay(), target.getEntriesCount()); i++) {
            entries.add(target.getEntryAt(i));
        }
        if (cardsList != null) {
            cardsList.setAdapter(new EntriesAdapter(entries));
            // A new adapter is set on every update, and then the saved scroll position is applied
            // if one is still pending.
            adapter.restoreListState(item, cardsList);
        } else {
            // Vertical mode rebuilds every row: the old rows are removed, then one row is inflated
            // and attached for each entry.
            itemsContainer.removeAllViews();
            for (Entry entry : entries) {
                PageLayoutFeaturedContentVerticalItemBinding row = PageLayoutFeaturedContentVerticalItemBinding.inflate(
                        LayoutInflater.from(itemView.getContext()), itemsContainer, true);
                showEntry(entry, row.getRoot(), row.image, row.title, row.date);
            }
        }
    }

    private void showEntry(Entry entry, View view, ImageView image, TextView title, TextView date) {
        MenuItemGroupInfo info = item.getGroupInfo();
        // Only a RecentEntry has a title here; any other entry clears the field.
        title.setText(entry instanceof RecentEntry ? ((RecentEntry) entry).getTitle() : null);
        date.setVisibility(info.getShowDate() && entry.getDate() != null ? View.VISIBLE : View.GONE);
        if (entry.getDate() != null) {
            date.setText(DateFormat.getMediumDateFormat(view.getContext()).format(entry.getDate()));
        }
        // Falls back to the group's placeholder when the entry has no picture; with neither, the
        // image is hidden.
        String url = entry.hasImageURL() ? entry.getImageURL() : info.getPlaceholderImgUrl();
        image.setVisibility(StringUtils.isNotBlank(url) ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotBlank(url)) {
            loadImage(fragment, url, image);
        }
        // Reads target when tapped, not when bound.
        view.setOnClickListener(v -> target.showEntry(owner, entry));
    }

    private class EntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Entry> entries;

        EntriesAdapter(List<Entry> entries) {
            this.entries = entries;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            HorizontalCardListItemBinding card = HorizontalCardListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // The binding is stored in the tag, as in the cards list, for onBindViewHolder to cast
            // back.
            card.getRoot().setTag(card);
            return new RecyclerView.ViewHolder(card.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HorizontalCardListItemBinding card = (HorizontalCardListItemBinding) holder.itemView.getTag();
            showEntry(entries.get(position), holder.itemView, card.image, card.title, card.date);
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
