/*
 * Stand-in for the support library's base activity that SplashActivity extends, known here only
 * under its obfuscated name, which no served package has. It adds nothing to Activity.
 */
package android.support.v7.a;

public class f extends android.app.Activity {
}
