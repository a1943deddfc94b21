package com.evneza.photo.video.hider2019;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.i_2;

/**
 * Request options whose chained calls keep returning this options type.
 */
@SuppressWarnings("unused")
public final class GlideRequestOptions extends com.a.a.g.d {

  /**
   * Each override forwards to a typed method below, which calls super and casts the result back.
   * If a superclass call ever returned some other options type, that cast would throw
   * ClassCastException.
   */
  @Override
  public com.a.a.g.d a() {
    return copyOptions();
  }

  @Override
  public com.a.a.g.d a(i_2 transition) {
    return setTransition(transition);
  }

  @Override
  public com.a.a.g.d a(boolean skipMemoryCache) {
    return setSkipMemoryCache(skipMemoryCache);
  }

  @Override
  public com.a.a.g.d a(float sizeMultiplier) {
    return setSizeMultiplier(sizeMultiplier);
  }

  @Override
  public com.a.a.g.d a(int overrideWidth, int overrideHeight) {
      return setOverride(overrideWidth, overrideHeight);
  }

  @Override
  public com.a.a.g.d b(com.a.a.c.h signature) {
      return setSignature(signature);
  }

  @Override
  public com.a.a.g.d a(com.a.a.c.m transformation) {

      return setTransform(transformation);
  }

  @Override
  public com.a.a.g.d g() {
    return dontAnimate();
  }

  @Override
  public com.a.a.g.d f() {
      return dontTransition();
  }

  @Override
  public com.a.a.g.d e() {
      return setDontAnimateOff();
  }

  @Override
  public com.a.a.g.d h() {
      return circleCrop();
  }

  @Override
  public com.a.a.g.d i() {

      return optionalFitCenter();
  }

  @Override
  public com.a.a.g.d j() {

      return optionalCenterCrop();
  }

  /**
   * Cloning goes through copyOptions, so clone() and a() produce their result the same way. Both
   * return a GlideRequestOptions only while super.a() keeps that type.
   */
  @Override
  public Object clone() {

      return copyOptions();
  }

  /**
   * Overloads named a differ only by parameter type. a(2) picks this placeholder-resource
   * overload, while a(2f) picks the size multiplier and a(true) picks skipMemoryCache.
   */
  @Override
  public com.a.a.g.d a(int placeholderResId) {
      return setPlaceholderRes(placeholderResId);
  }

  @Override
  public com.a.a.g.d a(Drawable placeholder) {
      return setPlaceholder(placeholder);
  }

  @Override
  public com.a.a.g.d b(int errorId) {
      return setErrorRes(errorId);
  }

  @Override
  public com.a.a.g.d b(Class resourceClass) {
      return setResourceClass(resourceClass);
  }

  @Override
  public com.a.a.g.d b(com.a.a.c.b.h strategy) {
      return setDiskCacheStrategy(strategy);
  }

  /**
   * This raw override reaches setOption unchecked. The link between the option's type and the
   * value's type is checked by the compiler only for direct callers of setOption.
   */
  @Override
  public com.a.a.g.d a(com.a.a.c.i option, Object value) {
      return setOption(option, value);
  }

  @Override
  public com.a.a.g.d a(com.a.a.c.d.a.k downsampleStrategy) {
      return setDownsample(downsampleStrategy);
  }

  @Override
  public com.a.a.g.d a(com.a.a.g.d options) {
      return applyOptions(options);
  }

  @Override
  public com.a.a.g.d b(com.a.a.c.m transformation) {
      return setOptionalTransform(transformation);
  }

  @Override
  public com.a.a.g.d a(Class resourceClass , com.a.a.c.m transformation) {

          return setTransformFor(resourceClass , transformation);
      }

  public GlideRequestOptions setSizeMultiplier(float sizeMultiplier) {
    return (GlideRequestOptions) super.a(sizeMultiplier);
  }

  public GlideRequestOptions setDiskCacheStrategy(com.a.a.c.b.h strategy) {
    return (GlideRequestOptions) super.b(strategy);
  }

  public GlideRequestOptions setTransition(i_2 transition) {
    return (GlideRequestOptions) super.a(transition);
  }

  public GlideRequestOptions setPlaceholder(Drawable placeholder) {
    return (GlideRequestOptions) super.a(placeholder);
  }

  public GlideRequestOptions setPlaceholderRes(int placeholderResId) {
    return (GlideRequestOptions) super.a(placeholderResId);
  }

  public GlideRequestOptions setErrorRes(int errorId) {
    return (GlideRequestOptions) super.b(errorId);
  }

  public GlideRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.a(skipMemoryCache);
  }

  public GlideRequestOptions setOverride(int overrideWidth, int overrideHeight) {
    return (GlideRequestOptions) super.a(overrideWidth, overrideHeight);
  }

  public GlideRequestOptions setSignature(com.a.a.c.h signature) {
    return (GlideRequestOptions) super.b(signature);
  }

  public GlideRequestOptions copyOptions() {
    return (GlideRequestOptions) super.a();
  }

  public <T> GlideRequestOptions setOption(com.a.a.c.i<T> option, T value) {
    return (GlideRequestOptions) super.a(option, value);
  }

  public GlideRequestOptions setResourceClass(Class<?> resourceClass) {
    return (GlideRequestOptions) super.b(resourceClass);
  }

  public GlideRequestOptions setDownsample(com.a.a.c.d.a.k downsampleStrategy) {
    return (GlideRequestOptions) super.a(downsampleStrategy);
  }

  public GlideRequestOptions setDontAnimateOff() {
    return (GlideRequestOptions) super.e();
  }

  public GlideRequestOptions dontTransition() {
    return (GlideRequestOptions) super.f();
  }

  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.g();
  }

  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.h();
  }

  /**
   * Typed to Bitmap transformations, whereas the raw override at a(com.a.a.c.m) accepts any
   * transformation unchecked.
   */
  public GlideRequestOptions setTransform(com.a.a.c.m<Bitmap> transformation) {
    return (GlideRequestOptions) super.a(transformation);
  }

  public GlideRequestOptions setOptionalTransform(com.a.a.c.m<Bitmap> transformation) {
    return (GlideRequestOptions) super.b(transformation);
  }

  public <T> GlideRequestOptions setTransformFor(Class<T> resourceClass, com.a.a.c.m<T> transformation) {
    return (GlideRequestOptions) super.a(resourceClass, transformation);
  }

  /**
   * The builder and manager use this to turn plain options into this type, as new
   * GlideRequestOptions().applyOptions(other).
   */
  public GlideRequestOptions applyOptions(com.a.a.g.d options) {
    return (GlideRequestOptions) super.a(options);
  }

  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.i();
  }

  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.j();
  }


}
