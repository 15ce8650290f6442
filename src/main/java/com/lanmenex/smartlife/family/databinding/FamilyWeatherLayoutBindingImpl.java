/*
 * Looks up the weather card's five views by id under the include root and passes them by position
 * to the base binding, whose constructor order they must follow.
 */
package com.lanmenex.smartlife.family.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.family.R;

public class FamilyWeatherLayoutBindingImpl extends FamilyWeatherLayoutBinding {

    public FamilyWeatherLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.weather_icon), root.findViewById(R.id.weather_info),
                root.findViewById(R.id.city_info), root.findViewById(R.id.hum_value), root.findViewById(R.id.wind_value));
    }
}
