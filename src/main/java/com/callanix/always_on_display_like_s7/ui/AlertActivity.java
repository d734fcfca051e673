package com.callanix.always_on_display_like_s7.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.R;

/**
 * Full-screen message screen that shows a text and, when asked, marks the app as disabled by the
 * user once dismissed. Callers start it through show(); the OK button and the back key both lead
 * to the same dismiss path.
 */
public final class AlertActivity extends Activity
{
    private boolean exitOnBack = false;

    public static void show(Context context, String message, boolean terminate)
    {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("text", message);
        intent.putExtra("exit", terminate);
        // NEW_TASK is needed because callers such as CallLogObserver pass the application context,
        // which is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // When the "exit" extra is true, leaving the screen sets the disabled-by-user flag.
        // SettingsActivity.onResume then finishes instead of showing its settings.
        if(exitOnBack)
        {
            ((AodApplication)getApplication()).setDisabledByUser(true);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert);
        Intent intent = getIntent();
        exitOnBack = intent.getBooleanExtra("exit", false);
        ((TextView)findViewById(R.id.text)).setText(intent.getStringExtra("text"));
    }

    public void onOkClicked(View unused)
    {
        // Routes OK through onBackPressed so both ways of leaving apply the same exit rule.
        onBackPressed();
    }
}
