/*
 * Builds the help dialog from R.layout.dialog_help and fills its title and body from string
 * resources in onCreate.
 */
package com.norrinia.conversation.ui._dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.norrinia.conversationfrench.R;

/**
 * Plain dialog with a short help text for the timeline's four steps (conversation, learn, test,
 * practice). Its button closes it.
 */
public class HelpDialog extends AppCompatDialog {

    public HelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before the findViewById calls below, which would otherwise
        // return null and throw.
        setContentView(R.layout.dialog_help);
        ((TextView) findViewById(R.id.txt_help_title)).setText(R.string.help_title);
        ((TextView) findViewById(R.id.txt_help)).setText(R.string.help_timeline);
        // Dismissing is the only action; nothing is returned to the caller.
        findViewById(R.id.btn_close_help).setOnClickListener(view -> dismiss());
    }
}
