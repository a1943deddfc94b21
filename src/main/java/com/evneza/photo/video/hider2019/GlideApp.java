package com.evneza.photo.video.hider2019;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point that hands out the app's typed request managers.
 */
@SuppressWarnings("unused")
public final class GlideApp {

  /**
   * The cast throws ClassCastException unless the returned manager is a GlideRequestManager. The
   * same holds for the Context overload.
   */
  public static GlideRequestManager with(android.support.v4.app.FragmentActivity fragment) {
    return (GlideRequestManager) Glide.with(fragment);
  }


  public static GlideRequestManager with(Context context) {
    return (GlideRequestManager) Glide.with(context);
  }


}
