/*
 * Wraps the activity_login layout: a ConstraintLayout root with email and password EditTexts, a
 * sign-in Button, an error TextView, a constraint Group and two ImageViews, loginProgress and
 * logo. inflate creates the view tree and passes its root to bind. bind looks up all seven
 * children in a fixed order and fails on the first one that is absent. The result holds direct
 * references, so callers read and change the views through these fields.
 */
package jalvelia.com.ellinopoulapremium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jalvelia.com.ellinopoulapremium.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText email;

  @NonNull
  public final Button emailSignInButton;

  @NonNull
  public final TextView loginError;

  /**
   * A ConstraintLayout Group is a helper that lists other views by id, and setting its visibility
   * changes the visibility of every view it references.
   */
  @NonNull
  public final Group loginGroup;

  @NonNull
  public final ImageView loginProgress;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final EditText password;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull EditText email,
      @NonNull Button emailSignInButton, @NonNull TextView loginError,
      @NonNull Group loginGroup, @NonNull ImageView loginProgress, @NonNull ImageView logo,
      @NonNull EditText password) {
    this.rootView = rootView;
    this.email = email;
    this.emailSignInButton = emailSignInButton;
    this.loginError = loginError;
    this.loginGroup = loginGroup;
    this.loginProgress = loginProgress;
    this.logo = logo;
    this.password = password;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater cannot create layout params for the root, so the root's
    // layout_ attributes stay unapplied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is added by hand so that bind
    // always gets the layout root, not parent. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_sign_in_button;
      Button emailSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSignInButton == null) {
        break missingId;
      }

      id = R.id.login_error;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      id = R.id.login_group;
      // The lookup's generic return type is cast to the declared type at this assignment. A view
      // of another class under this id therefore throws ClassCastException rather than breaking
      // out.
      Group loginGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginGroup == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ImageView loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, email, emailSignInButton,
          loginError, loginGroup, loginProgress, logo, password);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
