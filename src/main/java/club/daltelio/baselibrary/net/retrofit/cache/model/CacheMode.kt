package club.daltelio.baselibrary.net.retrofit.cache.model

/**
 * Deprecated. Each type string equals its constant name, and StrategyManager maps every constant
 * to one strategy class.
 */
@Deprecated("")
enum class CacheMode(val type: String) {
    /**
     * 不读缓存，不写缓存
     */
    NO_CACHE("NO_CACHE"),

    /**
     * 先请求网络，如果请求网络失败，则读取缓存
     *
     */
    FIRST_REMOTE("FIRST_REMOTE"),

    /**
     * 先读缓存，缓存没有数据时再请求网络，只取第一个结果。
     */
    FIRST_CACHE("FIRST_CACHE"),

    /**
     * 仅仅读取缓存
     */
    ONLY_CACHE("ONLY_CACHE"),

    /**
     * 仅仅请求网络
     */
    ONLY_REMOTE("ONLY_REMOTE"),


    /**
     * 先读缓存，后请求网络。如果缓存有数据，会先瞬间给出，然后进入网络请求返回最终结果。
     */
    CACHE_THEN_REMOTE("CACHE_THEN_REMOTE"),

    /**
     * Remove result if the latest response is equal to the cached
     */
    CACHE_THEN_REMOTE_DISTINCT("CACHE_THEN_REMOTE_DISTINCT")
}
