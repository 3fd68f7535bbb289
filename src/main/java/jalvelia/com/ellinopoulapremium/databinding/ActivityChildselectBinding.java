/*
 * Wraps the activity_childselect layout, whose root is a ConstraintLayout, and exposes its
 * GridRecyclerView, logo ImageView and title TextView as typed fields. inflate builds the layout
 * and hands its root to bind, and bind can also be called on a root built elsewhere. bind finds
 * each child once, so the fields keep those same view objects for the binding's life.
 */
package jalvelia.com.ellinopoulapremium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jalvelia.com.ellinopoulapremium.GridRecyclerView;
import jalvelia.com.ellinopoulapremium.R;

public final class ActivityChildselectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GridRecyclerView childrenRecycler;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  private ActivityChildselectBinding(@NonNull ConstraintLayout rootView,
      @NonNull GridRecyclerView childrenRecycler, @NonNull ImageView logo,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.childrenRecycler = childrenRecycler;
    this.logo = logo;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChildselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChildselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root itself. Attaching by hand
    // afterwards means bind always works on that root. With attachToParent true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.activity_childselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChildselectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.children_recycler;
      GridRecyclerView childrenRecycler = ViewBindings.findChildViewById(rootView, id);
      if (childrenRecycler == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout. Example: if logo is found but title is
      // not, id stays R.id.title and the exception names that view.
      return new ActivityChildselectBinding((ConstraintLayout) rootView, childrenRecycler, logo,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
