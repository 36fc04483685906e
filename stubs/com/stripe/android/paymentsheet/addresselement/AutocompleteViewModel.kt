// Stand-in for Stripe's address autocomplete view model, which the app's AutoCompleteViewModelSubcomponent names.
package com.stripe.android.paymentsheet.addresselement

class AutocompleteViewModel
