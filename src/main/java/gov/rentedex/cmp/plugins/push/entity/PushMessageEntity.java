/*
 * A mutable holder for a pushed message: the title and description give the notification's text,
 * and NotifierUtils passes the options map on to build the intent the notification opens.
 */
package gov.rentedex.cmp.plugins.push.entity;

import java.util.Map;

/**
 * A message from a vendor's push: what the notification shows, and the options a page reads when
 * it is opened.
 */
public class PushMessageEntity {
    private String title;
    private String description;
    /**
     * Stored by reference, so the caller's later changes to the map show here.
     */
    private Map<String, Object> options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }
}
