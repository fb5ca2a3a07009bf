/*
 * Gives the withdraw history screen typed access to its empty-state panel, progress bar, list,
 * pull-to-refresh container and toolbar. The inflate methods build the layout and pass its top
 * view to bind, which looks each view up by id in a fixed order and stops at the first one
 * missing. The bound fields are final, so a binding stays tied to the one view tree it was made
 * from.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityWithdrawHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerViewWithdrawHistory;

  @NonNull
  public final SwipeRefreshLayout refresh;

  /**
   * Holds the same object as rootView, since bind casts the top view rather than searching for it;
   * getRoot and this field are interchangeable.
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final MaterialToolbar topAppBar;

  private ActivityWithdrawHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout emptyState, @NonNull ProgressBar progress,
      @NonNull RecyclerView recyclerViewWithdrawHistory,
      @NonNull SwipeRefreshLayout refresh, @NonNull CoordinatorLayout root,
      @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.progress = progress;
    this.recyclerViewWithdrawHistory = recyclerViewWithdrawHistory;
    this.refresh = refresh;
    this.root = root;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching applies the parent's layout parameters to the
    // returned root; the explicit addView then attaches it, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_withdraw_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawHistoryBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it names exactly the view
    // that was missing, and only that first one is reported.
    int id;
    missingId: {
      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerViewWithdrawHistory;
      RecyclerView recyclerViewWithdrawHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWithdrawHistory == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The top view is taken by cast, not lookup; a root of another type throws
      // ClassCastException here, before the toolbar is checked.
      CoordinatorLayout root = (CoordinatorLayout) rootView;

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      return new ActivityWithdrawHistoryBinding((CoordinatorLayout) rootView, emptyState, progress,
          recyclerViewWithdrawHistory, refresh, root, topAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
