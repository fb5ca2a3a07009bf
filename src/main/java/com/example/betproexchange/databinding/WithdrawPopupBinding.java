/*
 * Holds typed references to the views of the withdraw_popup layout: a ConstraintLayout root with
 * two Buttons, an ImageView, two EditTexts, a Spinner, a TextView and a CircularProgressIndicator.
 * inflate builds the layout and passes the root to bind. bind looks up all eight children by id
 * and creates the holder only when every one exists, so code using it can read the inputs, fill
 * the spinner and toggle the progress indicator without null checks. Otherwise bind throws a
 * NullPointerException naming the first missing id.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class WithdrawPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bankSelectButton;

  @NonNull
  public final ImageView btnClosePopup;

  @NonNull
  public final Button btnConfirmWithdrawPopup;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText numberInput;

  @NonNull
  public final Spinner paymentMethodSpinner;

  @NonNull
  public final TextView withdrawPopupTitle;

  @NonNull
  public final CircularProgressIndicator withdrawProgress;

  private WithdrawPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bankSelectButton, @NonNull ImageView btnClosePopup,
      @NonNull Button btnConfirmWithdrawPopup, @NonNull EditText nameInput,
      @NonNull EditText numberInput, @NonNull Spinner paymentMethodSpinner,
      @NonNull TextView withdrawPopupTitle, @NonNull CircularProgressIndicator withdrawProgress) {
    this.rootView = rootView;
    this.bankSelectButton = bankSelectButton;
    this.btnClosePopup = btnClosePopup;
    this.btnConfirmWithdrawPopup = btnConfirmWithdrawPopup;
    this.nameInput = nameInput;
    this.numberInput = numberInput;
    this.paymentMethodSpinner = paymentMethodSpinner;
    this.withdrawPopupTitle = withdrawPopupTitle;
    this.withdrawProgress = withdrawProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows the View return type of ViewBinding to ConstraintLayout so callers can use it
    // without a cast.
    return rootView;
  }

  @NonNull
  public static WithdrawPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, for a popup root that is placed in its
    // container afterwards.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout parameters suited to that parent while
    // leaving it detached; it is added on the next step only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.withdraw_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawPopupBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Ids are checked in alphabetical order of name, so when several are missing the first in
      // that order is reported; with nameInput and withdrawProgress both absent, the error names
      // nameInput.
      id = R.id.bankSelectButton;
      Button bankSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (bankSelectButton == null) {
        break missingId;
      }

      id = R.id.btnClosePopup;
      ImageView btnClosePopup = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePopup == null) {
        break missingId;
      }

      id = R.id.btnConfirmWithdrawPopup;
      Button btnConfirmWithdrawPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmWithdrawPopup == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.numberInput;
      EditText numberInput = ViewBindings.findChildViewById(rootView, id);
      if (numberInput == null) {
        break missingId;
      }

      id = R.id.paymentMethodSpinner;
      Spinner paymentMethodSpinner = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodSpinner == null) {
        break missingId;
      }

      id = R.id.withdrawPopupTitle;
      TextView withdrawPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (withdrawPopupTitle == null) {
        break missingId;
      }

      id = R.id.withdrawProgress;
      // The found view must really be a CircularProgressIndicator; a different view type under
      // this id fails with ClassCastException at this assignment rather than being reported as
      // missing.
      CircularProgressIndicator withdrawProgress = ViewBindings.findChildViewById(rootView, id);
      if (withdrawProgress == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // eight lookups succeed.
      return new WithdrawPopupBinding((ConstraintLayout) rootView, bankSelectButton, btnClosePopup,
          btnConfirmWithdrawPopup, nameInput, numberInput, paymentMethodSpinner, withdrawPopupTitle,
          withdrawProgress);
    }
    // Converts the saved integer id to its full resource name, such as one ending in
    // id/withdrawProgress, so the error shows which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
