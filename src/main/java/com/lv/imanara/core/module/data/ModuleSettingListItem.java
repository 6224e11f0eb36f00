/*
 * Describes one settings list row by id, order, name, value and optional colors. Only the
 * six-argument constructor sets textColor. color is null in the four- and three-argument
 * constructors, and the package-private three-argument one also leaves name null. name and value
 * are public, and value can also change through setValue.
 */
package com.lv.imanara.core.module.data;

/** @noinspection unused*/
public class ModuleSettingListItem {

    private final String id;
    private final int order;
    private final String color;
    public String name;
    public String value;
    /**
     * Not final, since only one constructor assigns it; it stays null otherwise.
     */
    private String textColor;

    public ModuleSettingListItem(final String id, final int order, final String name, final String value, final String color, final String textColor) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.value = value;
        this.color = color;
        this.textColor = textColor;
    }

    public ModuleSettingListItem(final String id, final int order, final String name, final String value, final String color) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public ModuleSettingListItem(final String id, final int order, final String name, final String value) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.value = value;
        this.color = null;
    }

    ModuleSettingListItem(final String id, final int order, final String value) {
        this.id = id;
        this.order = order;
        this.name = null;
        this.value = value;
        this.color = null;
    }

    /**
     * textColor is not included in the text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModuleSettingListItem{");
        sb.append("id='").append(id).append('\'');
        sb.append(", order=").append(order);
        sb.append(", name='").append(name).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append(", color='").append(color).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getColor() {
        return color;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * order is a plain int fixed at construction; this class does no sorting itself.
     */
    public int getOrder() {
        return order;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
