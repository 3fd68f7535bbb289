/*
 * Binds the header bar of the childworld_header_actions layout: back, next and favorites buttons,
 * a logo, and a progress area with a bar and step and percentage texts. Both inflate overloads
 * build the tree without attaching through the inflater and pass the root to bind. bind walks ten
 * id lookups in a fixed order inside a labeled block, leaving the block at the first null; only
 * when all succeed does it build the binding, otherwise it throws NullPointerException naming that
 * id.
 */
package jalvelia.com.ellinopoulapremium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jalvelia.com.ellinopoulapremium.R;

public final class ChildworldHeaderActionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddFavorites;

  @NonNull
  public final Button btnBackHeader;

  @NonNull
  public final Button btnNextItem;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ProgressBar prgLP;

  /**
   * Same object as rootView; bind casts the root instead of looking this up by id.
   */
  @NonNull
  public final RelativeLayout rlHeaderActions;

  @NonNull
  public final RelativeLayout rlProgressLP;

  @NonNull
  public final TextView txtPercentage;

  @NonNull
  public final TextView txtStepMax;

  @NonNull
  public final TextView txtStepTitle;

  @NonNull
  public final TextView txtStepValue;

  private ChildworldHeaderActionsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddFavorites, @NonNull Button btnBackHeader, @NonNull Button btnNextItem,
      @NonNull ImageView imgLogo, @NonNull ProgressBar prgLP,
      @NonNull RelativeLayout rlHeaderActions, @NonNull RelativeLayout rlProgressLP,
      @NonNull TextView txtPercentage, @NonNull TextView txtStepMax, @NonNull TextView txtStepTitle,
      @NonNull TextView txtStepValue) {
    this.rootView = rootView;
    this.btnAddFavorites = btnAddFavorites;
    this.btnBackHeader = btnBackHeader;
    this.btnNextItem = btnNextItem;
    this.imgLogo = imgLogo;
    this.prgLP = prgLP;
    this.rlHeaderActions = rlHeaderActions;
    this.rlProgressLP = rlProgressLP;
    this.txtPercentage = txtPercentage;
    this.txtStepMax = txtStepMax;
    this.txtStepTitle = txtStepTitle;
    this.txtStepValue = txtStepValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildworldHeaderActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildworldHeaderActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for root; attaching is left to addView below,
    // which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.childworld_header_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildworldHeaderActionsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is read only after a break, when it names the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.btnAddFavorites;
      Button btnAddFavorites = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFavorites == null) {
        break missingId;
      }

      id = R.id.btnBackHeader;
      Button btnBackHeader = ViewBindings.findChildViewById(rootView, id);
      if (btnBackHeader == null) {
        break missingId;
      }

      id = R.id.btnNextItem;
      Button btnNextItem = ViewBindings.findChildViewById(rootView, id);
      if (btnNextItem == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.prgLP;
      ProgressBar prgLP = ViewBindings.findChildViewById(rootView, id);
      if (prgLP == null) {
        break missingId;
      }

      // The cast comes after the prgLP lookup, so a wrong root type that also lacks one of the
      // first five ids is reported as a missing id, not a ClassCastException.
      RelativeLayout rlHeaderActions = (RelativeLayout) rootView;

      id = R.id.rlProgressLP;
      RelativeLayout rlProgressLP = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressLP == null) {
        break missingId;
      }

      id = R.id.txtPercentage;
      TextView txtPercentage = ViewBindings.findChildViewById(rootView, id);
      if (txtPercentage == null) {
        break missingId;
      }

      id = R.id.txtStepMax;
      TextView txtStepMax = ViewBindings.findChildViewById(rootView, id);
      if (txtStepMax == null) {
        break missingId;
      }

      id = R.id.txtStepTitle;
      TextView txtStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtStepTitle == null) {
        break missingId;
      }

      id = R.id.txtStepValue;
      TextView txtStepValue = ViewBindings.findChildViewById(rootView, id);
      if (txtStepValue == null) {
        break missingId;
      }

      return new ChildworldHeaderActionsBinding((RelativeLayout) rootView, btnAddFavorites,
          btnBackHeader, btnNextItem, imgLogo, prgLP, rlHeaderActions, rlProgressLP, txtPercentage,
          txtStepMax, txtStepTitle, txtStepValue);
    }
    // getResourceName gives the full package:type/entry name of the id, which is appended to the
    // message so the failure points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
