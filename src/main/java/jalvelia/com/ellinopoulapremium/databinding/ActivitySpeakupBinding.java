/*
 * Wraps the activity_speakup layout, a ConstraintLayout root, and exposes 23 of its descendants as
 * typed fields: buttons, Lottie animation views, image views, nested layouts, two Guidelines, a
 * RecyclerView, plain TextViews and three TextSwitchers. inflate builds the tree and passes its
 * root to bind. bind resolves each child once, in the order of the fields. It either returns a
 * binding with every field non-null or throws, naming the first absent id. The references stay
 * tied to the one inflated tree they were found in.
 */
package jalvelia.com.ellinopoulapremium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import jalvelia.com.ellinopoulapremium.R;

public final class ActivitySpeakupBinding implements ViewBinding {
  /**
   * getRoot returns this typed as ConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  /**
   * btnRecord, imgAnimal, imgAnimalBravo and imgSuccess are LottieAnimationView instances from the
   * Lottie library, which render animations, so the layout must declare that class for these ids.
   */
  @NonNull
  public final LottieAnimationView btnRecord;

  @NonNull
  public final ImageButton btnSound;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final ConstraintLayout clAnimalBackground;

  @NonNull
  public final ConstraintLayout clPhrases;

  /**
   * The two Guidelines are ConstraintLayout helpers that are not drawn but give other views a line
   * to constrain to. Because they are bound here, code can move them, for example with
   * setGuidelinePercent, and the views constrained to them follow.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final LottieAnimationView imgAnimal;

  @NonNull
  public final LottieAnimationView imgAnimalBravo;

  @NonNull
  public final ImageView imgPhrase;

  @NonNull
  public final ImageView imgSpeakUpLogo;

  @NonNull
  public final LottieAnimationView imgSuccess;

  @NonNull
  public final RelativeLayout llLogo;

  @NonNull
  public final LinearLayout llSpeakupBG;

  /**
   * rvAnswers shows nothing until an adapter and a layout manager are set on it.
   */
  @NonNull
  public final RecyclerView rvAnswers;

  @NonNull
  public final TextView txtBravo;

  @NonNull
  public final TextView txtBravo2;

  /**
   * The three phrase fields are TextSwitchers, which animate from the old text to the new on
   * setText. Before text can be set they need a view factory or two child TextViews.
   */
  @NonNull
  public final TextSwitcher txtEnglishPhrase;

  @NonNull
  public final TextSwitcher txtGreekPhrase;

  @NonNull
  public final TextSwitcher txtGreeklishPhrase;

  @NonNull
  public final TextView txtPrompt;

  @NonNull
  public final TextView txtPrompt2;

  private ActivitySpeakupBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull LottieAnimationView btnRecord, @NonNull ImageButton btnSound,
      @NonNull Button btnTryAgain, @NonNull ConstraintLayout clAnimalBackground,
      @NonNull ConstraintLayout clPhrases, @NonNull Guideline guideline,
      @NonNull Guideline guideline2, @NonNull LottieAnimationView imgAnimal,
      @NonNull LottieAnimationView imgAnimalBravo, @NonNull ImageView imgPhrase,
      @NonNull ImageView imgSpeakUpLogo, @NonNull LottieAnimationView imgSuccess,
      @NonNull RelativeLayout llLogo, @NonNull LinearLayout llSpeakupBG,
      @NonNull RecyclerView rvAnswers, @NonNull TextView txtBravo, @NonNull TextView txtBravo2,
      @NonNull TextSwitcher txtEnglishPhrase, @NonNull TextSwitcher txtGreekPhrase,
      @NonNull TextSwitcher txtGreeklishPhrase, @NonNull TextView txtPrompt,
      @NonNull TextView txtPrompt2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRecord = btnRecord;
    this.btnSound = btnSound;
    this.btnTryAgain = btnTryAgain;
    this.clAnimalBackground = clAnimalBackground;
    this.clPhrases = clPhrases;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.imgAnimal = imgAnimal;
    this.imgAnimalBravo = imgAnimalBravo;
    this.imgPhrase = imgPhrase;
    this.imgSpeakUpLogo = imgSpeakUpLogo;
    this.imgSuccess = imgSuccess;
    this.llLogo = llLogo;
    this.llSpeakupBG = llSpeakupBG;
    this.rvAnswers = rvAnswers;
    this.txtBravo = txtBravo;
    this.txtBravo2 = txtBravo2;
    this.txtEnglishPhrase = txtEnglishPhrase;
    this.txtGreekPhrase = txtGreekPhrase;
    this.txtGreeklishPhrase = txtGreeklishPhrase;
    this.txtPrompt = txtPrompt;
    this.txtPrompt2 = txtPrompt2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout params from the XML are not applied until the root
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always done here by hand rather than by the inflater, so the returned root is
    // the layout root that bind casts. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_speakup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakupBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id naming the view that was
      // missing. Moving the assignment after the lookup would report the wrong name.
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      LottieAnimationView btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnSound;
      ImageButton btnSound = ViewBindings.findChildViewById(rootView, id);
      if (btnSound == null) {
        break missingId;
      }

