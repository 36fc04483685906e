/*
 * Dagger subcomponent that takes the Application as a bound instance and hands out the
 * autocomplete view model; application() must be called on the builder before build().
 */
package com.stripe.android.paymentsheet.injection

import android.app.Application
import com.stripe.android.paymentsheet.addresselement.AutocompleteViewModel
import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
internal interface AutoCompleteViewModelSubcomponent {

    fun getAutoCompleteViewModel(): AutocompleteViewModel

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AutoCompleteViewModelSubcomponent
    }
}
