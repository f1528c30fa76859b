/*
 * Stand-in for PictureSelector's OnItemClickListener. Here: the callback the app's photo grid calls
 * with the clicked cell and its position.
 */
package com.luck.picture.lib.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
