/*
 * Inflates the deposit-history layout and returns typed references to its CoordinatorLayout root
 * and five child views: a list, its swipe-to-refresh wrapper, a progress bar, an empty-state block
 * and a toolbar. Both inflate variants end in bind. bind looks each view up once, in a fixed
 * order, and stops at the first ID it cannot find. Callers keep the returned object and read its
 * fields instead of calling findViewById again.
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

/**
 * Binding for activity_deposit_history. Every view is required.
 */
public final class ActivityDepositHistoryBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it already typed as
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerViewDepositHistory;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final MaterialToolbar topAppBar;

  private ActivityDepositHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout emptyState,
      @NonNull ProgressBar progress,
      @NonNull RecyclerView recyclerViewDepositHistory,
      @NonNull SwipeRefreshLayout refresh,
      @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.progress = progress;
    this.recyclerViewDepositHistory = recyclerViewDepositHistory;
    this.refresh = refresh;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDepositHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDepositHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false, so the root's layout params are
    // still built for the parent's type. The root is then added by hand, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_deposit_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDepositHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup. Any break out of this labeled block
    // therefore leaves id naming the missing view, and the return at the end is the block's only
    // other exit.
    missingId: {
      id = R.id.emptyState;
      // findChildViewById searches the root's descendants. Its generic result is cast on
      // assignment, so a view of another class under this ID throws ClassCastException instead of
      // yielding null.
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerViewDepositHistory;
      RecyclerView recyclerViewDepositHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDepositHistory == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a CoordinatorLayout; binding a tree with
      // any other root fails here.
      return new ActivityDepositHistoryBinding((CoordinatorLayout) rootView, emptyState, progress, recyclerViewDepositHistory, refresh, topAppBar);
    }
    // getResourceName gives the package:id/entry form, so the message shows which entry, such as
    // refresh, is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
