/*
 * Abstract view binding for the activity_login layout: it holds final references to thirteen of
 * the layout's views and offers static inflate and bind entry points. Every inflate overload ends
 * in DataBindingUtil.inflate with R.layout.activity_login. The overloads that take no component
 * pass DataBindingUtil's default one. Callers get the concrete subclass that the data-binding
 * library creates, cast to this type.
 */
package soltevik.vivebien.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import soltevik.vivebien.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityLogin;

  @NonNull
  public final FrameLayout btnIniciarSesion;

  @NonNull
  public final ImageView imgFondoDerecha;

  @NonNull
  public final ImageView imgFondoIzquierda;

  @NonNull
  public final ImageView logoLogin;

  @NonNull
  public final ImageView logobackops;

  @NonNull
  public final LinearLayout lyLogos;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View reveal;

  @NonNull
  public final ScrollView scroll1;

  @NonNull
  public final TextView text;

  @NonNull
  public final EditText txtClaveLogin;

  @NonNull
  public final AutoCompleteTextView txtEmailLogin;

  /**
   * Takes views the subclass has already looked up and passes the binding component, the root and
   * the local field count on to ViewDataBinding.
   */
  protected ActivityLoginBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout activityLogin, FrameLayout btnIniciarSesion,
      ImageView imgFondoDerecha, ImageView imgFondoIzquierda, ImageView logoLogin,
      ImageView logobackops, LinearLayout lyLogos, ProgressBar progressBar, View reveal,
      ScrollView scroll1, TextView text, EditText txtClaveLogin,
      AutoCompleteTextView txtEmailLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityLogin = activityLogin;
    this.btnIniciarSesion = btnIniciarSesion;
    this.imgFondoDerecha = imgFondoDerecha;
    this.imgFondoIzquierda = imgFondoIzquierda;
    this.logoLogin = logoLogin;
    this.logobackops = logobackops;
    this.lyLogos = lyLogos;
    this.progressBar = progressBar;
    this.reveal = reveal;
    this.scroll1 = scroll1;
    this.text = text;
    this.txtClaveLogin = txtClaveLogin;
    this.txtEmailLogin = txtEmailLogin;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; root may be null, and then
    // nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on activity_login producing this binding type; a layout mapped to another
    // binding would throw ClassCastException here.
    return (ActivityLoginBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and never attaches, so the caller must add the binding's root view
    // to a hierarchy itself.
    return (ActivityLoginBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_login, null, false, bindingComponent);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view that is already inflated; it must be the root of an activity_login layout for
    // the cast to this type to succeed.
    return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
  }
}
