/* Stand-in for the support library's AppCompatActivity (appcompat-v7, not served here): a plain framework Activity. */
package android.support.v7.app;

import android.app.Activity;

/**
 * Lacks getSupportActionBar and the support theme handling of the real AppCompatActivity.
 */
public class AppCompatActivity extends Activity {
}
