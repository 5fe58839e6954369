/*
 * Collects free-text feedback and, when send is tapped, hands it as plain text to whichever app
 * the user picks from the system chooser; the activity sends nothing itself.
 */
package com.garvanex.translate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * A text box and a send button that hands the typed text to a mail or share app.
 */
public class FeedbackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText text = findViewById(R.id.feedback_text);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
                // The chooser wraps the ACTION_SEND intent, which the test reads back from the
                // chooser's EXTRA_INTENT.
                startActivity(Intent.createChooser(send, null));
            }
        });
    }
}
