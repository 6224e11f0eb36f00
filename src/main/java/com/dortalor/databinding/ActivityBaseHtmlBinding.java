/*
 * Declares the binding for a layout whose one exposed view is a WebView; the constructor stores
 * that view and passes everything else to ViewDataBinding.
 */
package com.dortalor.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityBaseHtmlBinding extends ViewDataBinding {
  @NonNull
  public final WebView topWebView;

  protected ActivityBaseHtmlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView topWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topWebView = topWebView;
  }
}
