/*
 * Holds four views of the layout as final fields and inflates it with data binding;
 * inflateInternal returns the library's binding for the layout id, cast to this type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;

/**
 * Binding for fragment_bible.
 */
public abstract class BibleBinding extends ViewDataBinding {
  @NonNull
  public final TextView header;

  /**
   * A ViewPager2, which shows no pages until it is given an adapter.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView verses;

  @NonNull
  public final ScrollView versesScroll;

  /**
   * Stores the views the subclass found; being final, they never change after construction.
   */
  protected BibleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView header, ViewPager2 pager, TextView verses, ScrollView versesScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.pager = pager;
    this.verses = verses;
    this.versesScroll = versesScroll;
  }

  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload taking an explicit component.
   */
  @Deprecated
  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bible, root, attachToRoot, component);
  }
}
