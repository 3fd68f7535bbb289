/*
 * Binds the views of the activity_webview layout so callers get typed references instead of
 * repeated id lookups. Either inflate overload creates the view tree and hands its root to bind,
 * which resolves six child views by id and casts the root to ConstraintLayout; bind can also be
 * called directly on a tree inflated elsewhere. All references are final and set once in the
 * private constructor, so a binding holds every view or is never created.
 */
package jalvelia.com.ellinopoulapremium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jalvelia.com.ellinopoulapremium.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind takes it from the cast root rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout constrContainer;

  @NonNull
  public final FrameLayout customView;

  @NonNull
  public final ImageView progress;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout webviewContainer;

  @NonNull
  public final ImageView webviewProgress;

  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constrContainer, @NonNull FrameLayout customView,
      @NonNull ImageView progress, @NonNull RelativeLayout progressContainer,
      @NonNull WebView webView, @NonNull RelativeLayout webviewContainer,
      @NonNull ImageView webviewProgress) {
    this.rootView = rootView;
    this.constrContainer = constrContainer;
    this.customView = customView;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.webView = webView;
    this.webviewContainer = webviewContainer;
    this.webviewProgress = webviewProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as its concrete ConstraintLayout type rather than the plain View that
    // ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches afterwards; passing parent still lets its layout
    // params be applied to root. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any id is
      // checked.
      ConstraintLayout constrContainer = (ConstraintLayout) rootView;

      // id is assigned before each lookup so that, on a break, it still holds the id of the first
      // view that was not found.
      id = R.id.customView;
      FrameLayout customView = ViewBindings.findChildViewById(rootView, id);
      if (customView == null) {
        break missingId;
      }

      id = R.id.progress;
      ImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_container;
      RelativeLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webview_container;
      RelativeLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      id = R.id.webview_progress;
      ImageView webviewProgress = ViewBindings.findChildViewById(rootView, id);
      if (webviewProgress == null) {
        break missingId;
      }

      return new ActivityWebviewBinding((ConstraintLayout) rootView, constrContainer, customView,
          progress, progressContainer, webView, webviewContainer, webviewProgress);
    }
    // Turns the failing id into its resource name for the message and throws instead of returning
    // a partial binding; a tree without the webView id, for example, is reported by that id's
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
