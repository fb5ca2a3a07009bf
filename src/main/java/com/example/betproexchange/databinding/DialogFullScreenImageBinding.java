/*
 * Binds a full-screen image layout whose one bound view is an image, so the code showing it can
 * set the picture through one typed field. bind checks that single view directly instead of using
 * a labelled block and throws a NullPointerException naming its id if it is absent.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;

public final class DialogFullScreenImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView fullImage;

  private DialogFullScreenImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView fullImage) {
    this.rootView = rootView;
    this.fullImage = fullImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullScreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullScreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root its layout parameters; addView
    // attaches only on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.dialog_full_screen_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullScreenImageBinding bind(@NonNull View rootView) {
    int id = R.id.fullImage;
    ImageView fullImage = ViewBindings.findChildViewById(rootView, id);
    if (fullImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The top view is cast to FrameLayout; another root type throws ClassCastException.
    return new DialogFullScreenImageBinding((FrameLayout) rootView, fullImage);
  }
}
