package app.analytics;

/**
 * Mutable static fields: a write anywhere changes the value for every reader in the process.
 */
public class UmengConfig {

    /**
     * 渠道名称
     */
    public static String channel = "Umeng";

    /**
     * 是否发送普通日志 默认1 , 0(不发送) 1(普通)
     */
    public static int type = 1;

    /**
     * 页面Label
     */
    public static String label = "";
}
