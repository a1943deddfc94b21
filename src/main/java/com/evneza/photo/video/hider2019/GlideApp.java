package com.evneza.photo.video.hider2019;

import android.content.Context;

import com.a.a.e_2;

/**
 * Entry point that hands out the app's typed request managers.
 */
@SuppressWarnings("unused")
public final class GlideApp {

  /**
   * The cast throws ClassCastException unless the returned manager is a GlideRequestManager. The
   * same holds for the Context overload.
   */
  public static GlideRequestManager with(android.support.v4.app.i fragment) {
    return (GlideRequestManager) e_2.a(fragment);
  }


  public static GlideRequestManager with(Context context) {
    return (GlideRequestManager) e_2.b(context);
  }


}
