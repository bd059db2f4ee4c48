/*
 * Connects layout resources to their binding classes and bindable property names. getDataBinder
 * switches on a layout ID and calls the static bind method of the matching binding class,
 * returning null for any other ID; the variant taking several views always returns null.
 * getLayoutId turns a root-view tag such as "layout/layer_card_0" back into its layout ID, with 0
 * meaning unknown. convertBrIdToString reads names from InnerBrLookup, whose order must match the
 * integer values in BR.
 */
package android.databinding;

import android.view.View;

import com.pritatra.iconstructorfull.databinding.ActivityEditBinding;
import com.pritatra.iconstructorfull.databinding.LayerCardBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditColorBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditFilterBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditIconPackBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditImageBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditShadowBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditShapeBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditSizeBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditTranslationBinding;
import com.pritatra.iconstructorfull.databinding.LayerEditTransparencyBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  /**
   * Each of the eleven layouts has its own binding class, and its static bind attaches that class
   * to the already inflated view with the given component; for example R.layout.layer_card yields
   * a LayerCardBinding.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case com.pritatra.iconstructorfull.R.layout.activity_edit:
        return ActivityEditBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_card:
        return LayerCardBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_color:
        return LayerEditColorBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_filter:
        return LayerEditFilterBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_icon_pack:
        return LayerEditIconPackBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_image:
        return LayerEditImageBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_shadow:
        return LayerEditShadowBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_shape:
        return LayerEditShapeBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_size:
        return LayerEditSizeBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_translation:
        return LayerEditTranslationBinding.bind(view, bindingComponent);
      case com.pritatra.iconstructorfull.R.layout.layer_edit_transparency:
        return LayerEditTransparencyBinding.bind(view, bindingComponent);
    }
    // Any layout ID outside the eleven cases ends here, so callers must expect null rather than an
    // exception.
    return null;
  }

  /**
   * Returns null for every input: no layout in this mapper is bound from an array of root views.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Switching on tag.hashCode() narrows the tag to at most one candidate, and equals then confirms
   * it, since different strings can share a hash; a hash match with the wrong text breaks out of
   * the switch and falls through to 0.
   */
  int getLayoutId(String tag) {
    // A null tag gets 0, the same value as an unknown tag, before hashCode could throw.
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    switch(code) {
      // Trace: "layout/layer_card_0" lands in this case, passes equals and returns
      // R.layout.layer_card; any other string reaching this case fails equals and gets 0.
      case -1828198348: {
        if(tag.equals("layout/layer_card_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_card;
        }
        break;
      }
      case -958771565: {
        if(tag.equals("layout/layer_edit_shadow_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_shadow;
        }
        break;
      }
      case -923571477: {
        if(tag.equals("layout/layer_edit_filter_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_filter;
        }
        break;
      }
      case -257375986: {
        if(tag.equals("layout/layer_edit_icon_pack_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_icon_pack;
        }
        break;
      }
      case 180833696: {
        if(tag.equals("layout/layer_edit_translation_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_translation;
        }
        break;
      }
      case 197496198: {
        if(tag.equals("layout/activity_edit_0")) {
          return com.pritatra.iconstructorfull.R.layout.activity_edit;
        }
        break;
      }
      case 527375442: {
        if(tag.equals("layout/layer_edit_color_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_color;
        }
        break;
      }
      case 780245323: {
        if(tag.equals("layout/layer_edit_transparency_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_transparency;
        }
        break;
      }
      case 1024133556: {
        if(tag.equals("layout/layer_edit_size_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_size;
        }
        break;
      }
      case 1489762378: {
        if(tag.equals("layout/layer_edit_image_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_image;
        }
        break;
      }
      case 1631986960: {
        if(tag.equals("layout/layer_edit_shape_0")) {
          return com.pritatra.iconstructorfull.R.layout.layer_edit_shape;
        }
        break;
      }
    }
    return 0;
  }

  String convertBrIdToString(int id) {
    // Both bounds are checked, so -1 or any id of 20 and above returns null instead of throwing;
    // id 9 returns "layer".
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Position i holds the name of the BR constant whose value is i, so an entry added or moved here
   * must be matched in BR.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all",
      "angle",
      "color",
      "color1",
      "color2",
      "iconPackName",
      "iconPackPackageName",
      "imageString",
      "isGradient",
      "layer",
      "positionX",
      "positionY",
      "shadowLevel",
      "size",
      "string",
      "style",
      "transparency",
      "useAppColor",
      "useImage",
      "useOriginalIcon"};
  }
}
