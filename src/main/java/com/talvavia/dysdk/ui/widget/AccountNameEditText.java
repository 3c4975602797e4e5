/*
 * An EditText that rewrites its own content after every edit, passing the text through
 * TextFilter.filter and moving the cursor to the end. The widget also requests focus while it is
 * being constructed.
 */
package com.talvavia.dysdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.talvavia.dysdk.misc.TextFilter;

public class AccountNameEditText extends EditText {

    public AccountNameEditText(Context context) {
        this(context, null);
    }

    public AccountNameEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Called in the constructor, so the field asks for focus as soon as it is created.
        requestFocus();
        // 每次输入后过滤文本，并把光标移到末尾
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is detached before setText and reattached after it, because setText
                // would otherwise fire afterTextChanged again and recurse without end.
                AccountNameEditText.this.removeTextChangedListener(this);
                AccountNameEditText.this.setText(TextFilter.filter(s.toString()));
                // Each edit leaves the cursor at the end, even one made in the middle of the text.
                AccountNameEditText.this.setSelection(AccountNameEditText.this.length());
                AccountNameEditText.this.addTextChangedListener(this);
            }
        });
    }
}
