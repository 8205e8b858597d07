/*
 * Stand-in for the context-menu library (com.yalantis.contextmenu.lib), which no registry here
 * serves. It holds only the members that ActividadMenu calls and is compiled with the app.
 */
package com.yalantis.contextmenu.lib;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

/**
 * Shows each entry's icon and title in a column just below the action bar. A click or long
 * click reports the entry's position to its listener and closes the menu.
 */
public class ContextMenuDialogFragment extends DialogFragment {

    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    private MenuParams menuParams;
    private OnMenuItemClickListener itemClickListener;
    private OnMenuItemLongClickListener itemLongClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.menuParams = menuParams;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Builds a plain dialog that shows every entry at once. The library's menu animates its
     * entries in and out instead.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menuParams.menuObjects.size(); i++) {
            MenuObject object = menuParams.menuObjects.get(i);
            if (i > 0) {
                View divider = new View(getActivity());
                divider.setBackgroundColor(object.dividerColor);
                column.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
            column.addView(row(object, i));
        }
        dialog.setContentView(column);
        dialog.setCanceledOnTouchOutside(menuParams.closableOutside);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.TOP | Gravity.END;
        attributes.y = menuParams.actionBarSize;
        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    private View row(MenuObject object, final int position) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(16, 16, 16, 16);
        row.setBackgroundColor(object.bgColor);
        ImageView icon = new ImageView(getActivity());
        if (object.bitmap != null) {
            icon.setImageBitmap(object.bitmap);
        } else if (object.drawable != null) {
            icon.setImageDrawable(object.drawable);
        } else {
            icon.setImageResource(object.resource);
        }
        row.addView(icon);
        TextView title = new TextView(getActivity());
        title.setText(object.title);
        title.setTextColor(Color.BLACK);
        title.setPadding(16, 0, 0, 0);
        row.addView(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(v, position);
                }
                dismiss();
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onMenuItemLongClick(v, position);
                }
                dismiss();
                return true;
            }
        });
        return row;
    }
}
