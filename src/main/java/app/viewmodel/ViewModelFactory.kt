/*
 * Creates ViewModels by passing the requested class, as a Java Class, to ViewModelInstantiator;
 * extras are ignored.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.creation.ViewModelInstantiator
import kotlin.reflect.KClass

object ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: KClass<T>,
        extras: CreationExtras
    ): T =
        ViewModelInstantiator.instantiate(modelClass.java)
}
