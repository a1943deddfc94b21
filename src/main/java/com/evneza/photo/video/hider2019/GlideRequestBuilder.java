package com.evneza.photo.video.hider2019;

import android.graphics.drawable.Drawable;

import com.a.a.e_2;

/**
 * Request builder whose option shortcuts work on {@link GlideRequestOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequestBuilder<TranscodeType>
    extends com.a.a.k<TranscodeType> {

    @Override
    public com.a.a.k a(final com.a.a.m transitionOptions) {
        return setTransitionOptions(transitionOptions);
    }

    @Override
    public com.a.a.k a(Object model) {
        return loadObject(model);
    }

    @Override
    public Object clone() {
        return cloneBuilder();
    }

    @Override
    public com.a.a.k a(final com.a.a.g.d requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @Override
    public com.a.a.k a(final com.a.a.g.c targetListener) {
        return addListener(targetListener);
    }

    /**
     * b() and clone() both go through cloneBuilder, so they copy the builder the same way.
     */
    @Override
    public com.a.a.k b() {
        return cloneBuilder();
    }

    /**
     * A String argument binds here rather than to a(Object) because this overload is more
     * specific. Both end in a super.a call.
     */
    @Override
    public com.a.a.k a(String path) {
        return loadString(path);
    }

  /**
   * Package-private, so code outside this package obtains builders through GlideRequestManager.
   */
  GlideRequestBuilder(e_2 glide, com.a.a.l requestManager,
      Class<TranscodeType> transcodeClass) {
    super(glide, requestManager, transcodeClass);
  }

    /**
     * If a() already returns GlideRequestOptions, the setter is applied to that object. Otherwise
     * b is first wrapped into a new GlideRequestOptions via applyOptions. Both branches assign the
     * result to b and return this, so calls can be chained; the other option shortcuts below
     * follow the same pattern.
     */
    public GlideRequestBuilder<TranscodeType> setPlaceholder(
            Drawable drawable) {

        if (a() instanceof GlideRequestOptions) {

            b = ((GlideRequestOptions) a()).setPlaceholder(drawable);
        }else{
            b = new GlideRequestOptions().applyOptions(b).setPlaceholder(drawable);
        }
        return this;
    }

  public GlideRequestBuilder<TranscodeType> setPlaceholderRes(
      int placeholderResId) {

      if (a() instanceof GlideRequestOptions) {

          b = ((GlideRequestOptions) a()).setPlaceholderRes(placeholderResId);
      }else{
          b = new GlideRequestOptions().applyOptions(b).setPlaceholderRes(placeholderResId);
      }
      return this;

  }

  public GlideRequestBuilder<TranscodeType> setErrorRes(
      int resourceId) {

      if (a() instanceof GlideRequestOptions) {

          b = ((GlideRequestOptions) a()).setErrorRes(resourceId);
      }else{
          b = new GlideRequestOptions().applyOptions(b).setErrorRes(resourceId);
      }
      return this;
  }

  public GlideRequestBuilder<TranscodeType> setOverride(
      int width,
      int height) {
      if (a() instanceof GlideRequestOptions) {

          b = ((GlideRequestOptions) a()).setOverride(width , height);
      }else{
          b = new GlideRequestOptions().applyOptions(b).setOverride(width , height);
      }
      return this;
  }

  public GlideRequestBuilder<TranscodeType> setSignature(
      com.a.a.c.h signature) {
      if (a() instanceof GlideRequestOptions) {

          b = ((GlideRequestOptions) a()).setSignature(signature);
      }else{
          b = new GlideRequestOptions().applyOptions(b).setSignature(signature);
      }
      return this;
  }

  public GlideRequestBuilder<TranscodeType> dontTransition() {
      if (a() instanceof GlideRequestOptions) {

          b = ((GlideRequestOptions) a()).dontTransition();
      }else{
          b = new GlideRequestOptions().applyOptions(b).dontTransition();
      }
      return this;
  }

  /**
   * Like the other typed wrappers, this casts super's result and throws ClassCastException if the
   * returned builder is not a GlideRequestBuilder.
   */
  public GlideRequestBuilder<TranscodeType> applyRequestOptions(
      com.a.a.g.d requestOptions) {
    return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
  }

  public GlideRequestBuilder<TranscodeType> setTransitionOptions(
      com.a.a.m<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
  }

  public GlideRequestBuilder<TranscodeType> addListener(
      com.a.a.g.c<TranscodeType> requestListener) {
    return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
  }

  public GlideRequestBuilder<TranscodeType> loadObject(
      Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.a(model);
  }

  public GlideRequestBuilder<TranscodeType> loadString(String path)
  {
      return (GlideRequestBuilder<TranscodeType>) super.a(path);
  }

  public GlideRequestBuilder<TranscodeType> cloneBuilder()
  {
      return (GlideRequestBuilder<TranscodeType>) super.b();
  }


}
