/*
 * Binds the profile layout: fourteen child views under a ScrollView root, namely seven buttons,
 * five text fields, an image and a progress bar. inflate builds the view tree and bind resolves
 * every ID in a fixed order. A layout that drops or renames any of them therefore fails at bind
 * time with that view's resource name, instead of leaving a null field. The binding holds strong
 * references to all these views, so whatever keeps the binding keeps the whole tree alive.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;

/**
 * Binding for fragment_profile, the profile panel. Every view is required.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ScrollView; the fields below are the children found under it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Public final fields are set once in the private constructor and never change for the life of
   * the binding.
   */
  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnSaveCNIC;

  @NonNull
  public final Button btnSaveCity;

  @NonNull
  public final Button btnSaveFullName;

  @NonNull
  public final Button btnSavePhone;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final EditText editCNIC;

  @NonNull
  public final EditText editCity;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editFullName;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final ImageView imgProfile;

  /**
   * R.id.progressBar is the same ID constant the login layout uses. The two never clash, because
   * bind searches only under the root it is given.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned a view.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView,
      @NonNull Button btnChangePassword,
      @NonNull Button btnLogout,
      @NonNull Button btnSaveCNIC,
      @NonNull Button btnSaveCity,
      @NonNull Button btnSaveFullName,
      @NonNull Button btnSavePhone,
      @NonNull Button btnUpload,
      @NonNull EditText editCNIC,
      @NonNull EditText editCity,
      @NonNull EditText editEmail,
      @NonNull EditText editFullName,
      @NonNull EditText editPhone,
      @NonNull ImageView imgProfile,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.btnLogout = btnLogout;
    this.btnSaveCNIC = btnSaveCNIC;
    this.btnSaveCity = btnSaveCity;
    this.btnSaveFullName = btnSaveFullName;
    this.btnSavePhone = btnSavePhone;
    this.btnUpload = btnUpload;
    this.editCNIC = editCNIC;
    this.editCity = editCity;
    this.editEmail = editEmail;
    this.editFullName = editFullName;
    this.editPhone = editPhone;
    this.imgProfile = imgProfile;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only shapes the root's layout params. Attaching is done separately
    // below, which throws if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup. When a check breaks out, the error path reports
    // exactly the view that was not found, and views later in the order are never looked up.
    missingId: {
      id = R.id.btnChangePassword;
      // A mismatch between the declared class here and the view class in the layout surfaces as
      // ClassCastException on this assignment.
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnSaveCNIC;
      Button btnSaveCNIC = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveCNIC == null) {
        break missingId;
      }

      id = R.id.btnSaveCity;
      Button btnSaveCity = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveCity == null) {
        break missingId;
      }

      id = R.id.btnSaveFullName;
      Button btnSaveFullName = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveFullName == null) {
        break missingId;
      }

      id = R.id.btnSavePhone;
      Button btnSavePhone = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePhone == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      Button btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.editCNIC;
      EditText editCNIC = ViewBindings.findChildViewById(rootView, id);
      if (editCNIC == null) {
        break missingId;
      }

      id = R.id.editCity;
      EditText editCity = ViewBindings.findChildViewById(rootView, id);
      if (editCity == null) {
        break missingId;
      }

      id = R.id.editEmail;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editFullName;
      EditText editFullName = ViewBindings.findChildViewById(rootView, id);
      if (editFullName == null) {
        break missingId;
      }

      id = R.id.editPhone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only after all fourteen checks passed. The ScrollView cast requires that to be the
      // layout's top element.
      return new FragmentProfileBinding((ScrollView) rootView, btnChangePassword, btnLogout, btnSaveCNIC, btnSaveCity, btnSaveFullName, btnSavePhone, btnUpload, editCNIC, editCity, editEmail, editFullName, editPhone, imgProfile, progressBar);
    }
    // Resource names have the package:id/entry form, for example ending in id/editCNIC when that
    // field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
