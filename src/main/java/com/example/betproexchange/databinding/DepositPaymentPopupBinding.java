/*
 * Binds the deposit payment popup: a card holding three payment account sections, each with an
 * icon, a label, input fields and a copy control, plus a screenshot upload button with a circular
 * progress indicator, a deposit amount message, a title, and close and confirm controls. Inflating
 * produces the popup's top view and bind resolves all twenty-three child views by id in one pass,
 * failing on the first absent one. The binding only exposes views; filling inputs and handling
 * clicks is left to the code that holds it.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class DepositPaymentPopupBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot so callers get it typed as ConstraintLayout, the
   * type bind casts to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageView despite the btn prefix, as are the three copy controls, so Button-specific
   * APIs are not available through these fields.
   */
  @NonNull
  public final ImageView btnClosePopup;

  @NonNull
  public final Button btnConfirmDepositPopup;

  @NonNull
  public final ImageView btnCopyBank;

  @NonNull
  public final ImageView btnCopyEasypaisa;

  @NonNull
  public final ImageView btnCopyJazzCash;

  @NonNull
  public final Button btnUploadScreenshot;

  @NonNull
  public final CardView cardView;

  /**
   * The bank section has three inputs where the other two sections have two each; code that reads
   * or fills every section must account for the extra etBankName field.
   */
  @NonNull
  public final EditText etBankAccountName;

  @NonNull
  public final EditText etBankAccountNumber;

  @NonNull
  public final EditText etBankName;

  @NonNull
  public final EditText etEasypaisaAccountName;

  @NonNull
  public final EditText etEasypaisaAccountNumber;

  @NonNull
  public final EditText etJazzCashAccountName;

  @NonNull
  public final EditText etJazzCashAccountNumber;

  @NonNull
  public final ImageView imgBank;

  @NonNull
  public final ImageView imgEasypaisa;

  @NonNull
  public final ImageView imgJazzCash;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvBank;

  @NonNull
  public final TextView tvDepositAmountMessage;

  @NonNull
  public final TextView tvEasypaisa;

  @NonNull
  public final TextView tvJazzCash;

  /**
   * Typed as the Material circular indicator, so its show and hide methods are available without a
   * cast.
   */
  @NonNull
  public final CircularProgressIndicator uploadProgress;

  /**
   * Twenty-four parameters in field order; since many share a type, swapping two of the same type
   * here would still compile and bind the wrong view, so bind's call must keep this order.
   */
  private DepositPaymentPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClosePopup, @NonNull Button btnConfirmDepositPopup,
      @NonNull ImageView btnCopyBank, @NonNull ImageView btnCopyEasypaisa,
      @NonNull ImageView btnCopyJazzCash, @NonNull Button btnUploadScreenshot,
      @NonNull CardView cardView, @NonNull EditText etBankAccountName,
      @NonNull EditText etBankAccountNumber, @NonNull EditText etBankName,
      @NonNull EditText etEasypaisaAccountName, @NonNull EditText etEasypaisaAccountNumber,
      @NonNull EditText etJazzCashAccountName, @NonNull EditText etJazzCashAccountNumber,
      @NonNull ImageView imgBank, @NonNull ImageView imgEasypaisa, @NonNull ImageView imgJazzCash,
      @NonNull TextView title, @NonNull TextView tvBank, @NonNull TextView tvDepositAmountMessage,
      @NonNull TextView tvEasypaisa, @NonNull TextView tvJazzCash,
      @NonNull CircularProgressIndicator uploadProgress) {
    this.rootView = rootView;
    this.btnClosePopup = btnClosePopup;
    this.btnConfirmDepositPopup = btnConfirmDepositPopup;
    this.btnCopyBank = btnCopyBank;
    this.btnCopyEasypaisa = btnCopyEasypaisa;
    this.btnCopyJazzCash = btnCopyJazzCash;
    this.btnUploadScreenshot = btnUploadScreenshot;
    this.cardView = cardView;
    this.etBankAccountName = etBankAccountName;
    this.etBankAccountNumber = etBankAccountNumber;
    this.etBankName = etBankName;
    this.etEasypaisaAccountName = etEasypaisaAccountName;
    this.etEasypaisaAccountNumber = etEasypaisaAccountNumber;
    this.etJazzCashAccountName = etJazzCashAccountName;
    this.etJazzCashAccountNumber = etJazzCashAccountNumber;
    this.imgBank = imgBank;
    this.imgEasypaisa = imgEasypaisa;
    this.imgJazzCash = imgJazzCash;
    this.title = title;
    this.tvBank = tvBank;
    this.tvDepositAmountMessage = tvDepositAmountMessage;
    this.tvEasypaisa = tvEasypaisa;
    this.tvJazzCash = tvJazzCash;
    this.uploadProgress = uploadProgress;
  }

  /**
   * Returns the same ConstraintLayout passed to the constructor, the view to hand to whatever
   * displays the popup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositPaymentPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no parent layout parameters and is
    // not attached; the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositPaymentPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching gives the popup root that parent's layout
    // parameters; addView is only reached when attachToParent is true, and then a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.deposit_payment_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositPaymentPopupBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup so the shared error path after the labelled block can
    // name whichever lookup failed; with the close control present but the confirm button absent,
    // the message names btnConfirmDepositPopup.
    int id;
    missingId: {
      id = R.id.btnClosePopup;
      ImageView btnClosePopup = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePopup == null) {
        break missingId;
      }

      id = R.id.btnConfirmDepositPopup;
      Button btnConfirmDepositPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDepositPopup == null) {
        break missingId;
      }

      id = R.id.btnCopyBank;
      ImageView btnCopyBank = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyBank == null) {
        break missingId;
      }

      id = R.id.btnCopyEasypaisa;
      ImageView btnCopyEasypaisa = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyEasypaisa == null) {
        break missingId;
      }

      id = R.id.btnCopyJazzCash;
      ImageView btnCopyJazzCash = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyJazzCash == null) {
        break missingId;
      }

      id = R.id.btnUploadScreenshot;
      Button btnUploadScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadScreenshot == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The input fields are bound as EditText; this binding neither reads nor checks their
      // contents.
      id = R.id.etBankAccountName;
      EditText etBankAccountName = ViewBindings.findChildViewById(rootView, id);
      if (etBankAccountName == null) {
        break missingId;
      }

      id = R.id.etBankAccountNumber;
      EditText etBankAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (etBankAccountNumber == null) {
        break missingId;
      }

      id = R.id.etBankName;
      EditText etBankName = ViewBindings.findChildViewById(rootView, id);
      if (etBankName == null) {
        break missingId;
      }

      id = R.id.etEasypaisaAccountName;
      EditText etEasypaisaAccountName = ViewBindings.findChildViewById(rootView, id);
      if (etEasypaisaAccountName == null) {
        break missingId;
      }

      id = R.id.etEasypaisaAccountNumber;
      EditText etEasypaisaAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (etEasypaisaAccountNumber == null) {
        break missingId;
      }

      id = R.id.etJazzCashAccountName;
      EditText etJazzCashAccountName = ViewBindings.findChildViewById(rootView, id);
      if (etJazzCashAccountName == null) {
        break missingId;
      }

      id = R.id.etJazzCashAccountNumber;
      EditText etJazzCashAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (etJazzCashAccountNumber == null) {
        break missingId;
      }

      id = R.id.imgBank;
      ImageView imgBank = ViewBindings.findChildViewById(rootView, id);
      if (imgBank == null) {
        break missingId;
      }

      id = R.id.imgEasypaisa;
      ImageView imgEasypaisa = ViewBindings.findChildViewById(rootView, id);
      if (imgEasypaisa == null) {
        break missingId;
      }

      id = R.id.imgJazzCash;
      ImageView imgJazzCash = ViewBindings.findChildViewById(rootView, id);
      if (imgJazzCash == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvBank;
      TextView tvBank = ViewBindings.findChildViewById(rootView, id);
      if (tvBank == null) {
        break missingId;
      }

      id = R.id.tvDepositAmountMessage;
      TextView tvDepositAmountMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDepositAmountMessage == null) {
        break missingId;
      }

      id = R.id.tvEasypaisa;
      TextView tvEasypaisa = ViewBindings.findChildViewById(rootView, id);
      if (tvEasypaisa == null) {
        break missingId;
      }

      id = R.id.tvJazzCash;
      TextView tvJazzCash = ViewBindings.findChildViewById(rootView, id);
      if (tvJazzCash == null) {
        break missingId;
      }

      // uploadProgress is the last lookup, so reaching the return below means every field has a
      // non-null view, matching the @NonNull annotations.
      id = R.id.uploadProgress;
      CircularProgressIndicator uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout top view; a different root type throws
      // ClassCastException even though every child was found.
      return new DepositPaymentPopupBinding((ConstraintLayout) rootView, btnClosePopup,
          btnConfirmDepositPopup, btnCopyBank, btnCopyEasypaisa, btnCopyJazzCash,
          btnUploadScreenshot, cardView, etBankAccountName, etBankAccountNumber, etBankName,
          etEasypaisaAccountName, etEasypaisaAccountNumber, etJazzCashAccountName,
          etJazzCashAccountNumber, imgBank, imgEasypaisa, imgJazzCash, title, tvBank,
          tvDepositAmountMessage, tvEasypaisa, tvJazzCash, uploadProgress);
    }
    // getResourceName turns the integer id into its package:type/name form, so the exception text
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than returning a partial binding, so the
    // fields never need null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
