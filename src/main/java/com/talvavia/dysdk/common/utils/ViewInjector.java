/*
 * Fills an Activity, Dialog or View from annotations, resolving every name to an id through
 * ResourceHelper. For an activity or dialog, the layout named by the class-level annotation is set
 * as the content view first. Then each annotated field of the class and its direct superclass is
 * looked up by name and assigned either a view from the target or a string. An activity or dialog
 * class without the layout annotation is left untouched. Fields that can't be resolved are skipped
 * without stopping the others.
 */
package com.talvavia.dysdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.talvavia.dysdk.common.annotation.LayoutInject;
import com.talvavia.dysdk.common.annotation.ResInjectType;
import com.talvavia.dysdk.common.annotation.ViewInject;
import com.talvavia.dysdk.common.resource.ResourceHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * View属性及Dialog视图注入器
 */
public final class ViewInjector {

  /**
   * The layout name, whichever form the annotation is written in: value (or the bare form) or
   * name.
   */
  public static String layoutName(LayoutInject inject) {
    return firstNonBlank(inject.value(), inject.name());
  }

  /**
   * The resource name, whichever form the annotation is written in: value, name or id.
   */
  public static String viewName(ViewInject inject) {
    return firstNonBlank(inject.value(), inject.name(), inject.id());
  }

  /**
   * Returns the first name that isn't blank, untrimmed, or an empty string when all are blank.
   * Callers treat an empty result as "skip this field".
   */
  private static String firstNonBlank(String... names) {
    for (String name : names) {
      if (!name.trim().isEmpty()) {
        return name;
      }
    }
    return "";
  }

  /**
   * 收集注入字段
   *
   * @param clazz 拥有字段的类
   * @return 所有字段
   */
  private static List<Field> collectInjectFields(Class clazz) {
    // Only the class and its immediate superclass are scanned, so annotated fields declared two or
    // more levels up are never injected.
    List<Field> fields = new ArrayList<Field>();

    Field[] declaredFields = clazz.getDeclaredFields();
    if (declaredFields != null && declaredFields.length > 0) {
      for (Field field : declaredFields) {
        field.setAccessible(true);

        ViewInject viewInject = field.getAnnotation(ViewInject.class);
        if (viewInject == null) {
          continue;
        }

        // Fields whose annotation names nothing, or has no type, are left out here, so the
        // injection loop never sees them.
        if (viewName(viewInject).isEmpty()) {
          continue;
        }

        if (viewInject.type() == null) {
          continue;
        }

        fields.add(field);
      }
    }

    // 父类字段
    Class superClass = clazz.getSuperclass();
    if (superClass != null) {
      declaredFields = superClass.getDeclaredFields();
      if (declaredFields != null && declaredFields.length > 0) {
        for (Field field : declaredFields) {
          field.setAccessible(true);

          ViewInject viewInject = field.getAnnotation(ViewInject.class);
          if (viewInject == null) {
            continue;
          }

          if (viewName(viewInject).isEmpty()) {
            continue;
          }

          if (viewInject.type() == null) {
            continue;
          }

          fields.add(field);
        }
      }
    }

    return fields;
  }

  /**
   * 注入到Activity
   *
   * @param activity 注入View的Activity
   */
  public static void injectActivity(Activity activity) {
    if (activity == null) {
      throw new NullPointerException("activity is null");
    }

    Class clazz = activity.getClass();

    // Without the layout annotation neither the content view nor any field is set, even if fields
    // carry view annotations.
    LayoutInject layoutInject = (LayoutInject) clazz.getAnnotation(LayoutInject.class);
    if (layoutInject == null) {
      return;
    }

    ResourceHelper resources = new ResourceHelper(activity);
    int viewResId = resources.getResourceId(layoutName(layoutInject));

    // The content view must be in place before injectObject runs, or every findViewById would
    // return null.
    activity.setContentView(viewResId);

    injectObject(activity);
  }

  /**
   * 注入到Dialog
   *
   * @param dialog 注入View的dialog
   */
  public static void injectDialog(Dialog dialog) {
    if (dialog == null) {
      throw new NullPointerException("dialog is null");
    }

    Class clazz = dialog.getClass();

    LayoutInject layoutInject = (LayoutInject) clazz.getAnnotation(LayoutInject.class);
    if (layoutInject == null) {
      return;
    }

    ResourceHelper resources = new ResourceHelper(dialog.getContext());
    int viewResId = resources.getResourceId(layoutName(layoutInject));

    // The order is the same as for activities: the layout first, then the fields.
    dialog.setContentView(viewResId);

    injectObject(dialog);
  }

  /**
   * 注入到View
   *
   * @param view 需要注入View的视图
   */
  public static void injectView(View view) {
    // A view gets field injection only; no layout is inflated.
    if (view == null) {
      throw new NullPointerException("dialog is null");
    }

    injectObject(view);
  }

  /**
   * 注入对象
   *
   * @param obj 待注入的对象
   */
  private static void injectObject(Object obj) {
    if (!(obj instanceof Activity) && !(obj instanceof Dialog) && !(obj instanceof View)) {
      return;
    }

    List<Field> fields;
    fields = collectInjectFields(obj.getClass());
    if (fields.size() == 0) {
      return;
    }

    int count = fields.size();

    // Resources are resolved against the target's own context; an Activity is its own context.
    Context context = obj instanceof View ? ((View)obj).getContext() :
            obj instanceof Dialog ? ((Dialog)obj).getContext() : (Activity) obj;

    ResourceHelper resources = new ResourceHelper(context);
    for (int i = 0; i < count; i++) {
      Field field = fields.get(i);
      field.setAccessible(true);

      ViewInject viewInject = field.getAnnotation(ViewInject.class);
      if (viewInject == null) {
        continue;
      }

      if (viewName(viewInject).isEmpty()) {
        continue;
      }

      if (viewInject.type() == null) {
        continue;
      }

      String injectType = viewInject.type().value();
      // The id is looked up for both types. A VIEW field searches the target's own hierarchy, a
      // STRING field reads the string with that id, and any other type leaves the value null and
      // the field unset.
      int resId = resources.getResourceId(viewName(viewInject));

      Object value = null;
      try {
        Resources res = context.getResources();
        if (ResInjectType.VIEW.value().equals(injectType)) {
          if (obj instanceof View) {
            value = ((View) obj).findViewById(resId);
          } else if (obj instanceof Dialog) {
            value = ((Dialog) obj).findViewById(resId);
          } else if (obj instanceof Activity) {
            value = ((Activity) obj).findViewById(resId);
          }
        } else if (ResInjectType.STRING.value().equals(injectType)) {
          value = res.getString(resId);
        }

        // A view that isn't found gives null, which leaves the field's old value in place. An
        // exception for one field, such as a type mismatch on set, is printed and the loop moves
        // on to the next field.
        if (value != null) {
          field.set(obj, value);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

}
