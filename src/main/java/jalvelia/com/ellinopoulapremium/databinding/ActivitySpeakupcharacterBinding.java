/*
 * Wraps the activity_speakupcharacter layout, whose root is a ScrollView, and exposes a play
 * Button, four ImageViews, three nested layouts, two TextViews and the ScrollView itself. inflate
 * creates the tree and passes the root to bind. bind resolves the children in field order and
 * throws with the name of the first missing id. The root appears twice, as rootView for getRoot
 * and as svContainer, and both name one object.
 */
package jalvelia.com.ellinopoulapremium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jalvelia.com.ellinopoulapremium.R;

/**
 * Fields are final and set once in the private constructor, so each binding describes one inflated
 * tree. A new inflate gives new view objects and a new binding.
 */
public final class ActivitySpeakupcharacterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final ImageView imgKareta;

  @NonNull
  public final ImageView imgKoukou;

  @NonNull
  public final ImageView imgKrikri;

  @NonNull
  public final ImageView imgPelekanos;

  @NonNull
  public final LinearLayout llCharacters;

  @NonNull
  public final LinearLayout llLevel;

  @NonNull
  public final RelativeLayout llLogo;

  /**
   * svContainer is the same ScrollView object that getRoot returns, so changes through either
   * reference act on the same view.
   */
  @NonNull
  public final ScrollView svContainer;

  @NonNull
  public final TextView txtLevel;

  @NonNull
  public final TextView txtTitle;

  private ActivitySpeakupcharacterBinding(@NonNull ScrollView rootView, @NonNull Button btnPlay,
      @NonNull ImageView imgKareta, @NonNull ImageView imgKoukou, @NonNull ImageView imgKrikri,
      @NonNull ImageView imgPelekanos, @NonNull LinearLayout llCharacters,
      @NonNull LinearLayout llLevel, @NonNull RelativeLayout llLogo,
      @NonNull ScrollView svContainer, @NonNull TextView txtLevel, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.imgKareta = imgKareta;
    this.imgKoukou = imgKoukou;
    this.imgKrikri = imgKrikri;
    this.imgPelekanos = imgPelekanos;
    this.llCharacters = llCharacters;
    this.llLevel = llLevel;
    this.llLogo = llLogo;
    this.svContainer = svContainer;
    this.txtLevel = txtLevel;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakupcharacterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater cannot apply the root's layout_ attributes. They take
    // effect only once the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakupcharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand after inflating with attach off, so bind receives the
    // ScrollView root. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_speakupcharacter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakupcharacterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.btnPlay;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.imgKareta;
      ImageView imgKareta = ViewBindings.findChildViewById(rootView, id);
      if (imgKareta == null) {
        break missingId;
      }

      id = R.id.imgKoukou;
      ImageView imgKoukou = ViewBindings.findChildViewById(rootView, id);
      if (imgKoukou == null) {
        break missingId;
      }

      id = R.id.imgKrikri;
      ImageView imgKrikri = ViewBindings.findChildViewById(rootView, id);
      if (imgKrikri == null) {
        break missingId;
      }

      id = R.id.imgPelekanos;
      ImageView imgPelekanos = ViewBindings.findChildViewById(rootView, id);
      if (imgPelekanos == null) {
        break missingId;
      }

      id = R.id.llCharacters;
      LinearLayout llCharacters = ViewBindings.findChildViewById(rootView, id);
      if (llCharacters == null) {
        break missingId;
      }

      id = R.id.llLevel;
      LinearLayout llLevel = ViewBindings.findChildViewById(rootView, id);
      if (llLevel == null) {
        break missingId;
      }

      id = R.id.llLogo;
      RelativeLayout llLogo = ViewBindings.findChildViewById(rootView, id);
      if (llLogo == null) {
        break missingId;
      }

      // svContainer is the root itself, taken by cast rather than looked up, so no missing-view
      // check applies to it. A root that is not a ScrollView throws ClassCastException here,
      // before the last two lookups run.
      ScrollView svContainer = (ScrollView) rootView;

      id = R.id.txtLevel;
      TextView txtLevel = ViewBindings.findChildViewById(rootView, id);
      if (txtLevel == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Example: if txtLevel is present but txtTitle is absent, the block breaks with id equal to
      // R.id.txtTitle and the exception reports that name. Views found earlier are dropped.
      return new ActivitySpeakupcharacterBinding((ScrollView) rootView, btnPlay, imgKareta,
          imgKoukou, imgKrikri, imgPelekanos, llCharacters, llLevel, llLogo, svContainer, txtLevel,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
