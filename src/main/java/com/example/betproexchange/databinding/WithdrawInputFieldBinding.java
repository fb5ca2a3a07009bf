/*
 * Holds typed references to the views of the withdraw_input_field layout, a LinearLayout root with
 * an ImageView and a TextView under the ids spinnerIcon and spinnerText. The fields and lookups
 * match SpinnerItemWithIconBinding, but this class inflates its own layout resource, so the two
 * are not interchangeable. inflate hands the new root to bind, which either returns a fully filled
 * holder or throws.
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

public final class WithdrawInputFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView spinnerIcon;

  @NonNull
  public final TextView spinnerText;

  private WithdrawInputFieldBinding(@NonNull LinearLayout rootView, @NonNull ImageView spinnerIcon,
      @NonNull TextView spinnerText) {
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
  public static WithdrawInputFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; addView below attaches the root when
    // requested, and a null parent at that point throws.
    View root = inflater.inflate(R.layout.withdraw_input_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawInputFieldBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // spinnerIcon is checked before spinnerText, so if both are absent the error names
      // spinnerIcon.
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

      // Fails with ClassCastException when the root of the inflated or given view is not a
      // LinearLayout.
      return new WithdrawInputFieldBinding((LinearLayout) rootView, spinnerIcon, spinnerText);
    }
    // The id left over from the block names the child that was not found, given as a full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
