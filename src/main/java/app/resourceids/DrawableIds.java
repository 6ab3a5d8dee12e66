/*
 * Holds three fixed drawable id constants in an abstract, static-only holder.
 */
package app.resourceids;

public abstract class DrawableIds {
    public static final int primaryIconId = 2131230957;
    public static final int secondaryIconId = 2131231225;
    public static final int tertiaryIconId = 2131231318;
}
