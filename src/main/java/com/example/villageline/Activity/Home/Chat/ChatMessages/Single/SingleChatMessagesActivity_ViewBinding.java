/*
 * Connects SingleChatMessagesActivity to its layout. Each constructor looks up the required views
 * by id and stores them in the activity's fields. It routes clicks on the delete, back and
 * relative2 views to Onclick through debouncing listeners. unbind reverses this once, clearing
 * fields and listeners; a second call throws IllegalStateException.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Single;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class SingleChatMessagesActivity_ViewBinding implements Unbinder {
	private SingleChatMessagesActivity target;

	/**
	 * Kept only so unbind can detach the click listeners; relative2 has no matching field in the
	 * activity.
	 */
	private View tvDeleteAllMessageView;
	private View imgReturnView;
	private View relative2View;

	/**
	 * Uses the window's decor view as the root, so ids are searched across the whole activity
	 * layout.
	 */
	public SingleChatMessagesActivity_ViewBinding(SingleChatMessagesActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public SingleChatMessagesActivity_ViewBinding(final SingleChatMessagesActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails when the id is not in the layout; the description string names
		// the field and method that needed it in the error.
		view = Utils.findRequiredView(source, R.id.tv_delete_all_message, "field 'tv_delete_all_message' and method 'Onclick'");
		target.tv_delete_all_message = Utils.castView(view, R.id.tv_delete_all_message, "field 'tv_delete_all_message'", TextView.class);
		tvDeleteAllMessageView = view;
		// The debouncing listener ignores a click that arrives while an earlier click is still
		// being dispatched; Onclick applies its own fast-click check on top.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.Onclick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
		target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
		imgReturnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.Onclick(v);
			}
		});
		target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
		target.img_head_portrait = Utils.findRequiredViewAsType(source, R.id.img_head_portrait, "field 'img_head_portrait'", ImageView.class);
		target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
		target.tv_village = Utils.findRequiredViewAsType(source, R.id.tv_village, "field 'tv_village'", TextView.class);
		target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
		view = Utils.findRequiredView(source, R.id.relative2, "method 'Onclick'");
		relative2View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.Onclick(v);
			}
		});
	}

	@Override
	public void unbind() {
		SingleChatMessagesActivity target = this.target;
		// target is nulled right after this check, so a repeated call fails here instead of
		// touching views that are already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_delete_all_message = null;
		target.img_return = null;
		target.tv_total_number = null;
		target.img_head_portrait = null;
		target.tv_name = null;
		target.tv_village = null;
		target.tv_label = null;

		tvDeleteAllMessageView.setOnClickListener(null);
		tvDeleteAllMessageView = null;
		imgReturnView.setOnClickListener(null);
		imgReturnView = null;
		relative2View.setOnClickListener(null);
		relative2View = null;
	}
}
