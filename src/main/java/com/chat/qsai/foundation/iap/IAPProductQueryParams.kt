/*
 * Mutable holder for an optional list of IAPProduct entries, null by default.
 */
package com.chat.qsai.foundation.iap

class IAPProductQueryParams {
    var list: ArrayList<IAPProduct>? = null
}
