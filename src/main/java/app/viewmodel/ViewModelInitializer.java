package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.w_2;

import kotlin.jvm.functions.Function1;

/**
 * Instance of this class is responsible for a creating ViewModel of the class T
 */
public final class ViewModelInitializer<T extends ViewModel> {
    public final Class<T> viewModelClass;
    public final Function1<CreationExtras, T> initializer;

    public ViewModelInitializer(Class<T> viewModelClass, w_2 initializer) {
        this.viewModelClass = viewModelClass;
        // This cast is unchecked, so a function with the wrong argument type fails only when the
        // factory invokes it.
        this.initializer = (Function1<CreationExtras, T>) (Function1) initializer;
    }
}
