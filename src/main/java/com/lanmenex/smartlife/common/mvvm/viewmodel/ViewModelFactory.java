/*
 * View-model factory used by both MVVM bases, plus a helper that reads a class's generic type
 * arguments. create looks for a public constructor taking (Application, Model), builds the model
 * from its own (Application) constructor and passes both in. Otherwise it defers to
 * AndroidViewModelFactory. A single instance serves the whole app.
 */
package com.lanmenex.smartlife.common.mvvm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds a view model through its (Application, Model) constructor, the model through its
 * (Application) constructor; a view model without a model is built through (Application).
 */
public class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    private static volatile ViewModelFactory instance;
    private final Application application;

    private ViewModelFactory(Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Double-checked locking on a volatile field. The application from the first call is the one
     * kept; later arguments are ignored.
     */
    public static ViewModelFactory getInstance(Application application) {
        if (instance == null) {
            synchronized (ViewModelFactory.class) {
                if (instance == null) {
                    instance = new ViewModelFactory(application);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // Uses the first public constructor with two parameters whose first parameter is
            // Application. The second parameter's class is taken as the model type.
            for (Constructor<?> constructor : modelClass.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 2 && types[0] == Application.class) {
                    // The model class must have a public (Application) constructor, as BaseModel
                    // does; otherwise getConstructor throws and the error below is raised.
                    Object model = types[1].getConstructor(Application.class).newInstance(application);
                    return modelClass.cast(constructor.newInstance(application, model));
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, including an exception thrown inside a constructor, comes
            // out as an IllegalArgumentException with the cause attached.
            throw new IllegalArgumentException("Cannot create " + modelClass, e);
        }
        // Reached when no two-argument constructor matches. The superclass builds the class
        // through its (Application) constructor or a no-argument one.
        return super.create(modelClass);
    }

    /**
     * The class given for the type variable of position index in the generic superclass of type.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> typeArgument(Class<?> type, int index) {
        Type superclass = type.getGenericSuperclass();
        // Climbs past plain subclasses to the nearest parameterized superclass. For example, a
        // class extending a class that extends BaseMvvmFragment<HomeViewModel,
        // FragmentHomeBinding> resolves at the BaseMvvmFragment level.
        while (!(superclass instanceof ParameterizedType)) {
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        // The cast holds only when the argument at that position is a concrete class and not a
        // type variable or another parameterized type.
        return (Class<T>) ((ParameterizedType) superclass).getActualTypeArguments()[index];
    }
}
