/*
 * Adds a long-press text menu to list adapters. A long click on a row view does three things: it
 * hides the soft keyboard, lazily creates one shared r instance and one shared ActionModeCallback,
 * and points the callback at the pressed view. 200 ms later it passes the view, the callback and a
 * vertically inset bounding rectangle to that r instance. The callback's first item copies the
 * pressed TextView's whole text to the clipboard. Its second item makes the text selectable,
 * selects all of it and starts the platform selection mode.
 */
package com.meizu.widget.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.RectF;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util2.Reflection;

import flyme.support.v7.widget.r;

public abstract class BaseSelectableAdapter extends BaseAdapter implements View.OnLongClickListener{
	private Context context;
	/**
	 * Created on the first long click and reused for every later one.
	 */
	private r popupWindow;
	/**
	 * Vertical inset in pixels, applied to the view's bounds only when the view is taller than
	 * twice this value.
	 */
	private static int vPadding = 10;
	/**
	 * One callback is shared by all rows, so each long click repoints it at the pressed view
	 * before the delayed call uses it.
	 */
	private ActionModeCallback callback;
	
	public BaseSelectableAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean onLongClick(final View view) {
		hideSoftInput(view);
		if(popupWindow == null){
			popupWindow = new r(this.context);
			popupWindow.setOutsideTouchable(true);
		}
		
		if(callback == null){
			callback = new ActionModeCallback(view);
		} else {
			callback.setView(view);
		}
		// The r calls run 200 ms after the long click, after the keyboard hide request has been
		// made.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.a(view, callback);
				RectF rectF = new RectF(0, 0, view.getWidth(), view.getHeight());
				// For example, a 50 px tall view gives 0..50, inset to 10..40; a 20 px view is not
				// taller than 20, so it keeps its full height.
				if(rectF.height() > vPadding * 2){
					rectF.inset(0, vPadding);
				}
				popupWindow.a(view, rectF);
			}
		}, 200);
		// Returning true consumes the long click, so no further click handling follows it.
		return true;
	}
	
	private void hideSoftInput(View view){
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputMethodManager != null){
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	private class ActionModeCallback implements ActionMode.Callback {
		private View view;
		
		public ActionModeCallback(View view) {
			this.view = view;
		}
		
		public void setView(View v) {
			this.view = v;
		}
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Item ids 1 and 2 are what onActionItemClicked dispatches on, so they must stay in
			// step with that method.
			menu.add(1, 1, 0, context.getString(R.string.h_));
			menu.add(2, 2, 0, context.getString(R.string.ha));
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// The cast requires the pressed view to be a TextView; MessageAdapter only registers
			// its TextViews as long-click targets.
			TextView textView = (TextView)view;
			if(item.getItemId() == 1){
				String text = textView.getText().toString();
				final android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("", text));
			} else if(item.getItemId() == 2) {
				// The 250 ms delay runs the selection after the popup.dismiss() call below has
				// already happened.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!textView.isFocusable())
					        textView.setFocusable(true);
					    if (!textView.isFocusableInTouchMode())
					        textView.setFocusableInTouchMode(true);
					    if (!(textView.getMovementMethod() instanceof ArrowKeyMovementMethod))
					        textView.setMovementMethod(ArrowKeyMovementMethod .getInstance());
					    // The whole text is selected first, so selection mode starts on the full
					    // range.
					    Selection.selectAll((Spannable)textView.getText());
					    startSelectionMode(textView);
					}
				}, 250);
			}
			// Dismissal happens for every item id, including ids other than 1 and 2.
			popupWindow.dismiss();
			return true;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
		
		// TextView's selection action mode is hidden, so it is started by reflection
		public boolean startSelectionMode(TextView view) {
		    try {
		        Boolean result = 
		            (Boolean) Reflection.invokeMethod
		            (view, "startSelectionActionMode", null, null);
		        // On any exception the stack trace is printed and false is returned instead.
		        return result;
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    return false;
		} 
	}
}
