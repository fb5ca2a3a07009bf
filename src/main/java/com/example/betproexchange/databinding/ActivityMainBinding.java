/*
 * Inflates the login layout and binds nine child views under a ScrollView root: a button, two text
 * fields, two separate progress bars, a clickable layout and three text views. Every path ends in
 * bind, which runs the same lookups in the same order and fails on the first missing view, naming
 * its resource. The returned object's getRoot is the view to place on screen, and its public final
 * fields replace repeated findViewById calls.
 */
package com.example.betproexchange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.betproexchange.R;

/**
 * Binding for activity_main, the login screen. Every view is required.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns the narrower ScrollView type rather than View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonUserLogin;

  @NonNull
  public final EditText editTextEmailAddress;

  @NonNull
  public final EditText editTextUserPassword;

  /**
   * A second bar with its own ID, separate from progressBar below, so the two can be shown or
   * hidden independently.
   */
  @NonNull
  public final ProgressBar googleProgressBar;

  @NonNull
  public final LinearLayout googleSignInButton;

  @NonNull
  public final TextView googleSignInText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewResetPassword;

  @NonNull
  public final TextView tvSignUpEmail;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonUserLogin,
      @NonNull EditText editTextEmailAddress,
      @NonNull EditText editTextUserPassword,
      @NonNull ProgressBar googleProgressBar,
      @NonNull LinearLayout googleSignInButton,
      @NonNull TextView googleSignInText,
      @NonNull ProgressBar progressBar,
      @NonNull TextView textViewResetPassword,
      @NonNull TextView tvSignUpEmail) {
    this.rootView = rootView;
    this.buttonUserLogin = buttonUserLogin;
    this.editTextEmailAddress = editTextEmailAddress;
    this.editTextUserPassword = editTextUserPassword;
    this.googleProgressBar = googleProgressBar;
    this.googleSignInButton = googleSignInButton;
    this.googleSignInText = googleSignInText;
    this.progressBar = progressBar;
    this.textViewResetPassword = textViewResetPassword;
    this.tvSignUpEmail = tvSignUpEmail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout_ attributes take effect only once it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given. The parent is used only for layout
    // params, and the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces nine nested ifs: each failed check jumps to the error path with
    // id still holding the ID just looked up.
    missingId: {
      id = R.id.buttonUserLogin;
      // The lookup is generic and unchecked, so a view of the wrong class under this ID fails with
      // ClassCastException at the assignment, not with the missing-view error.
      Button buttonUserLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonUserLogin == null) {
        break missingId;
      }

      id = R.id.editTextEmailAddress;
      EditText editTextEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmailAddress == null) {
        break missingId;
      }

      id = R.id.editTextUserPassword;
      EditText editTextUserPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextUserPassword == null) {
        break missingId;
      }

      id = R.id.googleProgressBar;
      ProgressBar googleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (googleProgressBar == null) {
        break missingId;
      }

      id = R.id.googleSignInButton;
      LinearLayout googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.googleSignInText;
      TextView googleSignInText = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textViewResetPassword;
      TextView textViewResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (textViewResetPassword == null) {
        break missingId;
      }

      id = R.id.tvSignUpEmail;
      TextView tvSignUpEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvSignUpEmail == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The ScrollView cast holds only if the
      // layout's top element is a ScrollView.
      return new ActivityMainBinding((ScrollView) rootView, buttonUserLogin, editTextEmailAddress, editTextUserPassword, googleProgressBar, googleSignInButton, googleSignInText, progressBar, textViewResetPassword, tvSignUpEmail);
    }
    // The ID is turned into its resource name only on failure, so the success path never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the layout lacks a required ID. It is raised at bind time
    // rather than leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
