package com.evneza.photo.video.hider2019;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances and keeps
 * its default options as {@link GlideRequestOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequestManager
    extends RequestManager {

    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    /**
     * Untyped loads are routed to loadDrawable, so load(Object) yields a Drawable builder.
     */
    @Override
    public GlideRequestBuilder<android.graphics.drawable.Drawable> load(Object model) {
        return loadDrawable(model);
    }

    public GlideRequestManager(Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode) {
    super(glide, lifecycle, treeNode);
  }

  /**
   * The caller's object is passed on unchanged only when it is already GlideRequestOptions. Any
   * other options type is first wrapped into a new instance.
   */
  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    if (requestOptions instanceof GlideRequestOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      // Wrap other options so they are stored as GlideRequestOptions.
      super.setRequestOptions(new GlideRequestOptions().applyOptions(requestOptions));
    }
  }

  /**
   * @return RequestBuilder for the requested resource type.
   */
  public <ResourceType> GlideRequestBuilder<ResourceType> asType(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(glide, this, resourceClass);
  }

  /**
   * @return RequestBuilder for {@link android.graphics.Bitmap}.
   */
  @Override
  public GlideRequestBuilder<android.graphics.Bitmap> asBitmap() {
    // Unlike asType, which constructs the builder directly, asBitmap and asDrawable cast super's
    // result. They throw ClassCastException unless super produces GlideRequestBuilder instances.
    return (GlideRequestBuilder<android.graphics.Bitmap>)
        super.asBitmap();
  }

  /**
   * @return RequestBuilder for {@link android.graphics.drawable.Drawable}.
   */
  @Override
  public GlideRequestBuilder<android.graphics.drawable.Drawable> asDrawable() {
    return (GlideRequestBuilder<android.graphics.drawable.Drawable>)
        super.asDrawable();
  }

  /**
   * @return RequestBuilder for {@link android.graphics.drawable.Drawable}.
   */
  public GlideRequestBuilder<android.graphics.drawable.Drawable> loadDrawable(
      Object model) {
    return (GlideRequestBuilder<android.graphics.drawable.Drawable>) super.load(model);
  }


}
