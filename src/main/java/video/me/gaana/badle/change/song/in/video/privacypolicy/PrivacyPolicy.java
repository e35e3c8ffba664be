/*
 * Shows the privacy text laid out in activity_privacy_policy under a toolbar titled "Privacy
 * Policy".
 */
package video.me.gaana.badle.change.song.in.video.privacypolicy;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import video.me.gaana.badle.change.song.in.video.R;

/**
 * Shows the app's privacy text. Up closes the screen.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // Shows the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Privacy Policy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up finishes this screen directly; returning true marks the item as handled.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
