/*
 * Gives Glide's RequestManagerRetriever request managers of the app's GlideRequestManager type,
 * built from the same Glide, lifecycle and tree node the retriever passes in.
 */
package com.bumptech.glide;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.evneza.photo.video.hider2019.GlideRequestManager;

/**
 * Makes every request manager Glide hands out a GlideRequestManager, as GlideApp.with expects.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
    return new GlideRequestManager(glide, lifecycle, treeNode);
  }
}
