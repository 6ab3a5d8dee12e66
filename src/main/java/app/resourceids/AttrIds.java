/*
 * Declares fixed int constants: mode values 0 to 2, flag values 0 and 1, and several int arrays.
 * The class is abstract and only holds static fields, so its members are used without creating an
 * instance.
 */
package app.resourceids;

public abstract class AttrIds {
    /**
     * modeNone and flagNone share 0, and modeFirst and flagFirst share 1, so a bare value does not
     * show which set it belongs to.
     */
    public static final int modeNone = 0;
    public static final int modeFirst = 1;
    public static final int modeSecond = 2;
    public static final int flagNone = 0;
    public static final int flagFirst = 1;
    public static final int[] attrsA = {16843173, 16843551, 16844359, 2130903092, 2130903646};
    public static final int[] attrsB = {2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551};
    public static final int[] attrsC = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903543, 2130903552, 2130903553, 2130903554, 2130904225};
    public static final int[] attrsD = {16842755, 16842960, 16842961};
    public static final int[] attrsH = {16842755, 16842961};
    public static final int[] attrsK = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrsL = {16843173, 16844052};
}
