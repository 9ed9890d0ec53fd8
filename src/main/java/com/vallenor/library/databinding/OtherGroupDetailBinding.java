/*
 * Gives typed access to nine views of the fragment_group_other_detail layout: text views for the
 * title, description, status and a requests header, join and edit buttons, and three LinearLayout
 * containers for requests, events and members. The inflate overloads build the layout either into
 * a given parent or detached with a null parent, and bind wraps an existing tree. Each passes
 * DataBindingUtil's default component to ViewDataBinding, which supplies the concrete binding and
 * its views.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for fragment_group_other_detail.
 */
public abstract class OtherGroupDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final Button editButton;

  @NonNull
  public final LinearLayout eventsList;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final LinearLayout membersList;

  @NonNull
  public final TextView requestsHeader;

  @NonNull
  public final LinearLayout requestsList;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  /**
   * The nine views come in alphabetical field order. With three LinearLayout parameters and four
   * TextView parameters, a misordered call still compiles, so subclasses must keep this order
   * exactly.
   */
  protected OtherGroupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView description, Button editButton, LinearLayout eventsList, Button joinButton, LinearLayout membersList, TextView requestsHeader, LinearLayout requestsList, TextView status, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.editButton = editButton;
    this.eventsList = eventsList;
    this.joinButton = joinButton;
    this.membersList = membersList;
    this.requestsHeader = requestsHeader;
    this.requestsList = requestsList;
    this.status = status;
    this.title = title;
  }

  @NonNull
  public static OtherGroupDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_group_other_detail, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OtherGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false yields a root that is not attached to any parent.
    return inflateInternal(inflater, R.layout.fragment_group_other_detail, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static OtherGroupDetailBinding bind(@NonNull View view) {
    return (OtherGroupDetailBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_group_other_detail);
  }
}
