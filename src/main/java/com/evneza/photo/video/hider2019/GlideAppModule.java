/*
 * Marks the app-wide Glide module that Glide's annotation processor looks for.
 */
package com.evneza.photo.video.hider2019;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public final class GlideAppModule extends com.bumptech.glide.module.AppGlideModule {
}
