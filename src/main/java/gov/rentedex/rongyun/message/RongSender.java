/*
 * Plain holder of three display values: a flag for whether to show the sender, the sender text,
 * and an item title, with only getters and setters.
 */
package gov.rentedex.rongyun.message;

public class RongSender {

    private boolean showSender;
    private String sender;
    private String itemTitle;

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isShowSender() {
        return showSender;
    }

    public void setShowSender(boolean showSender) {
        this.showSender = showSender;
    }

}
