/*
 * Holds one text view and one image view for a list row.
 */
package com.jaltafen.yzdj.passenger.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView textView;
	ImageView imageView;
}
