/*
 * Turns an Android layout resource ID plus its inflated root view into the matching
 * ViewDataBinding, and answers the tag, BR-name and dependency lookups the data binding library
 * asks of a DataBinderMapper. A layout ID is first translated through INTERNAL_LAYOUT_ID_LOOKUP
 * into a small local number. A switch on that number picks the binding class, but only after the
 * root view's tag equals that layout's expected tag string. getLayoutId goes the other way, from a
 * tag string back to the resource ID, through InnerLayoutIdLookup. The 24 local constants, both
 * tables and the switch in the single-view getDataBinder must list the same layouts with the same
 * tag strings, so adding a layout means editing all of them together.
 */
package com.vellero.key;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellero.key.databinding.DialogChangeTitleBindingImpl;
import com.vellero.key.databinding.FragmentAddEncTotpBindingImpl;
import com.vellero.key.databinding.FragmentAuthenticatorInfoBindingImpl;
import com.vellero.key.databinding.FragmentAuthenticatorInfoHistoryBindingImpl;
import com.vellero.key.databinding.FragmentAuthenticatorsBindingImpl;
import com.vellero.key.databinding.FragmentEmptyContentListBindingImpl;
import com.vellero.key.databinding.FragmentEmptySettingsInfoBindingImpl;
import com.vellero.key.databinding.FragmentRequestBottomSheetBindingImpl;
import com.vellero.key.databinding.FragmentSettingsBindingImpl;
import com.vellero.key.databinding.FragmentUnlockBindingImpl;
import com.vellero.key.databinding.LayoutAirKeyCardViewBindingImpl;
import com.vellero.key.databinding.LayoutChangingSettingsFiledBindingImpl;
import com.vellero.key.databinding.LayoutDayHistoryContainerBindingImpl;
import com.vellero.key.databinding.LayoutDeleteSettingsFiledBindingImpl;
import com.vellero.key.databinding.LayoutDialogFieldBindingImpl;
import com.vellero.key.databinding.LayoutEmptyContentItemBindingImpl;
import com.vellero.key.databinding.LayoutEmptyRecycleViewBindingImpl;
import com.vellero.key.databinding.LayoutHistoryItemBindingImpl;
import com.vellero.key.databinding.LayoutInfoSettingsFiledBindingImpl;
import com.vellero.key.databinding.LayoutRequestFieldBindingImpl;
import com.vellero.key.databinding.LayoutSwitchSettingsFiledBindingImpl;
import com.vellero.key.databinding.LayoutTotpCardViewBindingImpl;
import com.vellero.key.databinding.SampleSecretFieldEvenLayoutBindingImpl;
import com.vellero.key.databinding.SampleSecretItemLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only the layouts listed here are handled; for any other layout ID the lookup methods return null
 * or 0 rather than throwing.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local IDs run from 1 to 24 without gaps. 0 stays unused because SparseIntArray.get returns 0
   * for a missing key, and getDataBinder reads 0 as "layout not handled here".
   */
  private static final int LAYOUT_DIALOGCHANGETITLE = 1;

  private static final int LAYOUT_FRAGMENTADDENCTOTP = 2;

  private static final int LAYOUT_FRAGMENTAUTHENTICATORINFO = 3;

  private static final int LAYOUT_FRAGMENTAUTHENTICATORINFOHISTORY = 4;

  private static final int LAYOUT_FRAGMENTAUTHENTICATORS = 5;

  private static final int LAYOUT_FRAGMENTEMPTYCONTENTLIST = 6;

  private static final int LAYOUT_FRAGMENTEMPTYSETTINGSINFO = 7;

  private static final int LAYOUT_FRAGMENTREQUESTBOTTOMSHEET = 8;

  private static final int LAYOUT_FRAGMENTSETTINGS = 9;

  private static final int LAYOUT_FRAGMENTUNLOCK = 10;

  private static final int LAYOUT_LAYOUTAIRKEYCARDVIEW = 11;

  private static final int LAYOUT_LAYOUTCHANGINGSETTINGSFILED = 12;

  private static final int LAYOUT_LAYOUTDAYHISTORYCONTAINER = 13;

  private static final int LAYOUT_LAYOUTDELETESETTINGSFILED = 14;

  private static final int LAYOUT_LAYOUTDIALOGFIELD = 15;

  private static final int LAYOUT_LAYOUTEMPTYCONTENTITEM = 16;

  private static final int LAYOUT_LAYOUTEMPTYRECYCLEVIEW = 17;

  private static final int LAYOUT_LAYOUTHISTORYITEM = 18;

  private static final int LAYOUT_LAYOUTINFOSETTINGSFILED = 19;

  private static final int LAYOUT_LAYOUTREQUESTFIELD = 20;

  private static final int LAYOUT_LAYOUTSWITCHSETTINGSFILED = 21;

  private static final int LAYOUT_LAYOUTTOTPCARDVIEW = 22;

  private static final int LAYOUT_SAMPLESECRETFIELDEVENLAYOUT = 23;

  /**
   * Highest local ID; it equals the count of 24 passed as capacity to both lookup tables.
   */
  private static final int LAYOUT_SAMPLESECRETITEMLAYOUT = 24;

  /**
   * Keyed by R.layout resource ID, valued by the local constants above; sized for exactly the 24
   * entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(24);

  static {
    // Each resource ID must appear once. A second put with the same key would overwrite the
    // earlier local ID, so that layout's case would become unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_change_title, LAYOUT_DIALOGCHANGETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_enc_totp, LAYOUT_FRAGMENTADDENCTOTP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_authenticator_info, LAYOUT_FRAGMENTAUTHENTICATORINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_authenticator_info_history, LAYOUT_FRAGMENTAUTHENTICATORINFOHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_authenticators, LAYOUT_FRAGMENTAUTHENTICATORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_empty_content_list, LAYOUT_FRAGMENTEMPTYCONTENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_empty_settings_info, LAYOUT_FRAGMENTEMPTYSETTINGSINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_request_bottom_sheet, LAYOUT_FRAGMENTREQUESTBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_unlock, LAYOUT_FRAGMENTUNLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_air_key_card_view, LAYOUT_LAYOUTAIRKEYCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_changing_settings_filed, LAYOUT_LAYOUTCHANGINGSETTINGSFILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_day_history_container, LAYOUT_LAYOUTDAYHISTORYCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_delete_settings_filed, LAYOUT_LAYOUTDELETESETTINGSFILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dialog_field, LAYOUT_LAYOUTDIALOGFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_empty_content_item, LAYOUT_LAYOUTEMPTYCONTENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_empty_recycle_view, LAYOUT_LAYOUTEMPTYRECYCLEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_history_item, LAYOUT_LAYOUTHISTORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_info_settings_filed, LAYOUT_LAYOUTINFOSETTINGSFILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_request_field, LAYOUT_LAYOUTREQUESTFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_switch_settings_filed, LAYOUT_LAYOUTSWITCHSETTINGSFILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_totp_card_view, LAYOUT_LAYOUTTOTPCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sample_secret_field_even_layout, LAYOUT_SAMPLESECRETFIELDEVENLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sample_secret_item_layout, LAYOUT_SAMPLESECRETITEMLAYOUT);
  }

  /**
   * Returns a new binding for one root view, throws when the view's tag is missing or wrong for a
   * known layout, and returns null for a layout ID not in the table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: passing R.layout.fragment_unlock yields 10, which selects the LAYOUT_FRAGMENTUNLOCK
    // case; an unknown resource ID yields 0 and falls straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only for layouts found in the table, so untagged views of other layouts
      // still get null rather than an exception.
      final Object tag = view.getTag();
      // A null tag fails before the switch with a generic RuntimeException instead of the
      // per-layout IllegalArgumentException below.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every value stored in INTERNAL_LAYOUT_ID_LOOKUP has its own case here, so once the lookup
      // returns a positive number, a case always either returns a binding or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCHANGETITLE: {
          // equals is called on the literal, so a tag of any other type or text simply fails the
          // match instead of throwing ClassCastException; the exact string must also equal the key
          // for this layout in InnerLayoutIdLookup.
          if ("layout/dialog_change_title_0".equals(tag)) {
            return new DialogChangeTitleBindingImpl(component, view);
          }
          // The message embeds the received tag via string concatenation, so a non-string tag
          // appears through its toString.
          throw new IllegalArgumentException("The tag for dialog_change_title is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDENCTOTP: {
          if ("layout/fragment_add_enc_totp_0".equals(tag)) {
            return new FragmentAddEncTotpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_enc_totp is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTHENTICATORINFO: {
          if ("layout/fragment_authenticator_info_0".equals(tag)) {
            return new FragmentAuthenticatorInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_authenticator_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTHENTICATORINFOHISTORY: {
          if ("layout/fragment_authenticator_info_history_0".equals(tag)) {
            return new FragmentAuthenticatorInfoHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_authenticator_info_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTHENTICATORS: {
          if ("layout/fragment_authenticators_0".equals(tag)) {
            return new FragmentAuthenticatorsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_authenticators is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMPTYCONTENTLIST: {
          if ("layout/fragment_empty_content_list_0".equals(tag)) {
            return new FragmentEmptyContentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_empty_content_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMPTYSETTINGSINFO: {
          if ("layout/fragment_empty_settings_info_0".equals(tag)) {
            return new FragmentEmptySettingsInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_empty_settings_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREQUESTBOTTOMSHEET: {
          if ("layout/fragment_request_bottom_sheet_0".equals(tag)) {
            return new FragmentRequestBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_request_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUNLOCK: {
          if ("layout/fragment_unlock_0".equals(tag)) {
            return new FragmentUnlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unlock is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAIRKEYCARDVIEW: {
          if ("layout/layout_air_key_card_view_0".equals(tag)) {
            return new LayoutAirKeyCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_air_key_card_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCHANGINGSETTINGSFILED: {
          if ("layout/layout_changing_settings_filed_0".equals(tag)) {
            return new LayoutChangingSettingsFiledBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_changing_settings_filed is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDAYHISTORYCONTAINER: {
          if ("layout/layout_day_history_container_0".equals(tag)) {
            return new LayoutDayHistoryContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_day_history_container is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDELETESETTINGSFILED: {
          if ("layout/layout_delete_settings_filed_0".equals(tag)) {
            return new LayoutDeleteSettingsFiledBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_delete_settings_filed is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGFIELD: {
          if ("layout/layout_dialog_field_0".equals(tag)) {
            return new LayoutDialogFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_field is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEMPTYCONTENTITEM: {
          if ("layout/layout_empty_content_item_0".equals(tag)) {
            return new LayoutEmptyContentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_empty_content_item is invalid. Received: " + tag);
        }
        // This layout's binding constructor takes an array of root views, so the single view is
        // wrapped in a one-element array; the array overload of getDataBinder handles the
        // multi-root case for the same class.
        case  LAYOUT_LAYOUTEMPTYRECYCLEVIEW: {
          if ("layout/layout_empty_recycle_view_0".equals(tag)) {
            // Passing a fresh array means the binding sees exactly one root here, whatever other
            // roots the layout could have.
            return new LayoutEmptyRecycleViewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_empty_recycle_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHISTORYITEM: {
          if ("layout/layout_history_item_0".equals(tag)) {
            return new LayoutHistoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_history_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTINFOSETTINGSFILED: {
          if ("layout/layout_info_settings_filed_0".equals(tag)) {
            return new LayoutInfoSettingsFiledBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_info_settings_filed is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTREQUESTFIELD: {
          if ("layout/layout_request_field_0".equals(tag)) {
            return new LayoutRequestFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_request_field is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSWITCHSETTINGSFILED: {
          if ("layout/layout_switch_settings_filed_0".equals(tag)) {
            return new LayoutSwitchSettingsFiledBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_switch_settings_filed is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOTPCARDVIEW: {
          if ("layout/layout_totp_card_view_0".equals(tag)) {
            return new LayoutTotpCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_totp_card_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SAMPLESECRETFIELDEVENLAYOUT: {
          if ("layout/sample_secret_field_even_layout_0".equals(tag)) {
            return new SampleSecretFieldEvenLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sample_secret_field_even_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SAMPLESECRETITEMLAYOUT: {
          if ("layout/sample_secret_item_layout_0".equals(tag)) {
            return new SampleSecretItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sample_secret_item_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, that is, the layout ID is not one of the 24 listed.
    return null;
  }

  /**
   * Array variant for layouts whose binding is built from several root views; only
   * layout_empty_recycle_view is handled.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the layout lookup, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view method, so any of the 24 layouts passes this check,
    // not only the one with a case below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read; tags on the remaining roots are not checked here.
      final Object tag = views[0].getTag();
      // This throws for any listed layout whose first root has no tag, even a layout that the
      // switch would otherwise answer with null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With a single case, any other positive local ID falls through the switch and the method
      // returns null.
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTEMPTYRECYCLEVIEW: {
          if ("layout/layout_empty_recycle_view_0".equals(tag)) {
            // The caller's array is handed to the binding constructor as is, not wrapped as in the
            // single-view method.
            return new LayoutEmptyRecycleViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_empty_recycle_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse of the tag checks in getDataBinder: maps a tag string to its R.layout resource ID,
   * using 0 for "not found".
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap would accept a null key, but returning 0 early keeps null and unknown tags on the
    // same 0 result.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup here triggers that class's static initialiser on first use, so
    // the 24-entry map is built only when a tag lookup is first requested.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Checking tmpVal before returning avoids the NullPointerException that auto-unboxing a
    // missing (null) value would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a local BR ID to its property name; SparseArray.get returns null for keys it lacks, so
   * only 0 has a name and every other ID gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers this one relies on for bindings and BR IDs it does not handle itself.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because its simple name, DataBinderMapperImpl, is the same as this
    // class's name, so an import would clash.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its table is built only when convertBrIdToString first reads sKeys, not when
   * DataBinderMapperImpl is loaded.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // ID 0 is the only entry, named "_all".
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder class built on first use by getLayoutId; its keys are the same 24 tag strings that
   * getDataBinder compares against, each mapped back to its R.layout resource ID.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 24 is the entry count, not a limit; HashMap still resizes once the load factor is
     * passed.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(24);

    static {
      // Each key must match the literal tested in the corresponding switch case exactly, or
      // getLayoutId and getDataBinder would disagree for that layout.
      sKeys.put("layout/dialog_change_title_0", com.vellero.key.R.layout.dialog_change_title);
      sKeys.put("layout/fragment_add_enc_totp_0", com.vellero.key.R.layout.fragment_add_enc_totp);
      sKeys.put("layout/fragment_authenticator_info_0", com.vellero.key.R.layout.fragment_authenticator_info);
      sKeys.put("layout/fragment_authenticator_info_history_0", com.vellero.key.R.layout.fragment_authenticator_info_history);
      sKeys.put("layout/fragment_authenticators_0", com.vellero.key.R.layout.fragment_authenticators);
      sKeys.put("layout/fragment_empty_content_list_0", com.vellero.key.R.layout.fragment_empty_content_list);
      sKeys.put("layout/fragment_empty_settings_info_0", com.vellero.key.R.layout.fragment_empty_settings_info);
      sKeys.put("layout/fragment_request_bottom_sheet_0", com.vellero.key.R.layout.fragment_request_bottom_sheet);
      sKeys.put("layout/fragment_settings_0", com.vellero.key.R.layout.fragment_settings);
      sKeys.put("layout/fragment_unlock_0", com.vellero.key.R.layout.fragment_unlock);
      sKeys.put("layout/layout_air_key_card_view_0", com.vellero.key.R.layout.layout_air_key_card_view);
      sKeys.put("layout/layout_changing_settings_filed_0", com.vellero.key.R.layout.layout_changing_settings_filed);
      sKeys.put("layout/layout_day_history_container_0", com.vellero.key.R.layout.layout_day_history_container);
      sKeys.put("layout/layout_delete_settings_filed_0", com.vellero.key.R.layout.layout_delete_settings_filed);
      sKeys.put("layout/layout_dialog_field_0", com.vellero.key.R.layout.layout_dialog_field);
      sKeys.put("layout/layout_empty_content_item_0", com.vellero.key.R.layout.layout_empty_content_item);
      sKeys.put("layout/layout_empty_recycle_view_0", com.vellero.key.R.layout.layout_empty_recycle_view);
      sKeys.put("layout/layout_history_item_0", com.vellero.key.R.layout.layout_history_item);
      sKeys.put("layout/layout_info_settings_filed_0", com.vellero.key.R.layout.layout_info_settings_filed);
      sKeys.put("layout/layout_request_field_0", com.vellero.key.R.layout.layout_request_field);
      sKeys.put("layout/layout_switch_settings_filed_0", com.vellero.key.R.layout.layout_switch_settings_filed);
      sKeys.put("layout/layout_totp_card_view_0", com.vellero.key.R.layout.layout_totp_card_view);
      sKeys.put("layout/sample_secret_field_even_layout_0", com.vellero.key.R.layout.sample_secret_field_even_layout);
      sKeys.put("layout/sample_secret_item_layout_0", com.vellero.key.R.layout.sample_secret_item_layout);
    }
  }
}
