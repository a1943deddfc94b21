package com.evneza.photo.video.hider2019;

/**
 * Declares no overrides, so all behaviour comes from the superclass.
 */
public final class GlideAppModule extends com.a.a.e.a_2 {
}
