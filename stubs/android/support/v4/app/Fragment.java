package android.support.v4.app;

/**
 * Replacement for the Android support library's Fragment: written on the platform. The platform
 * android.app.Fragment already has every member the app calls, getContext() included.
 */
public class Fragment extends android.app.Fragment {
}
