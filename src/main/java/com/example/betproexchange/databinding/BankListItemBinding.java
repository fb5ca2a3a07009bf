/*
 * Binds a single bank row layout, exposing its icon and name views, so code filling rows can reach
 * them without repeated id searches. Either inflate method inflates the row and delegates to bind,
 * which requires both views and throws a NullPointerException naming the first missing id.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;

public final class BankListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bankIcon;

  @NonNull
  public final TextView bankName;

  private BankListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView bankIcon,
      @NonNull TextView bankName) {
    this.rootView = rootView;
    this.bankIcon = bankIcon;
    this.bankName = bankName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BankListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attach false gives the root layout parameters from that parent without
   * adding it; addView then attaches only on request, and a null parent with attachToParent true
   * throws.
   */
  @NonNull
  public static BankListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bank_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BankListItemBinding bind(@NonNull View rootView) {
    // The labelled block lets each failed lookup jump to one shared error path; id records the
    // last lookup, so the message names the icon if it is missing, otherwise the name view.
    int id;
    missingId: {
      id = R.id.bankIcon;
      ImageView bankIcon = ViewBindings.findChildViewById(rootView, id);
      if (bankIcon == null) {
        break missingId;
      }

      id = R.id.bankName;
      TextView bankName = ViewBindings.findChildViewById(rootView, id);
      if (bankName == null) {
        break missingId;
      }

      return new BankListItemBinding((LinearLayout) rootView, bankIcon, bankName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
