package com.evneza.photo.video.hider2019;

import com.a.a.e_2;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances and keeps
 * its default options as {@link GlideRequestOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequestManager
    extends com.a.a.l {

    @Override
    public com.a.a.k a(Class resourceClass) {
        return asType(resourceClass);
    }

    /**
     * Untyped loads are routed to loadDrawable, so a(Object) yields a Drawable builder.
     */
    @Override
    public com.a.a.k a(Object model) {
        return loadDrawable(model);
    }

    @Override
    public com.a.a.k f() {
        return asBitmap();
    }

    @Override
    public com.a.a.k g() {
        return asDrawable();
    }

    public GlideRequestManager(e_2 glide,
      com.a.a.d.h lifecycle,
      com.a.a.d.m treeNode) {
    super(glide, lifecycle, treeNode);
  }

  /**
   * The caller's object is passed on unchanged only when it is already GlideRequestOptions. Any
   * other options type is first wrapped into a new instance.
   */
  @Override
  protected void a(com.a.a.g.d requestOptions) {
    if (requestOptions instanceof GlideRequestOptions) {
      super.a(requestOptions);
    } else {
      // Wrap other options so they are stored as GlideRequestOptions.
      super.a(new GlideRequestOptions().applyOptions(requestOptions));
    }
  }

  /**
   * @return RequestBuilder for the requested resource type.
   */
  public <ResourceType> GlideRequestBuilder<ResourceType> asType(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(a, this, resourceClass);
  }

  /**
   * @return RequestBuilder for {@link android.graphics.Bitmap}.
   */
  public GlideRequestBuilder<android.graphics.Bitmap> asBitmap() {
    // Unlike asType, which constructs the builder directly, asBitmap and asDrawable cast super's
    // result. They throw ClassCastException unless super produces GlideRequestBuilder instances.
    return (GlideRequestBuilder<android.graphics.Bitmap>)
        super.f();
  }

  /**
   * @return RequestBuilder for {@link android.graphics.drawable.Drawable}.
   */
  public GlideRequestBuilder<android.graphics.drawable.Drawable> asDrawable() {
    return (GlideRequestBuilder<android.graphics.drawable.Drawable>)
        super.g();
  }

  /**
   * @return RequestBuilder for {@link android.graphics.drawable.Drawable}.
   */
  public GlideRequestBuilder<android.graphics.drawable.Drawable> loadDrawable(
      Object model) {
    return (GlideRequestBuilder<android.graphics.drawable.Drawable>) super.a(model);
  }


}
