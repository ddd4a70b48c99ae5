package s3;

import x3.m_2;
import x3.n_2;

public abstract class g_2 extends c_2 implements x3.e_2<Object> {
    public final int d;

    public g_2(q3.d_2 continuation) {
        super(continuation);
        // Arity is always 2 for every subclass; getArity only reports it.
        this.d = 2;
    }

    @Override
    public final int getArity() {
        return this.d;
    }

    @Override
    public final String toString() {
        String text;
        // without a completion the lambda is rendered from its own form
        if (this.a == null) {
            m_2.a.getClass();
            text = n_2.a(this);
            x3.f_2.d(text, "renderLambdaToString(this)");
        } else {
            text = super.toString();
        }
        return text;
    }
}
