/*
 * Builds placeholder views from common_empty_view that show an icon above a message, optionally
 * with a button. Every path goes through inflateEmptyView, which stores a holder for the note text
 * and the button as the root's tag. The string-resource overloads resolve their text and delegate
 * to the String overloads. The button variant first builds the plain view with its button hidden,
 * then shows and sets up that button. Each call returns a new view that is not attached to any
 * parent.
 */
package com.bratarel.life.ui.common;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.R;

public class EmptyViewFactory {
	public static View createEmptyView(Context context, @DrawableRes int iconRes, @StringRes int messageRes) {
		return createEmptyView(context, iconRes, context.getString(messageRes));
	}

	public static View createEmptyView(Context context, @DrawableRes int iconRes, String message) {
		View rootView = inflateEmptyView(context);
		EmptyViewHolder viewHolder = (EmptyViewHolder) rootView.getTag();
		// The drawable goes in the top slot, so the icon sits above the text; 0 leaves the other
		// three sides empty.
		viewHolder.noteText.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		viewHolder.noteText.setText(message);
		// Hidden by default so plain empty views show no button; createEmptyViewWithButton depends
		// on this and turns it back on.
		viewHolder.mainButton.setVisibility(View.GONE);
		return rootView;
	}

	public static View createEmptyViewWithButton(Context context,
	                                             @DrawableRes int iconRes,
	                                             @StringRes int messageRes,
	                                             @StringRes int buttonRes,
	                                             View.OnClickListener listener) {
		return createEmptyViewWithButton(context, iconRes,
				context.getString(messageRes),
				context.getString(buttonRes),
				listener);
	}

	public static View createEmptyViewWithButton(Context context,
	                                             @DrawableRes int iconRes,
	                                             String message,
	                                             String buttonText,
	                                             View.OnClickListener listener) {
		View rootView = createEmptyView(context, iconRes, message);
		EmptyViewHolder viewHolder = (EmptyViewHolder) rootView.getTag();
		viewHolder.mainButton.setVisibility(View.VISIBLE);
		viewHolder.mainButton.setText(buttonText);
		viewHolder.mainButton.setOnClickListener(listener);
		return rootView;
	}

	private static View inflateEmptyView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With no parent given, the root's own layout attributes are not applied; the container
		// the caller adds it to decides its size.
		View view = inflater.inflate(R.layout.common_empty_view, null);
		EmptyViewHolder viewHolder = new EmptyViewHolder();
		viewHolder.noteText = (TextView) view.findViewById(R.id.empty_text_note);
		viewHolder.mainButton = (TextView) view.findViewById(R.id.empty_main_button);
		// The holder is kept as the tag so later steps reach the children without searching again;
		// replacing the tag would make the casts in the create methods fail.
		view.setTag(viewHolder);
		return view;
	}

	static final class EmptyViewHolder {
		TextView noteText;
		TextView mainButton;
	}
}
