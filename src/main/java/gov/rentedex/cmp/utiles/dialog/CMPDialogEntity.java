/*
 * Data holder for a dialog request: title, message and button titles, with plain getters and
 * setters. The list is kept as given, not copied.
 */
package gov.rentedex.cmp.utiles.dialog;

import java.util.List;

/**
 * A dialog to show: title, message and button titles; sent as JSON with the
 * "CMP.ShowDialogBroadReciver" broadcast.
 */
public class CMPDialogEntity {
    private String title;
    private String message;
    /**
     * Null when the JSON carries no button titles.
     */
    private List<String> buttonTitles;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getButtonTitles() {
        return buttonTitles;
    }

    public void setButtonTitles(List<String> buttonTitles) {
        this.buttonTitles = buttonTitles;
    }
}
