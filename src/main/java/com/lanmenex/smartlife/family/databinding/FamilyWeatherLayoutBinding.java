/*
 * Gives the weather card's icon and its four text views as final fields, set once from views a
 * subclass found under the include root. Nothing in this binding fills the views with values; it
 * only holds the references.
 */
package com.lanmenex.smartlife.family.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of family_weather_layout: the weather card.
 */
public abstract class FamilyWeatherLayoutBinding extends RootBinding {

    @NonNull
    public final ImageView weatherIcon;
    @NonNull
    public final TextView weatherInfo;
    @NonNull
    public final TextView cityInfo;
    @NonNull
    public final TextView humValue;
    @NonNull
    public final TextView windValue;

    /**
     * The views are assigned by position, so a subclass must pass the four TextViews in this exact
     * order. Swapping two of them would swap what each field points at.
     */
    protected FamilyWeatherLayoutBinding(DataBindingComponent bindingComponent, View root, ImageView weatherIcon,
                                         TextView weatherInfo, TextView cityInfo, TextView humValue, TextView windValue) {
        super(bindingComponent, root);
        this.weatherIcon = weatherIcon;
        this.weatherInfo = weatherInfo;
        this.cityInfo = cityInfo;
        this.humValue = humValue;
        this.windValue = windValue;
    }
}
