/*
 * Binds one deposit history card, exposing its proof and status chips, amount, date, time and
 * transaction texts, their row containers, a divider and a status stripe view. Inflating hands the
 * card's top view to bind, which resolves all ten child views in declaration order and builds the
 * binding only when each is found. A single missing view aborts with a NullPointerException naming
 * its resource id, so a layout out of step with these fields fails at bind time rather than when a
 * field is first used.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class DepositHistoryItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Fields are final and set once in the private constructor, so code that keeps this binding
   * always sees the same views of the card it was created with.
   */
  @NonNull
  public final Chip btnViewProof;

  @NonNull
  public final Chip chipStatus;

  @NonNull
  public final LinearLayout datetimeRow;

  /**
   * divider and stripeStatus are typed as plain View, so only View methods such as visibility or
   * background are available on them without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View stripeStatus;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTxn;

  @NonNull
  public final LinearLayout txnRow;

  /**
   * Private so instances come only from bind, which has checked every argument for null before
   * this runs.
   */
  private DepositHistoryItemBinding(@NonNull MaterialCardView rootView,
      @NonNull Chip btnViewProof, @NonNull Chip chipStatus, @NonNull LinearLayout datetimeRow,
      @NonNull View divider, @NonNull View stripeStatus, @NonNull TextView tvAmount,
      @NonNull TextView tvDate, @NonNull TextView tvTime, @NonNull TextView tvTxn,
      @NonNull LinearLayout txnRow) {
    this.rootView = rootView;
    this.btnViewProof = btnViewProof;
    this.chipStatus = chipStatus;
    this.datetimeRow = datetimeRow;
    this.divider = divider;
    this.stripeStatus = stripeStatus;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvTime = tvTime;
    this.tvTxn = tvTxn;
    this.txnRow = txnRow;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; addView attaches the card when asked,
    // and requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.deposit_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositHistoryItemBinding bind(@NonNull View rootView) {
    // Lookups run in the same order as the fields; if, say, tvDate and txnRow were both absent,
    // the break after tvDate fires first and the error names tvDate only.
    int id;
    missingId: {
      id = R.id.btnViewProof;
      Chip btnViewProof = ViewBindings.findChildViewById(rootView, id);
      if (btnViewProof == null) {
        break missingId;
      }

      id = R.id.chipStatus;
      Chip chipStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipStatus == null) {
        break missingId;
      }

      id = R.id.datetimeRow;
      LinearLayout datetimeRow = ViewBindings.findChildViewById(rootView, id);
      if (datetimeRow == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.stripeStatus;
      View stripeStatus = ViewBindings.findChildViewById(rootView, id);
      if (stripeStatus == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTxn;
      TextView tvTxn = ViewBindings.findChildViewById(rootView, id);
      if (tvTxn == null) {
        break missingId;
      }

      id = R.id.txnRow;
      LinearLayout txnRow = ViewBindings.findChildViewById(rootView, id);
      if (txnRow == null) {
        break missingId;
      }

      // The top view must be a MaterialCardView, otherwise this cast throws ClassCastException
      // after all child checks have passed.
      return new DepositHistoryItemBinding((MaterialCardView) rootView, btnViewProof, chipStatus,
          datetimeRow, divider, stripeStatus, tvAmount, tvDate, tvTime, tvTxn, txnRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
