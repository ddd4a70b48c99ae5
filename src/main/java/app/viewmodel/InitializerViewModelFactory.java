package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factory that creates ViewModels through the given {@link ViewModelInitializer}s,
 * picking the initializer registered for the requested class.
 *
 * @param initializers objects that describe a way to create the required ViewModel
 */
public final class InitializerViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Initializers are matched by exact class identity, so a subclass of a registered ViewModel
     * class never matches.
     */
    public final ViewModelInitializer<?>[] initializers;

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, MutableCreationExtras extras) {
        ViewModelInitializer<?>[] items = initializers;
        ViewModel result = null;
        // Every initializer is visited, so if several are registered for one class, the last one
        // decides the result.
        for (ViewModelInitializer<?> init : items) {
            if (init.viewModelClass == modelClass) {
                Object created = init.initializer.invoke(extras);
                // A result that is not a ViewModel counts as no match and ends in the exception
                // below.
                if (created instanceof ViewModel) {
                    result = (ViewModel)created;
                } else {
                    result = null;
                }
            }
        }
        if (result == null) {
            throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
        } else return (T) result;
    }

    public InitializerViewModelFactory(ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;

    }

    /**
     * Only the extras overload works; calling create without extras always throws.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }
}