      id = R.id.btnTryAgain;
      Button btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.clAnimalBackground;
      ConstraintLayout clAnimalBackground = ViewBindings.findChildViewById(rootView, id);
      if (clAnimalBackground == null) {
        break missingId;
      }

      id = R.id.clPhrases;
      ConstraintLayout clPhrases = ViewBindings.findChildViewById(rootView, id);
      if (clPhrases == null) {
        break missingId;
      }

      // Guidelines are still views with ids, so they are looked up like any widget, and a
      // Guideline removed from the XML stops bind here.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.imgAnimal;
      LottieAnimationView imgAnimal = ViewBindings.findChildViewById(rootView, id);
      if (imgAnimal == null) {
        break missingId;
      }

      id = R.id.imgAnimalBravo;
      LottieAnimationView imgAnimalBravo = ViewBindings.findChildViewById(rootView, id);
      if (imgAnimalBravo == null) {
        break missingId;
      }

      id = R.id.imgPhrase;
      ImageView imgPhrase = ViewBindings.findChildViewById(rootView, id);
      if (imgPhrase == null) {
        break missingId;
      }

      id = R.id.imgSpeakUpLogo;
      ImageView imgSpeakUpLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgSpeakUpLogo == null) {
        break missingId;
      }

      id = R.id.imgSuccess;
      LottieAnimationView imgSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imgSuccess == null) {
        break missingId;
      }

      id = R.id.llLogo;
      RelativeLayout llLogo = ViewBindings.findChildViewById(rootView, id);
      if (llLogo == null) {
        break missingId;
      }

      id = R.id.llSpeakupBG;
      LinearLayout llSpeakupBG = ViewBindings.findChildViewById(rootView, id);
      if (llSpeakupBG == null) {
        break missingId;
      }

      id = R.id.rvAnswers;
      RecyclerView rvAnswers = ViewBindings.findChildViewById(rootView, id);
      if (rvAnswers == null) {
        break missingId;
      }

      id = R.id.txtBravo;
      TextView txtBravo = ViewBindings.findChildViewById(rootView, id);
      if (txtBravo == null) {
        break missingId;
      }

      id = R.id.txtBravo2;
      TextView txtBravo2 = ViewBindings.findChildViewById(rootView, id);
      if (txtBravo2 == null) {
        break missingId;
      }

      id = R.id.txtEnglishPhrase;
      TextSwitcher txtEnglishPhrase = ViewBindings.findChildViewById(rootView, id);
      if (txtEnglishPhrase == null) {
        break missingId;
      }

      id = R.id.txtGreekPhrase;
      TextSwitcher txtGreekPhrase = ViewBindings.findChildViewById(rootView, id);
      if (txtGreekPhrase == null) {
        break missingId;
      }

      id = R.id.txtGreeklishPhrase;
      TextSwitcher txtGreeklishPhrase = ViewBindings.findChildViewById(rootView, id);
      if (txtGreeklishPhrase == null) {
        break missingId;
      }

      id = R.id.txtPrompt;
      TextView txtPrompt = ViewBindings.findChildViewById(rootView, id);
      if (txtPrompt == null) {
        break missingId;
      }

      id = R.id.txtPrompt2;
      TextView txtPrompt2 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrompt2 == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout. A different root
      // class throws ClassCastException instead of the missing-view exception.
      return new ActivitySpeakupBinding((ConstraintLayout) rootView, btnBack, btnRecord, btnSound,
          btnTryAgain, clAnimalBackground, clPhrases, guideline, guideline2, imgAnimal,
          imgAnimalBravo, imgPhrase, imgSpeakUpLogo, imgSuccess, llLogo, llSpeakupBG, rvAnswers,
          txtBravo, txtBravo2, txtEnglishPhrase, txtGreekPhrase, txtGreeklishPhrase, txtPrompt,
          txtPrompt2);
    }
    // Example: if the first fifteen views are found but rvAnswers is absent, id is R.id.rvAnswers,
    // and the message carries its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
