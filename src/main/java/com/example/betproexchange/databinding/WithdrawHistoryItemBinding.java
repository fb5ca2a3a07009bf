/*
 * Holds typed references to the views of the withdraw_history_item layout: a MaterialCardView root
 * and twelve children, namely three LinearLayout rows, two plain Views, one ImageView and six
 * TextViews. inflate builds the layout and hands its root to bind. bind looks up every child by id
 * in a fixed order and stops at the first one absent, so a holder it returns never has a null
 * field. Callers then write amounts, dates, status and the proof image straight through the public
 * fields.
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
import com.google.android.material.card.MaterialCardView;

public final class WithdrawHistoryItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout datetimeRow;

  /**
   * Typed as plain View, so only View methods are reachable here without a cast; the same holds
   * for stripe.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgProof;

  @NonNull
  public final LinearLayout methodRow;

  @NonNull
  public final View stripe;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvMethod;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTxnId;

  @NonNull
  public final LinearLayout txnRow;

  private WithdrawHistoryItemBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout datetimeRow, @NonNull View divider, @NonNull ImageView imgProof,
      @NonNull LinearLayout methodRow, @NonNull View stripe, @NonNull TextView tvAmount,
      @NonNull TextView tvDate, @NonNull TextView tvMethod, @NonNull TextView tvStatus,
      @NonNull TextView tvTime, @NonNull TextView tvTxnId, @NonNull LinearLayout txnRow) {
    this.rootView = rootView;
    this.datetimeRow = datetimeRow;
    this.divider = divider;
    this.imgProof = imgProof;
    this.methodRow = methodRow;
    this.stripe = stripe;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvMethod = tvMethod;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvTxnId = tvTxnId;
    this.txnRow = txnRow;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WithdrawHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to choose layout parameters for the card; attachment happens below,
    // and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.withdraw_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawHistoryItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, and that order picks which id is reported
      // when several are missing; with both divider and tvDate absent, for example, the search
      // stops at divider and the error names it.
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

      id = R.id.imgProof;
      ImageView imgProof = ViewBindings.findChildViewById(rootView, id);
      if (imgProof == null) {
        break missingId;
      }

      id = R.id.methodRow;
      LinearLayout methodRow = ViewBindings.findChildViewById(rootView, id);
      if (methodRow == null) {
        break missingId;
      }

      id = R.id.stripe;
      View stripe = ViewBindings.findChildViewById(rootView, id);
      if (stripe == null) {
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

      id = R.id.tvMethod;
      TextView tvMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTxnId;
      TextView tvTxnId = ViewBindings.findChildViewById(rootView, id);
      if (tvTxnId == null) {
        break missingId;
      }

      id = R.id.txnRow;
      LinearLayout txnRow = ViewBindings.findChildViewById(rootView, id);
      if (txnRow == null) {
        break missingId;
      }

      // The root must itself be a MaterialCardView, or this cast throws ClassCastException after
      // all twelve lookups have succeeded.
      return new WithdrawHistoryItemBinding((MaterialCardView) rootView, datetimeRow, divider,
          imgProof, methodRow, stripe, tvAmount, tvDate, tvMethod, tvStatus, tvTime, tvTxnId,
          txnRow);
    }
    // getResourceName turns the saved integer id into a readable name, so the message ends in id/
    // followed by the entry name, such as id/tvStatus, rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
