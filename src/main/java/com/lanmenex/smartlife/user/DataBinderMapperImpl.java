/*
 * Turns a layout resource id plus an inflated root view into the matching binding object for the
 * 29 layouts of this module. It also answers the reverse and naming queries that the Android data
 * binding library asks of a mapper. A static SparseIntArray first reduces a resource id to a local
 * code from 1 to 29, and getDataBinder switches on that code, checks the root view's tag string
 * and constructs the matching BindingImpl. getLayoutId goes the opposite way, from tag string back
 * to resource id, and convertBrIdToString names variable ids. All tables are static, filled once
 * in static initializers and only read afterwards.
 */
package com.lanmenex.smartlife.user;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmenex.smartlife.user.databinding.UserAccountDeleteActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserAccountSecurityActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserAlexaAccountLinkActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserAlexaAuthActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserAuthFailedActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserCameraMessageFragmentBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserCenterActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserDomesticVoiceActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserFlipAuthActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserHeaderLayoutBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserMessageCenterActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserMessageCenterHeaderLayoutBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserMessageCenterSettingsActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserMineFragmentBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserModifyPasswordActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserMyAcceptFragmentBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserMyAcceptListLayoutBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserMyShareFragmentBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserOtherMessageFragmentBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserQrActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserResetPasswordActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserSettingsActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserShareActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserShareDeviceDetailActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserShareFragmentBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserShareHeaderLayoutBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserTextBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserThirdPartVoiceSkillActivityBindingImpl;
import com.lanmenex.smartlife.user.databinding.UserVoiceAuthCodeDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each public method answers only from this mapper's own tables; a layout id or tag not in them
 * gives null or 0 rather than an error.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 29 with no gaps, one per layout, in the same order as the lookup
   * entries and switch cases. None is 0, because SparseIntArray.get returns 0 for a missing key,
   * so 0 is free to mean the layout does not belong to this mapper.
   */
  private static final int LAYOUT_USERACCOUNTDELETEACTIVITY = 1;

  private static final int LAYOUT_USERACCOUNTSECURITYACTIVITY = 2;

  private static final int LAYOUT_USERALEXAACCOUNTLINKACTIVITY = 3;

  private static final int LAYOUT_USERALEXAAUTHACTIVITY = 4;

  private static final int LAYOUT_USERAUTHFAILEDACTIVITY = 5;

  private static final int LAYOUT_USERCAMERAMESSAGEFRAGMENT = 6;

  private static final int LAYOUT_USERCENTERACTIVITY = 7;

  private static final int LAYOUT_USERDOMESTICVOICEACTIVITY = 8;

  private static final int LAYOUT_USERFLIPAUTHACTIVITY = 9;

  private static final int LAYOUT_USERHEADERLAYOUT = 10;

  private static final int LAYOUT_USERMESSAGECENTERACTIVITY = 11;

  private static final int LAYOUT_USERMESSAGECENTERHEADERLAYOUT = 12;

  private static final int LAYOUT_USERMESSAGECENTERSETTINGSACTIVITY = 13;

  private static final int LAYOUT_USERMINEFRAGMENT = 14;

  private static final int LAYOUT_USERMODIFYPASSWORDACTIVITY = 15;

  private static final int LAYOUT_USERMYACCEPTFRAGMENT = 16;

  private static final int LAYOUT_USERMYACCEPTLISTLAYOUT = 17;

  private static final int LAYOUT_USERMYSHAREFRAGMENT = 18;

  private static final int LAYOUT_USEROTHERMESSAGEFRAGMENT = 19;

  private static final int LAYOUT_USERQRACTIVITY = 20;

  private static final int LAYOUT_USERRESETPASSWORDACTIVITY = 21;

  private static final int LAYOUT_USERSETTINGSACTIVITY = 22;

  private static final int LAYOUT_USERSHAREACTIVITY = 23;

  private static final int LAYOUT_USERSHAREDEVICEDETAILACTIVITY = 24;

  private static final int LAYOUT_USERSHAREFRAGMENT = 25;

  private static final int LAYOUT_USERSHAREHEADERLAYOUT = 26;

  private static final int LAYOUT_USERTEXT = 27;

  private static final int LAYOUT_USERTHIRDPARTVOICESKILLACTIVITY = 28;

  private static final int LAYOUT_USERVOICEAUTHCODEDIALOG = 29;

  /**
   * Maps a resource id to its local code and is read by both getDataBinder overloads. It is sized
   * for its 29 entries, so it need not grow while the static block fills it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Adding a layout takes four matching edits: a new constant, a put here, a case in the switch
    // of getDataBinder, and its tag string in InnerLayoutIdLookup. Leaving out the put makes
    // getDataBinder return null for that layout even though its case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_account_delete_activity, LAYOUT_USERACCOUNTDELETEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_account_security_activity, LAYOUT_USERACCOUNTSECURITYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_alexa_account_link_activity, LAYOUT_USERALEXAACCOUNTLINKACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_alexa_auth_activity, LAYOUT_USERALEXAAUTHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_auth_failed_activity, LAYOUT_USERAUTHFAILEDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_camera_message_fragment, LAYOUT_USERCAMERAMESSAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_center_activity, LAYOUT_USERCENTERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_domestic_voice_activity, LAYOUT_USERDOMESTICVOICEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_flip_auth_activity, LAYOUT_USERFLIPAUTHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_header_layout, LAYOUT_USERHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_message_center_activity, LAYOUT_USERMESSAGECENTERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_message_center_header_layout, LAYOUT_USERMESSAGECENTERHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_message_center_settings_activity, LAYOUT_USERMESSAGECENTERSETTINGSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_mine_fragment, LAYOUT_USERMINEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_modify_password_activity, LAYOUT_USERMODIFYPASSWORDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_my_accept_fragment, LAYOUT_USERMYACCEPTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_my_accept_list_layout, LAYOUT_USERMYACCEPTLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_my_share_fragment, LAYOUT_USERMYSHAREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_other_message_fragment, LAYOUT_USEROTHERMESSAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_qr_activity, LAYOUT_USERQRACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_reset_password_activity, LAYOUT_USERRESETPASSWORDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_settings_activity, LAYOUT_USERSETTINGSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_share_activity, LAYOUT_USERSHAREACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_share_device_detail_activity, LAYOUT_USERSHAREDEVICEDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_share_fragment, LAYOUT_USERSHAREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_share_header_layout, LAYOUT_USERSHAREHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_text, LAYOUT_USERTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_third_part_voice_skill_activity, LAYOUT_USERTHIRDPARTVOICESKILLACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_voice_auth_code_dialog, LAYOUT_USERVOICEAUTHCODEDIALOG);
  }

  /**
   * Builds the binding for a single root view. The result is null when layoutId is not one of this
   * mapper's layouts. For a known layout it is either a new binding instance, made afresh on every
   * call, or an exception when the view's tag is missing or does not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.user_qr_activity gives 20, and the switch below takes the
    // LAYOUT_USERQRACTIVITY case; an id not put in the static block gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only from the root view passed in, not from any child. It is compared with
      // String.equals, so only a String equal to the expected tag passes.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout with no tag is treated as an error rather than as an unknown layout, so
        // it throws instead of falling through to return null.
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows one pattern: the tag must exactly equal "layout/" + layout name + "_0",
      // and the same string appears as a key in InnerLayoutIdLookup. The literal is the receiver
      // of equals, so a non-String tag simply fails the match.
      switch(localizedLayoutId) {
        case  LAYOUT_USERACCOUNTDELETEACTIVITY: {
          if("layout/user_account_delete_activity_0".equals(tag)) {
            return new UserAccountDeleteActivityBindingImpl(component, view);
          }
          // The message appends the tag by string concatenation, which calls its toString, so a
          // tag of another type shows its text form here.
          throw new IllegalArgumentException("The tag for user_account_delete_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERACCOUNTSECURITYACTIVITY: {
          if("layout/user_account_security_activity_0".equals(tag)) {
            return new UserAccountSecurityActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_account_security_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERALEXAACCOUNTLINKACTIVITY: {
          if("layout/user_alexa_account_link_activity_0".equals(tag)) {
            return new UserAlexaAccountLinkActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_alexa_account_link_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERALEXAAUTHACTIVITY: {
          if("layout/user_alexa_auth_activity_0".equals(tag)) {
            return new UserAlexaAuthActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_alexa_auth_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERAUTHFAILEDACTIVITY: {
          if("layout/user_auth_failed_activity_0".equals(tag)) {
            return new UserAuthFailedActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_auth_failed_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERCAMERAMESSAGEFRAGMENT: {
          if("layout/user_camera_message_fragment_0".equals(tag)) {
            return new UserCameraMessageFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_camera_message_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_USERCENTERACTIVITY: {
          if("layout/user_center_activity_0".equals(tag)) {
            return new UserCenterActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_center_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERDOMESTICVOICEACTIVITY: {
          if("layout/user_domestic_voice_activity_0".equals(tag)) {
            return new UserDomesticVoiceActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_domestic_voice_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERFLIPAUTHACTIVITY: {
          if("layout/user_flip_auth_activity_0".equals(tag)) {
            return new UserFlipAuthActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_flip_auth_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERHEADERLAYOUT: {
          if("layout/user_header_layout_0".equals(tag)) {
            return new UserHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMESSAGECENTERACTIVITY: {
          if("layout/user_message_center_activity_0".equals(tag)) {
            return new UserMessageCenterActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_message_center_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMESSAGECENTERHEADERLAYOUT: {
          if("layout/user_message_center_header_layout_0".equals(tag)) {
            return new UserMessageCenterHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_message_center_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMESSAGECENTERSETTINGSACTIVITY: {
          if("layout/user_message_center_settings_activity_0".equals(tag)) {
            return new UserMessageCenterSettingsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_message_center_settings_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMINEFRAGMENT: {
          if("layout/user_mine_fragment_0".equals(tag)) {
            return new UserMineFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_mine_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMODIFYPASSWORDACTIVITY: {
          if("layout/user_modify_password_activity_0".equals(tag)) {
            return new UserModifyPasswordActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_modify_password_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMYACCEPTFRAGMENT: {
          if("layout/user_my_accept_fragment_0".equals(tag)) {
            return new UserMyAcceptFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_my_accept_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMYACCEPTLISTLAYOUT: {
          if("layout/user_my_accept_list_layout_0".equals(tag)) {
            return new UserMyAcceptListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_my_accept_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_USERMYSHAREFRAGMENT: {
          if("layout/user_my_share_fragment_0".equals(tag)) {
            return new UserMyShareFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_my_share_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_USEROTHERMESSAGEFRAGMENT: {
          if("layout/user_other_message_fragment_0".equals(tag)) {
            return new UserOtherMessageFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_other_message_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_USERQRACTIVITY: {
          if("layout/user_qr_activity_0".equals(tag)) {
            return new UserQrActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_qr_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERRESETPASSWORDACTIVITY: {
          if("layout/user_reset_password_activity_0".equals(tag)) {
            return new UserResetPasswordActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_reset_password_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERSETTINGSACTIVITY: {
          if("layout/user_settings_activity_0".equals(tag)) {
            return new UserSettingsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_settings_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERSHAREACTIVITY: {
          if("layout/user_share_activity_0".equals(tag)) {
            return new UserShareActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_share_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERSHAREDEVICEDETAILACTIVITY: {
          if("layout/user_share_device_detail_activity_0".equals(tag)) {
            return new UserShareDeviceDetailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_share_device_detail_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERSHAREFRAGMENT: {
          if("layout/user_share_fragment_0".equals(tag)) {
            return new UserShareFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_share_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_USERSHAREHEADERLAYOUT: {
          if("layout/user_share_header_layout_0".equals(tag)) {
            return new UserShareHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_share_header_layout is invalid. Received: " + tag);
        }
        // The shortest tag, layout/user_text_0, is still an exact match; a tag such as
        // layout/user_text_1 reaches the exception below.
        case  LAYOUT_USERTEXT: {
          if("layout/user_text_0".equals(tag)) {
            return new UserTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_text is invalid. Received: " + tag);
        }
        case  LAYOUT_USERTHIRDPARTVOICESKILLACTIVITY: {
          if("layout/user_third_part_voice_skill_activity_0".equals(tag)) {
            return new UserThirdPartVoiceSkillActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_third_part_voice_skill_activity is invalid. Received: " + tag);
        }
        // This is the last code, 29. Every code from 1 to 29 has exactly one case, so the switch
        // never ends without returning or throwing.
        case  LAYOUT_USERVOICEAUTHCODEDIALOG: {
          if("layout/user_voice_auth_code_dialog_0".equals(tag)) {
            return new UserVoiceAuthCodeDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_voice_auth_code_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, since each code the table can return has a case that
    // returns or throws.
    return null;
  }

  /**
   * This is the multi-view variant. It returns null for a null or empty array and for an unknown
   * layout. For a known layout it only checks that the first view carries a tag, throwing if not,
   * and then still returns null, so no input yields a binding from this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The same rule applies as in the single-view overload, where 0 means an unknown layout. Only
    // views[0] is examined; the rest of the array is ignored.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: maps a root tag string to its layout resource id. A
   * null or unknown tag gives 0, matching the zero convention used for the local codes. For
   * example, layout/user_text_0 gives R.layout.user_text, while user_text_0 without the prefix
   * gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup runs its static initializer, so the 29-entry map is
    // built on the first getLayoutId call rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map holds boxed Integers. The null check comes first, so a missing key returns 0 instead
    // of failing on unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding variable id from InnerBrLookup: 0 gives _all and 1 gives
   * viewModel. Any other id returns null, which is what SparseArray.get yields for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of other modules, seven in all, as fresh instances on each call. This mapper
   * does not search them itself; it only hands back the list, in the order added below.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 matches the number of adds below, so the list does not resize.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.blemesh.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.common.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.data.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.recource.DataBinderMapperImpl());
    result.add(new com.lanmenex.smartlife.triple.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the variable id names, loaded when convertBrIdToString first touches sKeys. Its
   * SparseArray is sized for its two entries.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is the entry named _all and id 1 the single named variable; these are the only ids
      // convertBrIdToString resolves.
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Holder for the tag-to-resource-id map used by getLayoutId. Its keys must stay identical to the
   * literals compared in getDataBinder, and each value must equal the resource id put in
   * INTERNAL_LAYOUT_ID_LOOKUP for the same layout. A mismatch makes getLayoutId and getDataBinder
   * disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Keys are full tag strings with the layout/ prefix and the _0 suffix. Values are the raw
      // resource ids rather than the local codes, so this map does not depend on the constants
      // above.
      sKeys.put("layout/user_account_delete_activity_0", R.layout.user_account_delete_activity);
      sKeys.put("layout/user_account_security_activity_0", R.layout.user_account_security_activity);
      sKeys.put("layout/user_alexa_account_link_activity_0", R.layout.user_alexa_account_link_activity);
      sKeys.put("layout/user_alexa_auth_activity_0", R.layout.user_alexa_auth_activity);
      sKeys.put("layout/user_auth_failed_activity_0", R.layout.user_auth_failed_activity);
      sKeys.put("layout/user_camera_message_fragment_0", R.layout.user_camera_message_fragment);
      sKeys.put("layout/user_center_activity_0", R.layout.user_center_activity);
      sKeys.put("layout/user_domestic_voice_activity_0", R.layout.user_domestic_voice_activity);
      sKeys.put("layout/user_flip_auth_activity_0", R.layout.user_flip_auth_activity);
      sKeys.put("layout/user_header_layout_0", R.layout.user_header_layout);
      sKeys.put("layout/user_message_center_activity_0", R.layout.user_message_center_activity);
      sKeys.put("layout/user_message_center_header_layout_0", R.layout.user_message_center_header_layout);
      sKeys.put("layout/user_message_center_settings_activity_0", R.layout.user_message_center_settings_activity);
      sKeys.put("layout/user_mine_fragment_0", R.layout.user_mine_fragment);
      sKeys.put("layout/user_modify_password_activity_0", R.layout.user_modify_password_activity);
      sKeys.put("layout/user_my_accept_fragment_0", R.layout.user_my_accept_fragment);
      sKeys.put("layout/user_my_accept_list_layout_0", R.layout.user_my_accept_list_layout);
      sKeys.put("layout/user_my_share_fragment_0", R.layout.user_my_share_fragment);
      sKeys.put("layout/user_other_message_fragment_0", R.layout.user_other_message_fragment);
      sKeys.put("layout/user_qr_activity_0", R.layout.user_qr_activity);
      sKeys.put("layout/user_reset_password_activity_0", R.layout.user_reset_password_activity);
      sKeys.put("layout/user_settings_activity_0", R.layout.user_settings_activity);
      sKeys.put("layout/user_share_activity_0", R.layout.user_share_activity);
      sKeys.put("layout/user_share_device_detail_activity_0", R.layout.user_share_device_detail_activity);
      sKeys.put("layout/user_share_fragment_0", R.layout.user_share_fragment);
      sKeys.put("layout/user_share_header_layout_0", R.layout.user_share_header_layout);
      sKeys.put("layout/user_text_0", R.layout.user_text);
      sKeys.put("layout/user_third_part_voice_skill_activity_0", R.layout.user_third_part_voice_skill_activity);
      sKeys.put("layout/user_voice_auth_code_dialog_0", R.layout.user_voice_auth_code_dialog);
    }
  }
}
