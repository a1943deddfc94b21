/*
 * Extends Glide's request builder so that fluent calls return GlideRequestBuilder and so that the
 * option shortcuts keep their settings in a GlideRequestOptions. The library overrides forward to
 * public typed methods, which call the superclass and cast its result back to this class. The
 * option shortcuts read the current options through getMutableOptions and convert them to
 * GlideRequestOptions when needed. They then write the result to the inherited requestOptions
 * field and return this. Instances come from GlideRequestManager.asType.
 */
package com.evneza.photo.video.hider2019;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder whose option shortcuts work on {@link GlideRequestOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequestBuilder<TranscodeType>
    extends RequestBuilder<TranscodeType> {

    /**
     * The raw TransitionOptions parameter goes to setTransitionOptions unchecked, so a transition
     * of the wrong type is not caught at compile time here.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> transition(final TransitionOptions transitionOptions) {
        return setTransitionOptions(transitionOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return loadObject(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(final RequestOptions requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    /**
     * Raw listener, forwarded unchecked to addListener, so its type argument is never checked
     * against TranscodeType.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> listener(final RequestListener targetListener) {
        return addListener(targetListener);
    }

    /**
     * The cast in cloneBuilder relies on the superclass clone producing an object of this runtime
     * class.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return cloneBuilder();
    }

    /**
     * A String argument binds here rather than to load(Object) because this overload is more
     * specific. Both end in a super.load call.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(String path) {
        return loadString(path);
    }

  /**
   * Package-private, so builders are made by GlideRequestManager.asType, which passes its Glide
   * instance, itself and the class the request transcodes to.
   */
  GlideRequestBuilder(Glide glide, RequestManager requestManager,
      Class<TranscodeType> transcodeClass) {
    super(glide, requestManager, transcodeClass);
  }

    /**
     * If getMutableOptions() already returns GlideRequestOptions, the setter is applied to that object. Otherwise
     * requestOptions is first wrapped into a new GlideRequestOptions via applyOptions. Both branches assign the
     * result to requestOptions and return this, so calls can be chained; the other option shortcuts below
     * follow the same pattern.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(
            Drawable drawable) {

        if (getMutableOptions() instanceof GlideRequestOptions) {

            requestOptions = ((GlideRequestOptions) getMutableOptions()).setPlaceholder(drawable);
        }else{
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setPlaceholder(drawable);
        }
        return this;
    }

  public GlideRequestBuilder<TranscodeType> placeholder(
      int placeholderResId) {

      if (getMutableOptions() instanceof GlideRequestOptions) {

          requestOptions = ((GlideRequestOptions) getMutableOptions()).setPlaceholderRes(placeholderResId);
      }else{
          requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setPlaceholderRes(placeholderResId);
      }
      return this;

  }

  /**
   * Sets the resource id shown when the load fails, using the same convert-then-set path as
   * placeholder.
   */
  public GlideRequestBuilder<TranscodeType> error(
      int resourceId) {

      if (getMutableOptions() instanceof GlideRequestOptions) {

          requestOptions = ((GlideRequestOptions) getMutableOptions()).setErrorRes(resourceId);
      }else{
          requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setErrorRes(resourceId);
      }
      return this;
  }

  /**
   * Width and height reach setOverride unchanged; this builder does no range check.
   */
  public GlideRequestBuilder<TranscodeType> override(
      int width,
      int height) {
      if (getMutableOptions() instanceof GlideRequestOptions) {

          requestOptions = ((GlideRequestOptions) getMutableOptions()).setOverride(width , height);
      }else{
          requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setOverride(width , height);
      }
      return this;
  }

  /**
   * The key becomes part of the options, so Glide's caches treat the same model with a different
   * key as a different request.
   */
  public GlideRequestBuilder<TranscodeType> signature(
      Key signature) {
      if (getMutableOptions() instanceof GlideRequestOptions) {

          requestOptions = ((GlideRequestOptions) getMutableOptions()).setSignature(signature);
      }else{
          requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setSignature(signature);
      }
      return this;
  }

  public GlideRequestBuilder<TranscodeType> dontTransform() {
      if (getMutableOptions() instanceof GlideRequestOptions) {

          requestOptions = ((GlideRequestOptions) getMutableOptions()).setDontTransform();
      }else{
          requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setDontTransform();
      }
      return this;
  }

  /**
   * GlideRequestOptions does not redeclare centerCrop, so this calls the inherited RequestOptions
   * method and its result is typed RequestOptions at compile time.
   */
  public GlideRequestBuilder<TranscodeType> centerCrop() {
      if (getMutableOptions() instanceof GlideRequestOptions) {

          requestOptions = ((GlideRequestOptions) getMutableOptions()).centerCrop();
      }else{
          requestOptions = new GlideRequestOptions().applyOptions(requestOptions).centerCrop();
      }
      return this;
  }

  /**
   * Each typed method below calls the matching superclass method and casts the result, which
   * relies on that method returning this same builder.
   */
  public GlideRequestBuilder<TranscodeType> applyRequestOptions(
      RequestOptions requestOptions) {
    return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
  }

  public GlideRequestBuilder<TranscodeType> setTransitionOptions(
      TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
  }

  public GlideRequestBuilder<TranscodeType> addListener(
      RequestListener<TranscodeType> requestListener) {
    return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
  }

  public GlideRequestBuilder<TranscodeType> loadObject(
      Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  public GlideRequestBuilder<TranscodeType> loadString(String path)
  {
      return (GlideRequestBuilder<TranscodeType>) super.load(path);
  }

  public GlideRequestBuilder<TranscodeType> cloneBuilder()
  {
      return (GlideRequestBuilder<TranscodeType>) super.clone();
  }


}
