/*
 * Each Glide hook is forwarded unchanged to the one GlideAppModule created in the constructor, so
 * options, registered components and the manifest-parsing switch all come from it. No module
 * classes are excluded. Every call for a request manager factory returns a fresh
 * GeneratedRequestManagerFactory, which holds no state.
 */
package com.bumptech.glide;

import android.content.Context;

import com.evneza.photo.video.hider2019.GlideAppModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's module: Glide looks this class up by
 * name, applies GlideAppModule through it and builds its request managers with the factory below.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final GlideAppModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new GlideAppModule();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
