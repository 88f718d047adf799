// Stand-in for androidx's FragmentActivity, which is served only as an AAR that Maven can't put on
// a class path; the app uses it as a plain Activity.
package androidx.fragment.app;

/**
 * Empty body here; androidx's class extends ComponentActivity and provides
 * getSupportFragmentManager.
 */
public class FragmentActivity extends android.app.Activity {
}
