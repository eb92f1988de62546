package J8;

import registrar.ApiRegistrar;

/** The Pigeon API of WebStorage. */
public class i_2 {
    public final ApiRegistrar a;

    public i_2(ApiRegistrar registrar) {
        this.a = registrar;
    }
}
