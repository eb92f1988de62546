package app.constants;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Constants {

    /**
     * Always 0: both branches of the conditional yield 0.
     */
    public static final int MAX_PENDING = (0 == 0 ? 0 : 0);

    static {
        // 静态初始化时创建一个不被保存的列表
        new CopyOnWriteArrayList<>();
    }
}
