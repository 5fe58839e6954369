/*
 * A LinearLayout that shows one string resource twice, as a Tibetan (bo) and a Chinese (zh)
 * rendering, in two child TextViews inflated from merge_textview. The constructor applies the XML
 * attributes for text id, pixel size and colour. The setters then change both children together,
 * and setText looks up each language through ResourcesHelper.
 */
package com.garvanex.translate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BilingualTextView extends LinearLayout {

    private TextView text_bo, text_zh;

    public BilingualTextView(Context context) {
        this(context, null);
    }

    public BilingualTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BilingualTextView,
                0, 0);

        // A resource id of 0 means the attribute was absent, so no text is set below; a size of 0
        // likewise keeps the sizes from the layout.
        int text_res = a.getResourceId(R.styleable.BilingualTextView_TextId, 0);
        int text_size = a.getDimensionPixelSize(R.styleable.BilingualTextView_TextSizeBk, 0);
        int color = a.getColor(R.styleable.BilingualTextView_TextColorBk, Color.BLACK);
        a.recycle();


        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.merge_textview, this, true);
        // Relies on merge_textview placing the bo view first and the zh view second.
        text_bo = (TextView)getChildAt(0);
        text_zh = (TextView)getChildAt(1);

        if(text_res != 0){
            text_bo.setText(ResourcesHelper.getString(context, text_res, "bo"));
            text_zh.setText(ResourcesHelper.getString(context, text_res, "zh"));
        }

        if(text_size > 0) {
            text_bo.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
            text_zh.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        }

        // Colour is always applied, falling back to black when the attribute is missing.
        text_bo.setTextColor(color);
        text_zh.setTextColor(color);
    }

    /**
     * Unlike the constructor's pixel sizes, TextView.setTextSize(float) takes scaled sp units, so
     * 16.0f means 16sp.
     */
    public void setTextSize(float size)
    {
        text_bo.setTextSize(size);
        text_zh.setTextSize(size);
    }

    public void setText(int id)
    {
        text_bo.setText(ResourcesHelper.getString(getContext(), id, "bo"));
        text_zh.setText(ResourcesHelper.getString(getContext(), id, "zh"));
    }

    public void setTextColor(int color)
    {
        text_bo.setTextColor(color);
        text_zh.setTextColor(color);
    }
}
