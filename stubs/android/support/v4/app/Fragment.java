// Stand-in for the support library's Fragment: the served versions lack the members the app calls.
// It is the platform Fragment under the support library's name.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
