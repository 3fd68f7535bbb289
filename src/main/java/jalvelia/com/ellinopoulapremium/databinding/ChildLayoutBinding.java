/*
 * Binds the views of the child_layout card, whose root is a CardView holding a button, an image
 * and a text view. The inflate overloads build the tree and pass it to bind, which looks up each
 * child by id and fails with the missing view's resource name if one is absent.
 */
package jalvelia.com.ellinopoulapremium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jalvelia.com.ellinopoulapremium.R;

public final class ChildLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnChildSelect;

  /**
   * Same object as rootView, taken from the cast root rather than found by id.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView childImage;

  @NonNull
  public final TextView name;

  private ChildLayoutBinding(@NonNull CardView rootView, @NonNull Button btnChildSelect,
      @NonNull CardView cardView, @NonNull ImageView childImage, @NonNull TextView name) {
    this.rootView = rootView;
    this.btnChildSelect = btnChildSelect;
    this.cardView = cardView;
    this.childImage = childImage;
    this.name = name;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.child_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are absent the message names
      // btn_child_select first, then child_image, then name.
      id = R.id.btn_child_select;
      Button btnChildSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnChildSelect == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView; this happens only after
      // btn_child_select was found.
      CardView cardView = (CardView) rootView;

      id = R.id.child_image;
      ImageView childImage = ViewBindings.findChildViewById(rootView, id);
      if (childImage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ChildLayoutBinding((CardView) rootView, btnChildSelect, cardView, childImage,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
