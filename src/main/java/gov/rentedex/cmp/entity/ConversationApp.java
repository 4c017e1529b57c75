/*
 * Holds a conversation app entry's display values: an int name ID, a background colour string and
 * an int icon ID, all set by the constructor.
 */
package gov.rentedex.cmp.entity;

public class ConversationApp {

    private int nameStringID;
    private String backColor;
    private int icon;

    public ConversationApp(int nameID, String backColor, int iconID) {
        this.nameStringID = nameID;
        this.backColor = backColor;
        this.icon = iconID;
    }

    /**
     * Returns the int held in nameStringID, not a name string.
     */
    public int getName() {
        return nameStringID;
    }

    public void setName(int name) {
        this.nameStringID = name;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

}
