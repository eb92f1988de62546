package activity;

import android.app.Activity;
import android.os.Bundle;

import engine.FlutterEngine;

/**
 * The Flutter host activity: it creates the engine when it is created and lets the subclass
 * register its channels on it.
 */
public class BaseActivity extends Activity {
    public FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine engine) {
    }
}
