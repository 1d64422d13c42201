/*
 * Plain holder keeping one TextView, tags, so a looked-up view can be reused.
 */
package com.hh85.mamaquan.tools;

import android.widget.TextView;

public class MyViewHolder {

    public TextView tags;

}
