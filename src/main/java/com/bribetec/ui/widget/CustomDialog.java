/*
 * Builds a themed dialog whose whole layout is inflated once in the constructor and installed in
 * onCreate. The chainable setters then switch sections of that one view tree on or off and fill
 * them in. Buttons, message, title, a custom content area, a percent bar and two loading styles
 * share the tree, so a later setter can hide what an earlier one showed. The two progress setters
 * hide the other sections. The two button setters call showView, which draws a divider and paired
 * backgrounds only when both buttons are visible.
 */
package com.bribetec.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetec.R;

public class CustomDialog extends Dialog {

	private View _view, line_view, line_t_view, line_b_view;

	private Context mContext = null;

	private LinearLayout viewGroup, btnGroup, loadGroupVertical;

	private RelativeLayout loadGroup, percentGroup;

	private TextView title, message, tv_cancel, tv_close, tv_ok, loading, percent,Verticalloading;

	private ProgressBar progressBar;


	/**
	 * Only this constructor stores mContext, and setItems inflates with mContext, so setItems
	 * needs a dialog built through this constructor.
	 */
	public CustomDialog(Context context) {
		this(context, R.style.dialog);
		mContext = context;
	}
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);

		// The view is inflated with no parent and becomes the content view in onCreate, so all the
		// lookups below work before the dialog is shown.
		_view = LayoutInflater.from(context).inflate(R.layout.view_dialog, null);

		line_view = _view.findViewById(R.id.dialog_line);
		line_t_view = _view.findViewById(R.id.line_top);
		line_b_view = _view.findViewById(R.id.line_buttom);
		title = (TextView) _view.findViewById(R.id.title);
		message = (TextView) _view.findViewById(R.id.message);
		tv_cancel = (TextView) _view.findViewById(R.id.tv_cancel);
		tv_ok = (TextView) _view.findViewById(R.id.tv_ok);
		loading = (TextView) _view.findViewById(R.id.tv_loading);
		percent = (TextView) _view.findViewById(R.id.tv_percent);

		viewGroup = (LinearLayout) _view.findViewById(R.id.group_dialog);
		loadGroup = (RelativeLayout) _view.findViewById(R.id.group_loading);
		btnGroup = (LinearLayout) _view.findViewById(R.id.group_button);
		percentGroup = (RelativeLayout) _view.findViewById(R.id.group_percent);

		progressBar = (ProgressBar) _view.findViewById(R.id.pb_percent);
		loadGroupVertical = (LinearLayout) _view.findViewById(R.id.group_vertical_loading);
		Verticalloading = (TextView) _view.findViewById(R.id.tv_vertical_loading);
	}

	/**
	 * Runs after either button is made visible. With both showing, the divider appears and each
	 * button gets its side background; otherwise the divider is hidden.
	 */
	private void showView() {
		if (tv_cancel.getVisibility() == View.VISIBLE && tv_ok.getVisibility() == View.VISIBLE) {
			line_view.setVisibility(View.VISIBLE);

			tv_cancel.setBackgroundResource(R.drawable.btn_right_bg);
			tv_ok.setBackgroundResource(R.drawable.btn_left_bg);

		} else {
			line_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the button group and returns tv_ok with new text, leaving its click listener as it was
	 * so the caller can attach one.
	 */
	public TextView getClose(String text) {
		btnGroup.setVisibility(View.VISIBLE);

		tv_ok.setText(text);
		tv_ok.setVisibility(View.VISIBLE);

		return tv_ok;
	}

	public void hideGroupPercent() {
		percentGroup.setVisibility(View.GONE);
	}

	public CustomDialog hideTitleLayout() {
		this.title.setVisibility(View.GONE);
		line_t_view.setVisibility(View.GONE);
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_view);

		// Only dismissal by touching outside the dialog is turned off here.
		setCanceledOnTouchOutside(false);
	}

	public CustomDialog setEnableButton(boolean enable) {
		tv_ok.setEnabled(enable);
		tv_cancel.setEnabled(enable);
		return this;
	}

	/**
	 * Each row gets its position as its view id and the dialog as its tag, so one shared listener
	 * can tell which row was tapped through getId and reach the dialog through getTag. The last
	 * row hides its top line. For three items the ids are 0, 1 and 2, and only row 2 loses its
	 * line.
	 */
	public CustomDialog setItems(CharSequence[] items, android.view.View.OnClickListener listener) {
		// 1.加载布局文件
		View item_View = LayoutInflater.from(mContext).inflate(R.layout.item_order, null);
		//2.向布局文件添加子View
		LinearLayout linItem = (LinearLayout) item_View.findViewById(R.id.item_lin);
		for (int i = 0; i < items.length; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog, null);
			TextView tv = (TextView) view.findViewById(R.id.item_button);
			tv.setText(items[i]);
			//在给子View设置属性
			view.setId(i);
			if(i==items.length-1){
				view.findViewById(R.id.line_top).setVisibility(View.GONE);
			}
			linItem.addView(view);
			view.setTag(this);
			view.setOnClickListener(listener);
		}
		//3.把父布局的View 加载到Dialog中
		setView(item_View);
		return this;
	}

	public CustomDialog setMessage(CharSequence text) {
		message.setVisibility(View.VISIBLE);
		message.setText(text);
		return this;
	}

	public CustomDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText(text);
		// The tag carries the dialog, so both the default listener and any caller listener can
		// dismiss it from the clicked view.
		tv_cancel.setTag(this);
		// With no listener given, a tap just dismisses the dialog.
		if (listener == null) {
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CustomDialog) tv_cancel.getTag()).dismiss();
				}
			});
		} else {
			tv_cancel.setOnClickListener(listener);
		}

		showView();
		return this;
	}

	public CustomDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setText(text);
		tv_ok.setOnClickListener(listener);
		// The listener is passed straight through, so a null here gives no default dismiss as on
		// the negative side.
		tv_ok.setTag(this);
		showView();
		return this;
	}

	public CustomDialog setProgressBar(int progress) {
		percentGroup.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress);
		return this;
	}

	/**
	 * Turns the dialog into a plain loading box: the loading group is shown and every other
	 * section and divider is hidden.
	 */
	public CustomDialog setProgressDialog(CharSequence text) {
		loading.setText(text);
		loadGroup.setVisibility(View.VISIBLE);

		title.setVisibility(View.GONE);
		line_view.setVisibility(View.GONE);
		line_t_view.setVisibility(View.GONE);
		btnGroup.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		percentGroup.setVisibility(View.GONE);
		line_b_view.setVisibility(View.GONE);
		return this;
	}

	/**
	 * 设置是否显示按钮组
	 */
	public CustomDialog setShowButton(int val) {
		// val is a View visibility constant such as View.VISIBLE or View.GONE.
		btnGroup.setVisibility(val);
		return this;
	}

	/**
	 * 设置是否显示标题
	 */
	public CustomDialog setShowTitle(int val) {
		title.setVisibility(val);
		line_t_view.setVisibility(val);
		return this;
	}

	public CustomDialog setTextViewPercent(int percent) {
		// Only the label changes here, while setProgressBar moves the bar, so callers update both.
		// For example, 42 gives the text 42%.
		this.percent.setText(percent + "%");
		percentGroup.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialog setTitles(CharSequence text) {
		title.setText(text);
		return this;
	}

	public CustomDialog setVerticalMessage(CharSequence text){
		Verticalloading.setVisibility(View.VISIBLE);
		Verticalloading.setText(text);
		return this;
	}

	/**
	 * Vertical form of setProgressDialog: it also hides the horizontal loading group and shows
	 * only the vertical one.
	 */
	public CustomDialog setVerticalProgressDial(CharSequence text){
		loadGroup.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		line_view.setVisibility(View.GONE);
		line_t_view.setVisibility(View.GONE);
		btnGroup.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		percentGroup.setVisibility(View.GONE);
		line_b_view.setVisibility(View.GONE);
		loadGroupVertical.setVisibility(View.VISIBLE);
		Verticalloading.setText(text);
		return this;
	}
	/**
	 * Appends to the content group rather than replacing it, so each call adds another child. It
	 * also hides the message and percent sections.
	 */
	public CustomDialog setView(View view) {
		message.setVisibility(View.GONE);
		percentGroup.setVisibility(View.GONE);
		viewGroup.addView(view);
		return this;
	}

	public CustomDialog setTitles(CharSequence title_text, int gravity) {
		title.setText(title_text);
		title.setGravity(gravity);
		return this;
	}

}
