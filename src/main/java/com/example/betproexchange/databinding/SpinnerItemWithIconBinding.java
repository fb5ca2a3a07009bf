/*
 * Holds typed references to the views of the spinner_item_with_icon layout: a LinearLayout root
 * with one ImageView and one TextView. Both inflate overloads inflate the layout and pass its root
 * to bind, which finds each child by id and builds the holder only when both exist. Views inflated
 * elsewhere can go straight to bind, and since every field is final, a holder keeps the views
 * found at bind time.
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

public final class SpinnerItemWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView spinnerIcon;

  @NonNull
  public final TextView spinnerText;

  private SpinnerItemWithIconBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView spinnerIcon, @NonNull TextView spinnerText) {
    this.rootView = rootView;
    this.spinnerIcon = spinnerIcon;
    this.spinnerText = spinnerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with false lets the root take layout parameters suited to that
    // parent without being attached yet, and the next step attaches it only on request;
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.spinner_item_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemWithIconBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.spinnerIcon;
      ImageView spinnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (spinnerIcon == null) {
        break missingId;
      }

      id = R.id.spinnerText;
      TextView spinnerText = ViewBindings.findChildViewById(rootView, id);
      if (spinnerText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when both
      // children are found.
      return new SpinnerItemWithIconBinding((LinearLayout) rootView, spinnerIcon, spinnerText);
    }
    // Only the first missing id, in lookup order, is reported, written as its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
