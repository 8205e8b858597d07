/*
 * Stand-in for the context-menu library (com.yalantis.contextmenu.lib), which no registry here
 * serves. It holds only the members that ActividadMenu calls and is compiled with the app.
 */
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
