/*
 * Builds a compound view of one label and one image inside a LinearLayout, configured from XML
 * attributes. The constructor reads each attribute that is actually set. It applies text, image,
 * color, size and padding to the child views and remembers the order value. It then adds the two
 * children in the sequence that value selects, so the order value alone decides both orientation
 * and which child comes first.
 */
package com.braneren.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneren.R;

public class TextImageView extends LinearLayout {
    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageView);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        // Default padding, replaced on all sides when the padding attribute is set.
        textView.setPadding(10, 10, 10, 10);
        int order = 0;
        // Iterating up to getIndexCount() visits only the attributes present in the XML, so unset
        // ones keep the defaults above.
        for (int i = 0; i < a.getIndexCount(); i++) {
            switch (a.getIndex(i)) {
                case R.styleable.TextImageView_text:
                    int resourceId = a.getResourceId(R.styleable.TextImageView_text, 0);
                    // A reference is resolved through the resources; otherwise the raw string
                    // value is used.
                    textView.setText(resourceId > 0 ? a.getResources().getText(resourceId) : a.getString(R.styleable.TextImageView_text));
                    break;
                case R.styleable.TextImageView_image:
                    int resource = a.getResourceId(R.styleable.TextImageView_image, 0);
                    // The fallback applies only when the attribute is set but is not a resource;
                    // without the attribute the image stays empty.
                    imageView.setImageResource(resource > 0 ? resource : R.drawable.map);
                    break;
                case R.styleable.TextImageView_order:
                    order = a.getInt(R.styleable.TextImageView_order, 0);
                    Log.e("resourceId", order + "");
                    if (order == 2 || order == 3) {
                        setOrientation(LinearLayout.HORIZONTAL);
                    }
                    break;
                case R.styleable.TextImageView_textcolor:
                    int color = a.getInt(R.styleable.TextImageView_textcolor, 0);
                    // Read as a plain integer; an opaque color has its top bit set and is negative.
                    // Only zero falls back to black.
                    textView.setTextColor(color != 0 ? color : Color.BLACK);
                    break;
                case R.styleable.TextImageView_textsize:
                    int size = a.getInt(R.styleable.TextImageView_textsize, 0);
                    // Any value of zero or below falls back to 10.
                    textView.setTextSize(size > 0 ? size : 10);
                    break;
                case R.styleable.TextImageView_padding:
                    int padding = a.getInt(R.styleable.TextImageView_padding, 0);
                    textView.setPadding(padding, padding, padding, padding);
                    break;
            }
        }
        a.recycle();
        setGravity(Gravity.CENTER);
        LayoutParams textviewParams;
        // Order 0 stays vertical with the text above the image; order 2 is horizontal with the
        // text left of the image. Any other value, such as 1 or 3, puts the image first, with the
        // text filling the width.
        if (order == 0 || order == 2) {
            textviewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textviewParams);
            addView(textView);
            addView(imageView);
        } else {
            textviewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textviewParams);
            addView(imageView);
            addView(textView);
        }
    }
}
