/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has focus and
 * holds text; tapping the icon empties the field. The focus and text listeners toggle the icon,
 * and onTouchEvent hit-tests taps against it.
 */
package com.lanlalor.flzc.sale.viewbase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanlalor.flzc.R;

/**
 * 带有清除内容功能的EditText
 */
public class ClearEditText extends EditText implements
		TextWatcher, View.OnFocusChangeListener {
	private Drawable clearDrawable;
	private boolean hasFocus;
	
	public ClearEditText(Context context) {
		this(context, null);
	}
	
	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	
	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearDrawable();
	}
	
	private void initClearDrawable() {
		// A right drawable set in the layout takes precedence over the default delete icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.icon_login_delete);
		}
		// Bounds must be set here because setCompoundDrawables draws with the drawable's existing
		// bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int)event.getX();
			// Horizontal hit test over the drawable's column: with width 400, total right padding
			// 60 and plain right padding 10, x must lie between 340 and 390.
			boolean isInner = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
			int drawableHeight = clearDrawable.getBounds().height();
			int y = (int) event.getY();
			// The icon is vertically centred, so its top is half of the leftover height.
			int top = (getHeight() - drawableHeight) / 2;
			boolean isInnerHeight = (y > top) && (y < (top + drawableHeight));
			if(isInner && isInnerHeight) {
				setText("");
			}
		}
		// The event still goes to EditText, so the cursor and focus handling work as usual.
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if(hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}
	
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		// The left, top and bottom drawables are kept; only the right slot changes.
		setCompoundDrawables(getCompoundDrawables()[0], 
				getCompoundDrawables()[1], 
				right, 
				getCompoundDrawables()[3]);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Text set while unfocused never shows the icon.
		if(hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}
	
	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override public void afterTextChanged(Editable s) {}
	
	
	
}
