/*
 * Binds the phrase_layout card, a CardView root with a container, a result text and a check image.
 * bind resolves the three children by id in the order imgCheck, rlPhraseContainer, txtPhraseResult
 * and throws on the first one absent; the inflate overloads feed a freshly inflated root into it.
 */
package jalvelia.com.ellinopoulapremium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jalvelia.com.ellinopoulapremium.R;

public final class PhraseLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final RelativeLayout rlPhraseContainer;

  @NonNull
  public final TextView txtPhraseResult;

  private PhraseLayoutBinding(@NonNull CardView rootView, @NonNull ImageView imgCheck,
      @NonNull RelativeLayout rlPhraseContainer, @NonNull TextView txtPhraseResult) {
    this.rootView = rootView;
    this.imgCheck = imgCheck;
    this.rlPhraseContainer = rlPhraseContainer;
    this.txtPhraseResult = txtPhraseResult;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhraseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhraseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation rather than by the inflater, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.phrase_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhraseLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgCheck;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.rlPhraseContainer;
      RelativeLayout rlPhraseContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlPhraseContainer == null) {
        break missingId;
      }

      id = R.id.txtPhraseResult;
      TextView txtPhraseResult = ViewBindings.findChildViewById(rootView, id);
      if (txtPhraseResult == null) {
        break missingId;
      }

      // The root cast happens only here, after all three lookups, so a root that is not a CardView
      // but has every id throws ClassCastException rather than the missing-id error.
      return new PhraseLayoutBinding((CardView) rootView, imgCheck, rlPhraseContainer,
          txtPhraseResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
