package com.chat.qsai.foundation.iap

/**
 * A product of the in-app purchase query; the app reads none of its fields.
 */
class IAPProduct
