/*
 * Draws a featured-content group whose cards are the group's own child MenuItems in a horizontal
 * RecyclerView. Each bind builds a new CardsAdapter over the children and hands the list to
 * PageLayoutAdapter, which records it by item id and restores its scroll position. Each card sets
 * its click action from its own child.
 */
package com.vallenor.library.fragment.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBinding;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.StringUtils;

import java.util.List;

/**
 * A featured-content group of its own cards, side by side: each card's picture, title and text;
 * a tapped card follows its own target.
 */
public class FeaturedCardsHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentCardsBinding> {

    public FeaturedCardsHolder(@NonNull PageLayoutFeaturedContentCardsBinding binding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
        super(binding, fragment, adapter);
        // The layout manager is set once per holder; only the adapter changes between binds.
        binding.cardsList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void bindViewEntry() {
        showTitle(binding.title);
        // Overrides the visibility that showTitle just set: the group must ask for a title, and
        // the title must not be blank.
        binding.title.setVisibility(item.getGroupInfo().getShowTitle() && StringUtils.isNotBlank(item.getTitle()) ? View.VISIBLE : View.GONE);
        binding.cardsList.setAdapter(new CardsAdapter(item.getGroupInfo().getChildren()));
        // Registers the list under the item's id so that storeState can save its scroll later.
        adapter.restoreListState(item, binding.cardsList);
    }

    private class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<MenuItem> cards;

        CardsAdapter(List<MenuItem> cards) {
            this.cards = cards;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PageLayoutFeaturedContentCardsItemBinding card = PageLayoutFeaturedContentCardsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty subclass; the binding is kept
            // in the root's tag for onBindViewHolder to read back.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(card.getRoot()) {
            };
            card.getRoot().setTag(card);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MenuItem child = cards.get(position);
            PageLayoutFeaturedContentCardsItemBinding card = (PageLayoutFeaturedContentCardsItemBinding) holder.itemView.getTag();
            card.title.setText(child.getTitle());
            card.title.setTextColor(child.getTextColor());
            card.content.setText(child.getContentText());
            card.image.setVisibility(child.hasImageURL() ? View.VISIBLE : View.GONE);
            if (child.hasImageURL()) {
                loadImage(fragment, child.getImageURL(), card.image);
            }
            // Reset on every bind: a child whose target is None gets no listener, so a recycled
            // card cannot keep another child's action.
            holder.itemView.setOnClickListener(child.getGotoItemType() == ClickTarget.GOTOITEMTYPE.None ? null : v -> owner.handleClick(child));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
