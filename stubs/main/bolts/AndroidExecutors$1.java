// Stand-in for a Bolts internal type (name AndroidExecutors$1) that unnamed.MainThreadExecutor's
// constructor takes; a top-level class of that literal name.
package bolts;

public final class AndroidExecutors$1 {
}
