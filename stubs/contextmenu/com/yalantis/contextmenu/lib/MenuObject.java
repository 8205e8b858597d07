/*
 * Stand-in for the context-menu library (com.yalantis.contextmenu.lib), which no registry here
 * serves. It holds only the members that ActividadMenu calls and is compiled with the app.
 */
package com.yalantis.contextmenu.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** One entry of the menu: a title, an icon given in one of three forms, and its colours. */
public class MenuObject {
    final String title;
    int resource;
    Bitmap bitmap;
    Drawable drawable;
    int bgColor;
    int dividerColor;

    public MenuObject(String title) {
        this.title = title;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }
}
