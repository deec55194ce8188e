package com.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SkinTintUtils {
    /** A tinted copy of the drawable, leaving the shared one as it is; null for no drawable. */
    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        if (drawable == null) return null;
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable(context.getResources()).mutate() : drawable.mutate();
        copy.setTint(color);
        return copy;
    }
}
