/*
 * Maps the device module's layout resources to their data-binding classes, so data binding can
 * build the right binding object for an inflated view. Each layout is known three ways: its
 * R.layout id, a local number from 1 to 34, and a root-view tag of the form layout/<name>_0. The
 * static SparseIntArray turns a resource id into the local number. getDataBinder switches on that
 * number and checks the view's tag before constructing the binding. getLayoutId goes the other
 * way, from tag to resource id, and collectDependencies hands over the mappers that own layouts
 * outside this module.
 */
package com.lanmenex.smartlife.device;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmenex.smartlife.device.databinding.DeviceAddBleActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceAutoFoundFragmentBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceAutoFoundListActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceBatchModifyActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceBleComboProvisionActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceBleListFragmentBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceBleMeshProvisionActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceBleScanFragmentBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceCommonTopIconLayoutBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceConnectActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceConnectModifyNameFragmentBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceConnectModifyRoomFragmentBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceFirmwareUpgradeActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceFragmentActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceGroupActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceGroupCreateActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceGroupManagerActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceGroupSettingActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceGuideActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceHifenTestBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceInfoActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceListActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceLiveBottomLayoutBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceOtaListActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DevicePlayBackActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DevicePlayBackHeaderLayoutBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceProductListActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceQrConnectGuideBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceSbleFirmwareActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceSetWifiActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceSettingActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceShareByAccountActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceShareCodeActivityBindingImpl;
import com.lanmenex.smartlife.device.databinding.DeviceTimerActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold no state of their own. Every table is static and filled once, when this class or
 * one of its nested holder classes is first loaded, and this code only reads the tables after
 * that.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an id it does not hold, and
   * getDataBinder treats 0 as "not one of this module's layouts". Each value must be unique
   * because the values are switch case labels, and a duplicate label would not compile.
   */
  private static final int LAYOUT_DEVICEADDBLEACTIVITY = 1;

  private static final int LAYOUT_DEVICEAUTOFOUNDFRAGMENT = 2;

  private static final int LAYOUT_DEVICEAUTOFOUNDLISTACTIVITY = 3;

  private static final int LAYOUT_DEVICEBATCHMODIFYACTIVITY = 4;

  private static final int LAYOUT_DEVICEBLECOMBOPROVISIONACTIVITY = 5;

  private static final int LAYOUT_DEVICEBLELISTFRAGMENT = 6;

  private static final int LAYOUT_DEVICEBLEMESHPROVISIONACTIVITY = 7;

  private static final int LAYOUT_DEVICEBLESCANFRAGMENT = 8;

  private static final int LAYOUT_DEVICECOMMONTOPICONLAYOUT = 9;

  private static final int LAYOUT_DEVICECONNECTACTIVITY = 10;

  private static final int LAYOUT_DEVICECONNECTMODIFYNAMEFRAGMENT = 11;

  private static final int LAYOUT_DEVICECONNECTMODIFYROOMFRAGMENT = 12;

  private static final int LAYOUT_DEVICEFIRMWAREUPGRADEACTIVITY = 13;

  private static final int LAYOUT_DEVICEFRAGMENTACTIVITY = 14;

  private static final int LAYOUT_DEVICEGROUPACTIVITY = 15;

  private static final int LAYOUT_DEVICEGROUPCREATEACTIVITY = 16;

  private static final int LAYOUT_DEVICEGROUPMANAGERACTIVITY = 17;

  private static final int LAYOUT_DEVICEGROUPSETTINGACTIVITY = 18;

  private static final int LAYOUT_DEVICEGUIDEACTIVITY = 19;

  private static final int LAYOUT_DEVICEHIFENTEST = 20;

  private static final int LAYOUT_DEVICEINFOACTIVITY = 21;

  private static final int LAYOUT_DEVICELISTACTIVITY = 22;

  private static final int LAYOUT_DEVICELIVEBOTTOMLAYOUT = 23;

  private static final int LAYOUT_DEVICEOTALISTACTIVITY = 24;

  private static final int LAYOUT_DEVICEPLAYBACKACTIVITY = 25;

  private static final int LAYOUT_DEVICEPLAYBACKHEADERLAYOUT = 26;

  private static final int LAYOUT_DEVICEPRODUCTLISTACTIVITY = 27;

  private static final int LAYOUT_DEVICEQRCONNECTGUIDE = 28;

  private static final int LAYOUT_DEVICESBLEFIRMWAREACTIVITY = 29;

  /**
   * The values 30 and 31 are declared out of order here: set-wifi is 30 and setting is 31. Only
   * the value matters, since the static block and the switch refer to these constants by name.
   */
  private static final int LAYOUT_DEVICESETTINGACTIVITY = 31;

  private static final int LAYOUT_DEVICESETWIFIACTIVITY = 30;

  private static final int LAYOUT_DEVICESHAREBYACCOUNTACTIVITY = 32;

  private static final int LAYOUT_DEVICESHARECODEACTIVITY = 33;

  private static final int LAYOUT_DEVICETIMERACTIVITY = 34;

  /**
   * The initial capacity of 34 matches the 34 put calls below, so filling the array needs no
   * resize. This field must stay above the static block, which reads it by simple name; moving it
   * below would be an illegal forward reference and would not compile.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(34);

  static {
    // Keys are R.layout ids and values are the local numbers above; the order of the puts does not
    // matter. A second put for the same id would overwrite the first. Adding a layout takes four
    // matching edits: a constant, a put here, a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_add_ble_activity, LAYOUT_DEVICEADDBLEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_auto_found_fragment, LAYOUT_DEVICEAUTOFOUNDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_auto_found_list_activity, LAYOUT_DEVICEAUTOFOUNDLISTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_batch_modify_activity, LAYOUT_DEVICEBATCHMODIFYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_ble_combo_provision_activity, LAYOUT_DEVICEBLECOMBOPROVISIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_ble_list_fragment, LAYOUT_DEVICEBLELISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_ble_mesh_provision_activity, LAYOUT_DEVICEBLEMESHPROVISIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_ble_scan_fragment, LAYOUT_DEVICEBLESCANFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_common_top_icon_layout, LAYOUT_DEVICECOMMONTOPICONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_connect_activity, LAYOUT_DEVICECONNECTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_connect_modify_name_fragment, LAYOUT_DEVICECONNECTMODIFYNAMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_connect_modify_room_fragment, LAYOUT_DEVICECONNECTMODIFYROOMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_firmware_upgrade_activity, LAYOUT_DEVICEFIRMWAREUPGRADEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_fragment_activity, LAYOUT_DEVICEFRAGMENTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_group_activity, LAYOUT_DEVICEGROUPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_group_create_activity, LAYOUT_DEVICEGROUPCREATEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_group_manager_activity, LAYOUT_DEVICEGROUPMANAGERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_group_setting_activity, LAYOUT_DEVICEGROUPSETTINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_guide_activity, LAYOUT_DEVICEGUIDEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_hifen_test, LAYOUT_DEVICEHIFENTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_info_activity, LAYOUT_DEVICEINFOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_list_activity, LAYOUT_DEVICELISTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_live_bottom_layout, LAYOUT_DEVICELIVEBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_ota_list_activity, LAYOUT_DEVICEOTALISTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_play_back_activity, LAYOUT_DEVICEPLAYBACKACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_play_back_header_layout, LAYOUT_DEVICEPLAYBACKHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_product_list_activity, LAYOUT_DEVICEPRODUCTLISTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_qr_connect_guide, LAYOUT_DEVICEQRCONNECTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_sble_firmware_activity, LAYOUT_DEVICESBLEFIRMWAREACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_set_wifi_activity, LAYOUT_DEVICESETWIFIACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_setting_activity, LAYOUT_DEVICESETTINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_share_by_account_activity, LAYOUT_DEVICESHAREBYACCOUNTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_share_code_activity, LAYOUT_DEVICESHARECODEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_timer_activity, LAYOUT_DEVICETIMERACTIVITY);
  }

  /**
   * Builds the binding for a layout with a single root view. Worked example: for
   * R.layout.device_timer_activity the lookup yields 34, the view's tag must equal
   * layout/device_timer_activity_0, and a DeviceTimerActivityBindingImpl is returned. An id this
   * module does not own yields 0, and the method returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An absent key comes back as 0 from SparseIntArray.get. That is why the test below is > 0
    // rather than a comparison with some other sentinel.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong to this module. A foreign layout's
      // untagged view therefore gets null instead of an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag raises a plain RuntimeException, while a tag that is present but wrong
        // raises IllegalArgumentException. A caller that catches only one of these types will not
        // see the other.
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws. The final return null is therefore reached
      // only when the local number is 0 or matches no case.
      switch(localizedLayoutId) {
        case  LAYOUT_DEVICEADDBLEACTIVITY: {
          // The tag must match exactly, including the _0 suffix. Any other value, such as the tag
          // of a different layout, falls through to the throw below.
          if ("layout/device_add_ble_activity_0".equals(tag)) {
            return new DeviceAddBleActivityBindingImpl(component, view);
          }
          // The message joins the received tag by string concatenation, so a tag that is not a
          // String shows up through its toString.
          throw new IllegalArgumentException("The tag for device_add_ble_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEAUTOFOUNDFRAGMENT: {
          if ("layout/device_auto_found_fragment_0".equals(tag)) {
            return new DeviceAutoFoundFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_auto_found_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEAUTOFOUNDLISTACTIVITY: {
          if ("layout/device_auto_found_list_activity_0".equals(tag)) {
            return new DeviceAutoFoundListActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_auto_found_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEBATCHMODIFYACTIVITY: {
          if ("layout/device_batch_modify_activity_0".equals(tag)) {
            return new DeviceBatchModifyActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_batch_modify_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEBLECOMBOPROVISIONACTIVITY: {
          if ("layout/device_ble_combo_provision_activity_0".equals(tag)) {
            return new DeviceBleComboProvisionActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_ble_combo_provision_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEBLELISTFRAGMENT: {
          if ("layout/device_ble_list_fragment_0".equals(tag)) {
            return new DeviceBleListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_ble_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEBLEMESHPROVISIONACTIVITY: {
          if ("layout/device_ble_mesh_provision_activity_0".equals(tag)) {
            return new DeviceBleMeshProvisionActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_ble_mesh_provision_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEBLESCANFRAGMENT: {
          if ("layout/device_ble_scan_fragment_0".equals(tag)) {
            return new DeviceBleScanFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_ble_scan_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICECOMMONTOPICONLAYOUT: {
          if ("layout/device_common_top_icon_layout_0".equals(tag)) {
            return new DeviceCommonTopIconLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_common_top_icon_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICECONNECTACTIVITY: {
          if ("layout/device_connect_activity_0".equals(tag)) {
            return new DeviceConnectActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_connect_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICECONNECTMODIFYNAMEFRAGMENT: {
          if ("layout/device_connect_modify_name_fragment_0".equals(tag)) {
            return new DeviceConnectModifyNameFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_connect_modify_name_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICECONNECTMODIFYROOMFRAGMENT: {
          if ("layout/device_connect_modify_room_fragment_0".equals(tag)) {
            return new DeviceConnectModifyRoomFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_connect_modify_room_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEFIRMWAREUPGRADEACTIVITY: {
          if ("layout/device_firmware_upgrade_activity_0".equals(tag)) {
            return new DeviceFirmwareUpgradeActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_firmware_upgrade_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEFRAGMENTACTIVITY: {
          if ("layout/device_fragment_activity_0".equals(tag)) {
            return new DeviceFragmentActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_fragment_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEGROUPACTIVITY: {
          if ("layout/device_group_activity_0".equals(tag)) {
            return new DeviceGroupActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_group_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEGROUPCREATEACTIVITY: {
          if ("layout/device_group_create_activity_0".equals(tag)) {
            return new DeviceGroupCreateActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_group_create_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEGROUPMANAGERACTIVITY: {
          if ("layout/device_group_manager_activity_0".equals(tag)) {
            return new DeviceGroupManagerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_group_manager_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEGROUPSETTINGACTIVITY: {
          if ("layout/device_group_setting_activity_0".equals(tag)) {
            return new DeviceGroupSettingActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_group_setting_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEGUIDEACTIVITY: {
          if ("layout/device_guide_activity_0".equals(tag)) {
            return new DeviceGuideActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_guide_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEHIFENTEST: {
          if ("layout/device_hifen_test_0".equals(tag)) {
            return new DeviceHifenTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_hifen_test is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEINFOACTIVITY: {
          if ("layout/device_info_activity_0".equals(tag)) {
            return new DeviceInfoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_info_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICELISTACTIVITY: {
          if ("layout/device_list_activity_0".equals(tag)) {
            return new DeviceListActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICELIVEBOTTOMLAYOUT: {
          if ("layout/device_live_bottom_layout_0".equals(tag)) {
            return new DeviceLiveBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_live_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEOTALISTACTIVITY: {
          if ("layout/device_ota_list_activity_0".equals(tag)) {
            return new DeviceOtaListActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_ota_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEPLAYBACKACTIVITY: {
          if ("layout/device_play_back_activity_0".equals(tag)) {
            return new DevicePlayBackActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_play_back_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEPLAYBACKHEADERLAYOUT: {
          if ("layout/device_play_back_header_layout_0".equals(tag)) {
            return new DevicePlayBackHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_play_back_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEPRODUCTLISTACTIVITY: {
          if ("layout/device_product_list_activity_0".equals(tag)) {
            return new DeviceProductListActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_product_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICEQRCONNECTGUIDE: {
          if ("layout/device_qr_connect_guide_0".equals(tag)) {
            return new DeviceQrConnectGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_qr_connect_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESBLEFIRMWAREACTIVITY: {
          if ("layout/device_sble_firmware_activity_0".equals(tag)) {
            return new DeviceSbleFirmwareActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_sble_firmware_activity is invalid. Received: " + tag);
        }
        // The cases follow the numeric values here, so set-wifi (30) comes before setting (31),
        // even though the constants were declared the other way round.
        case  LAYOUT_DEVICESETWIFIACTIVITY: {
          if ("layout/device_set_wifi_activity_0".equals(tag)) {
            return new DeviceSetWifiActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_set_wifi_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESETTINGACTIVITY: {
          if ("layout/device_setting_activity_0".equals(tag)) {
            return new DeviceSettingActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_setting_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESHAREBYACCOUNTACTIVITY: {
          if ("layout/device_share_by_account_activity_0".equals(tag)) {
            return new DeviceShareByAccountActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_share_by_account_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESHARECODEACTIVITY: {
          if ("layout/device_share_code_activity_0".equals(tag)) {
            return new DeviceShareCodeActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_share_code_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICETIMERACTIVITY: {
          if ("layout/device_timer_activity_0".equals(tag)) {
            return new DeviceTimerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for device_timer_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id this mapper does not own. Null signals that this mapper produced
    // no binding for the id.
    return null;
  }

  /**
   * Variant for a layout whose root is passed as several views. It returns null for every input:
   * at once for a null or empty array, and otherwise after the tag check, because no branch here
   * builds a binding from a view array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checking for null and length 0 first keeps the views[0] read below from throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view method. A foreign id gives 0 and drops straight to return
    // null without reading any tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // As in the single-view method, an untagged first view of one of this module's layouts
        // throws, even though this method would have returned null anyway.
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Works in the opposite direction to the switch, turning a root tag string back into its
   * R.layout id. For example, layout/device_guide_activity_0 returns
   * R.layout.device_guide_activity, while null or an unknown tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null returns 0 before the map is touched. HashMap.get(null) would only miss here, so either
    // path gives the same result.
    if (tag == null) {
      return 0;
    }
    // The first reference to InnerLayoutIdLookup loads that holder class and runs its static
    // block. The tag map is therefore built only when the first tag lookup happens.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key yields null, which is turned into 0 here; unboxing it directly would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name. Only id 0 is present, giving _all; any other id
   * returns null, because SparseArray.get returns null for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call with the six mappers this module relies on. Layouts owned by
   * the base adapters library, the com.chad.library package and the blemesh, common, data and
   * recource modules are resolved by those mappers, not by the switch above. The capacity of 6
   * matches the six adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.blemesh.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.common.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.data.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.recource.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the table of binding variable names. It is loaded the first time
   * convertBrIdToString reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Only key 0 is filled, so the table has exactly one entry.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-id map used by getLayoutId. Its 34 entries mirror the 34 cases in
   * getDataBinder, and each tag must equal the string tested there, or the two methods would
   * disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(34);

    static {
      // Keys are tags of the form layout/<name>_0, and values are the same R.layout ids used as
      // keys in INTERNAL_LAYOUT_ID_LOOKUP. A repeated tag would overwrite the earlier entry.
      sKeys.put("layout/device_add_ble_activity_0", R.layout.device_add_ble_activity);
      sKeys.put("layout/device_auto_found_fragment_0", R.layout.device_auto_found_fragment);
      sKeys.put("layout/device_auto_found_list_activity_0", R.layout.device_auto_found_list_activity);
      sKeys.put("layout/device_batch_modify_activity_0", R.layout.device_batch_modify_activity);
      sKeys.put("layout/device_ble_combo_provision_activity_0", R.layout.device_ble_combo_provision_activity);
      sKeys.put("layout/device_ble_list_fragment_0", R.layout.device_ble_list_fragment);
      sKeys.put("layout/device_ble_mesh_provision_activity_0", R.layout.device_ble_mesh_provision_activity);
      sKeys.put("layout/device_ble_scan_fragment_0", R.layout.device_ble_scan_fragment);
      sKeys.put("layout/device_common_top_icon_layout_0", R.layout.device_common_top_icon_layout);
      sKeys.put("layout/device_connect_activity_0", R.layout.device_connect_activity);
      sKeys.put("layout/device_connect_modify_name_fragment_0", R.layout.device_connect_modify_name_fragment);
      sKeys.put("layout/device_connect_modify_room_fragment_0", R.layout.device_connect_modify_room_fragment);
      sKeys.put("layout/device_firmware_upgrade_activity_0", R.layout.device_firmware_upgrade_activity);
      sKeys.put("layout/device_fragment_activity_0", R.layout.device_fragment_activity);
      sKeys.put("layout/device_group_activity_0", R.layout.device_group_activity);
      sKeys.put("layout/device_group_create_activity_0", R.layout.device_group_create_activity);
      sKeys.put("layout/device_group_manager_activity_0", R.layout.device_group_manager_activity);
      sKeys.put("layout/device_group_setting_activity_0", R.layout.device_group_setting_activity);
      sKeys.put("layout/device_guide_activity_0", R.layout.device_guide_activity);
      sKeys.put("layout/device_hifen_test_0", R.layout.device_hifen_test);
      sKeys.put("layout/device_info_activity_0", R.layout.device_info_activity);
      sKeys.put("layout/device_list_activity_0", R.layout.device_list_activity);
      sKeys.put("layout/device_live_bottom_layout_0", R.layout.device_live_bottom_layout);
      sKeys.put("layout/device_ota_list_activity_0", R.layout.device_ota_list_activity);
      sKeys.put("layout/device_play_back_activity_0", R.layout.device_play_back_activity);
      sKeys.put("layout/device_play_back_header_layout_0", R.layout.device_play_back_header_layout);
      sKeys.put("layout/device_product_list_activity_0", R.layout.device_product_list_activity);
      sKeys.put("layout/device_qr_connect_guide_0", R.layout.device_qr_connect_guide);
      sKeys.put("layout/device_sble_firmware_activity_0", R.layout.device_sble_firmware_activity);
      sKeys.put("layout/device_set_wifi_activity_0", R.layout.device_set_wifi_activity);
      sKeys.put("layout/device_setting_activity_0", R.layout.device_setting_activity);
      sKeys.put("layout/device_share_by_account_activity_0", R.layout.device_share_by_account_activity);
      sKeys.put("layout/device_share_code_activity_0", R.layout.device_share_code_activity);
      sKeys.put("layout/device_timer_activity_0", R.layout.device_timer_activity);
    }
  }
}
