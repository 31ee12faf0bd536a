/*
 * Stand-in for the CommonTitleBar widget library, which no registry here serves: a plain title
 * bar with a left button (action 2), a centre title and a right image button (action 4) whose
 * icon is the android:src given in the layout.
 */
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonTitleBar extends LinearLayout {
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_BUTTON = 4;

    private final TextView centerTextView;
    private final ImageButton rightImageButton;
    private OnTitleBarListener listener;

    /**
     * This stub reads only android:src from the layout and ignores the library's own title bar
     * attributes, such as centre text and left and right types, which the library applies.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        Button left = new Button(context);
        left.setText("返回");
        centerTextView = new TextView(context);
        centerTextView.setGravity(Gravity.CENTER);
        rightImageButton = new ImageButton(context);
        rightImageButton.setImageResource(attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "src", 0));
        addView(left);
        addView(centerTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightImageButton);
        left.setOnClickListener(clickReporting(ACTION_LEFT_BUTTON));
        rightImageButton.setOnClickListener(clickReporting(ACTION_RIGHT_BUTTON));
    }

    private OnClickListener clickReporting(final int action) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(v, action, null);
                }
            }
        };
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }
}
