/*
 * Subclasses Glide's RequestOptions so that options built through it stay GlideRequestOptions.
 * Each overridden fluent method forwards to a public set-style method, which calls the superclass
 * version and casts the result back to this class. The overrides keep the RequestOptions return
 * type, so callers who need the typed result call the set-style methods directly.
 * GlideRequestBuilder and GlideRequestManager convert plain options by calling applyOptions on a
 * fresh instance.
 */
package com.evneza.photo.video.hider2019;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls keep returning this options type.
 */
@SuppressWarnings("unused")
public final class GlideRequestOptions extends RequestOptions {

  /**
   * Copies through copyOptions, whose cast relies on super.clone returning an object of this same
   * runtime class.
   */
  @Override
  public RequestOptions clone() {
    return copyOptions();
  }

  @Override
  public RequestOptions priority(Priority priority) {
    return setPriority(priority);
  }

  @Override
  public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return setSkipMemoryCache(skipMemoryCache);
  }

  @Override
  public RequestOptions sizeMultiplier(float sizeMultiplier) {
    return setSizeMultiplier(sizeMultiplier);
  }

  @Override
  public RequestOptions override(int overrideWidth, int overrideHeight) {
      return setOverride(overrideWidth, overrideHeight);
  }

  @Override
  public RequestOptions signature(Key signature) {
      return setSignature(signature);
  }

  @Override
  public RequestOptions transform(Transformation transformation) {

      return setTransform(transformation);
  }

  @Override
  public RequestOptions dontTransform() {
      return setDontTransform();
  }

  @Override
  public RequestOptions disallowHardwareConfig() {
      return setDisallowHardwareConfig();
  }

  @Override
  public RequestOptions placeholder(int placeholderResId) {
      return setPlaceholderRes(placeholderResId);
  }

  @Override
  public RequestOptions placeholder(Drawable placeholder) {
      return setPlaceholder(placeholder);
  }

  @Override
  public RequestOptions error(int errorId) {
      return setErrorRes(errorId);
  }

  /**
   * The raw Class is forwarded to setResourceClass, which records the resource type that decoding
   * must produce.
   */
  @Override
  public RequestOptions decode(Class resourceClass) {
      return setResourceClass(resourceClass);
  }

  @Override
  public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
      return setDiskCacheStrategy(strategy);
  }

  /**
   * With a raw Option, setOption's T is inferred as Object, so the value's type is not checked
   * against the option.
   */
  @Override
  public RequestOptions set(Option option, Object value) {
      return setOption(option, value);
  }

  @Override
  public RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
      return setDownsample(downsampleStrategy);
  }

  @Override
  public RequestOptions apply(RequestOptions options) {
      return applyOptions(options);
  }

  @Override
  public RequestOptions optionalTransform(Transformation transformation) {
      return setOptionalTransform(transformation);
  }

  /**
   * The raw parameters skip the check, enforced by setTransformFor, that the class and the
   * transformation share one type.
   */
  @Override
  public RequestOptions transform(Class resourceClass , Transformation transformation) {

          return setTransformFor(resourceClass , transformation);
      }

  /**
   * Each call names super explicitly. An unqualified call would reach this class's override, which
   * forwards back here and recurses without end.
   */
  public GlideRequestOptions setSizeMultiplier(float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  public GlideRequestOptions setDiskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  public GlideRequestOptions setPriority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  public GlideRequestOptions setPlaceholder(Drawable placeholder) {
    return (GlideRequestOptions) super.placeholder(placeholder);
  }

  public GlideRequestOptions setPlaceholderRes(int placeholderResId) {
    return (GlideRequestOptions) super.placeholder(placeholderResId);
  }

  public GlideRequestOptions setErrorRes(int errorId) {
    return (GlideRequestOptions) super.error(errorId);
  }

  public GlideRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  /**
   * Width and height pass straight to the superclass; nothing here validates them.
   */
  public GlideRequestOptions setOverride(int overrideWidth, int overrideHeight) {
    return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  public GlideRequestOptions setSignature(Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  public GlideRequestOptions copyOptions() {
    return (GlideRequestOptions) super.clone();
  }

  public <T> GlideRequestOptions setOption(Option<T> option, T value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  public GlideRequestOptions setResourceClass(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  public GlideRequestOptions setDownsample(DownsampleStrategy downsampleStrategy) {
    return (GlideRequestOptions) super.downsample(downsampleStrategy);
  }

  public GlideRequestOptions setDisallowHardwareConfig() {
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  public GlideRequestOptions setDontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  /**
   * These redeclare superclass methods with a narrower return type, so chained calls keep this
   * class with no cast at the call site.
   */
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  /**
   * Typed to Bitmap transformations, whereas the raw override at transform(Transformation) accepts any
   * transformation unchecked.
   */
  public GlideRequestOptions setTransform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  public GlideRequestOptions setOptionalTransform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  /**
   * T ties the transformation to its resource class, for example a Transformation<Bitmap> paired
   * with Bitmap.class.
   */
  public <T> GlideRequestOptions setTransformFor(Class<T> resourceClass, Transformation<T> transformation) {
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

  /**
   * Copies the values set in options onto this object and returns it typed as GlideRequestOptions.
   */
  public GlideRequestOptions applyOptions(RequestOptions options) {
    return (GlideRequestOptions) super.apply(options);
  }

  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }


}
