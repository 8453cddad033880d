package app.util;

/**
 * A single check that callers can make before showing an ad.
 */
public interface AdReadiness {
    /**
     * 当前广告是否就绪、可展示
     * @return true 表示已准备好展示
     */
    boolean isReady();
}
