package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The one screen of the outside-SDK stand-ins in stubs/ (sign-in, share, game request, tweet
 * composer, Cafe): it shows what the SDK asks for and a field for the user's input. OK returns
 * RESULT_OK with the request's extras and the field's text under EXTRA_TEXT; Cancel or back returns
 * RESULT_CANCELED. The field, OK and Cancel have the framework's ids input, button1 and button2.
 */
public class StandInActivity extends Activity {
    public static final String EXTRA_TITLE = "stubs.title";
    public static final String EXTRA_TEXT = "stubs.text";
    /** The screen on top, or null; the Cafe stand-in reads and closes it. */
    public static StandInActivity showing;

    private EditText field;

    public static Intent intent(Context context, String title, String text) {
        return new Intent(context, StandInActivity.class).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_TEXT, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing = this;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        field = new EditText(this);
        field.setId(android.R.id.input);
        field.setText(getIntent().getStringExtra(EXTRA_TEXT));
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra(EXTRA_TEXT, field.getText().toString().trim()));
            finish();
        });
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        layout.addView(title);
        layout.addView(field);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showing == this) {
            showing = null;
        }
    }
}
