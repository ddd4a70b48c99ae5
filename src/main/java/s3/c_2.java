package s3;

public abstract class c_2 extends a_2 {

    public transient q3.d_2<Object> c;

    public final q3.f_2 b;

    public c_2(q3.d_2<Object> continuation) {
        // With no continuation, the context is null.
        this(continuation, continuation != null ? continuation.b() : null);
    }

    public c_2(q3.d_2<Object> continuation, q3.f_2 context) {
        super(continuation);
        this.b = context;
    }

    @Override
    public final q3.f_2 b() {
        q3.f_2 context = this.b;
        x3.f_2.b(context);
        return context;
    }

    @Override
    public final void h() {
        // If a continuation is stored and is not this object, it goes to the context element under
        // q3.e_2.a_2.a. The field is then reset to b_2.a.
        q3.d_2<Object> continuation = this.c;
        if (continuation != null && continuation != this) {
            // hand the continuation back to the interceptor of this context
            q3.f_2.b_2 element = b().get(q3.e_2.a_2.a);
            x3.f_2.b(element);
            ((q3.e_2) element).q(continuation);
        }
        this.c = b_2.a;
    }
}
