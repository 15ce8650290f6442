/*
 * Binds family_main_fragment by looking up its views by id and wiring one value: the view model's
 * familyName feeds the toolbar's name text. setViewModel moves a single property listener from the
 * old model to the new one and writes the current name at once. setVariable is the generic entry
 * point, and it routes only the viewModel id there.
 */
package com.lanmenex.smartlife.family.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.lanmenex.smartlife.family.BR;
import com.lanmenex.smartlife.family.R;
import com.lanmenex.smartlife.family.main.FamilyMainViewModel;

public class FamilyMainFragmentBindingImpl extends FamilyMainFragmentBinding {

    /** Binds the toolbar's text to the view model's house name. */
    private final Observable.OnPropertyChangedCallback familyNameCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Runs on any change of familyName and rereads the value from whichever model is bound
            // at that moment.
            toolBar.familyName.setText(mViewModel.familyName.get());
        }
    };

    public FamilyMainFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The include roots are found by id and wrapped in their own bindings, which then look up
        // their own children under that root. The layout must contain every id named here.
        super(bindingComponent, root, new FamilyToolbarLayoutBindingImpl(bindingComponent, root.findViewById(R.id.tool_bar)),
                new FamilyWeatherLayoutBindingImpl(bindingComponent, root.findViewById(R.id.weather_content)),
                root.findViewById(R.id.refresh_layout), root.findViewById(R.id.tab_layout), root.findViewById(R.id.device_btn_switch),
                root.findViewById(R.id.device_list_switch), root.findViewById(R.id.btn_switch), root.findViewById(R.id.view_pager));
    }

    @Override
    public void setViewModel(FamilyMainViewModel viewModel) {
        // The listener is detached first, so later changes on a replaced model no longer write
        // into this toolbar.
        if (mViewModel != null) {
            mViewModel.familyName.removeOnPropertyChangedCallback(familyNameCallback);
        }
        mViewModel = viewModel;
        // The model must not be null, since its field is used at once.
        viewModel.familyName.addOnPropertyChangedCallback(familyNameCallback);
        // The callback fires only on later changes, so the current name is copied now.
        toolBar.familyName.setText(viewModel.familyName.get());
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable id is refused by returning false.
        if (variableId == BR.viewModel) {
            setViewModel((FamilyMainViewModel) value);
            return true;
        }
        return false;
    }
}
