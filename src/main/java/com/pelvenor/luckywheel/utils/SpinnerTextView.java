/*
 * A TextView that acts as a picker: it shows its hint until an item is chosen. A click opens an
 * AlertDialog titled with the hint and listing the items. Picking one stores its index, shows its
 * text and notifies the listener. setSelection changes the choice in code without notifying the
 * listener.
 */
package com.pelvenor.luckywheel.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvenor.luckywheel.R;

public class SpinnerTextView extends AppCompatTextView implements View.OnClickListener {

    private String hint;
    private CharSequence[] items;
    /**
     * -1 means nothing is selected. setSelection can store any int here, including one past the
     * end of items.
     */
    private int selectedIndex;
    private OnItemSelectedListener listener;

    public SpinnerTextView(Context context) {
        super(context);
        init(null);
    }

    public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The hint is read from android:hint and the items from android:entries. Without them the hint
     * is empty and there are no items.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The attribute values are copied out before recycle returns the TypedArray, because
            // it must not be read after recycling.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SpinnerTextView);
            hint = a.getString(R.styleable.SpinnerTextView_android_hint);
            items = a.getTextArray(R.styleable.SpinnerTextView_android_entries);
            a.recycle();
        }
        selectedIndex = -1;
        if (hint == null) {
            hint = "";
        }
        if (items == null) {
            items = new CharSequence[0];
        }
        setText(hint);

        setOnClickListener(this);
    }

    public String getSelectedItem() {
        // Out-of-range indexes give null. For example, with three items both -1 and 5 return null,
        // while 2 returns the third item's text.
        return (selectedIndex >= 0 && selectedIndex < items.length) ? items[selectedIndex].toString() : null;
    }

    public int getSelectedItemPosition() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle(hint)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped row in items, so it is always a
                        // valid index.
                        selectedIndex = which;
                        setText(items[selectedIndex]);

                        if (listener != null) {
                            listener.onItemSelected(which);
                        }
                    }
                })
                .create().show();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A position at or past items.length is still stored, but the text keeps its old value and
     * getSelectedItem then returns null. The listener is not called for any position.
     */
    public void setSelection(int position) {
        this.selectedIndex = position;
        if (position < 0) {
            setText(hint);
        } else if (position < items.length) {
            setText(items[position]);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
