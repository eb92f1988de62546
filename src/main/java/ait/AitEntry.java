package ait;

import cn.jpush.android.ab.e_2;

import s0.A_2;

public final class AitEntry implements A_2 {
    public final int controlCode;
    public final String url;

    public AitEntry(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final String toString() {
        // Produces Ait(controlCode=N,url=...), with e_2.l joining the builder, url and the closing
        // parenthesis.
        return e_2.l(
                new StringBuilder("Ait(controlCode=").append(controlCode).append(",url="),
                url,
                ")");
    }
}
