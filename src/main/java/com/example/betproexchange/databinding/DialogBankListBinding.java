/*
 * Binds the bank picker layout, a search input and a list view, so the code showing it can reach
 * both through typed fields. Inflation hands the top view to bind, which requires both views and
 * otherwise throws a NullPointerException naming the absent one.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;

public final class DialogBankListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ListView, so rows come from a ListAdapter set by the caller; this binding does not filter
   * the list against searchBankInput.
   */
  @NonNull
  public final ListView bankListView;

  @NonNull
  public final EditText searchBankInput;

  private DialogBankListBinding(@NonNull LinearLayout rootView, @NonNull ListView bankListView,
      @NonNull EditText searchBankInput) {
    this.rootView = rootView;
    this.bankListView = bankListView;
    this.searchBankInput = searchBankInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters during inflation; attaching is done by addView
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBankListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bankListView;
      ListView bankListView = ViewBindings.findChildViewById(rootView, id);
      if (bankListView == null) {
        break missingId;
      }

      id = R.id.searchBankInput;
      EditText searchBankInput = ViewBindings.findChildViewById(rootView, id);
      if (searchBankInput == null) {
        break missingId;
      }

      // The top view must be a LinearLayout or the cast throws ClassCastException.
      return new DialogBankListBinding((LinearLayout) rootView, bankListView, searchBankInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
