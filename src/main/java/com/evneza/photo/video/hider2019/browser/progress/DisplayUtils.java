package com.evneza.photo.video.hider2019.browser.progress;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

public class DisplayUtils {
    public static final float density = Resources.getSystem()
            .getDisplayMetrics().density;
    public static final float scaledDensity = Resources.getSystem()
            .getDisplayMetrics().scaledDensity;

    /**
     * Adds half a pixel before truncating, so positive values round half up; the first branch
     * mirrors that for negative values.
     */
    public static int dpToPx(float fDp) {
        if (fDp < 0) {
            return (-1 * (int) (-fDp * density + 0.5f));
        }
        return (int) (fDp * density + 0.5f);
    }

    public static int pxToDp(int px) {
        if (px < 0) {
            return (-1 * (int) (-1 * px / density + 0.5f));
        }
        return (int) (px / density + 0.5f);
    }

    /**
     * View.setLayerType exists only from API 11.
     */
    public static void setSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= 11)
            LayerTypeSetter.setLayerType(view, View.LAYER_TYPE_SOFTWARE, null);
    }

    private static class LayerTypeSetter {
        public static void setLayerType(View view, int layerType, Paint paint) {
            view.setLayerType(layerType, paint);
        }
    }
}
