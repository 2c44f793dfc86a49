package moe.shizuku.support.widget;

/**
 * Declares no default methods, so implementers must supply all three callbacks.
 */
public interface WidgetCallback {

    void onMessage(String m);

    void 后方鱼雷接近();

    void 没有钱钱();
}
