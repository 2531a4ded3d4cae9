/*
 * Callback that reports the position of a clicked item.
 */
package com.example.viewrecordcamerarstp;

public interface OnItemClickListener {
    void onItemClick(int position);
}
