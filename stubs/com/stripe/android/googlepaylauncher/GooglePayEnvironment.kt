// Stand-in for Stripe's Android SDK (Google Pay launcher): the Google Pay environment.
package com.stripe.android.googlepaylauncher

enum class GooglePayEnvironment {
    Production,
    Test
}
