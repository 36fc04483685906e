/*
 * Pairs one value of type T, possibly null, with a flag telling whether it came from the cache.
 */
package club.daltelio.baselibrary.net.retrofit.cache.model

/**
 * 混合返回缓存和网络的reply
 */
@Deprecated("")
class Reply<T> {

    //是否来自于缓存
    var isFromCache=false

    var data: T?=null

    constructor(isFromCache:Boolean,data:T?){
        this.isFromCache=isFromCache
        this.data=data
    }
}
