package video.me.gaana.badle.change.song.in.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ads.Ads_Class;

/**
 * The launcher. It sets up the banner loader that every screen uses, then opens the home screen.
 */
public class SplashActivity extends AppCompatActivity {
    public static Ads_Class ads_class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ads_class = new Ads_Class();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
