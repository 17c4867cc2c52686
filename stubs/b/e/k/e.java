// Stand-in for the support library's pair class b.e.k.e, as com.google.android.gms.common.l.b_2 uses it:
// a holder of two values made by the static a(first, second).
package b.e.k;

public class e<F, S> {
    public final F first;
    public final S second;

    public e(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> e<A, B> a(A first, B second) {
        return new e<A, B>(first, second);
    }
}
