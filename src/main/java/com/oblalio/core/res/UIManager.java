package com.oblalio.core.res;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK code does not depend on the generated R class.
 * Every method returns the resource id, or 0 when no resource of that name and type exists.
 */
public class UIManager {

    private UIManager() {
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * Returns the string resource id, not the text.
     */
    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
