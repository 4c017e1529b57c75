/*
 * Holds two permission flags, hasColNew and hasAddressBook. Both start true, so each is granted
 * until a setter clears it.
 */
package gov.rentedex.cmp.entity;

public class PrivilegeEntity {

    private boolean hasColNew = true;
    private boolean hasAddressBook = true;


    public boolean isHasColNew() {
        return hasColNew;
    }

    public void setHasColNew(boolean hasColNew) {
        this.hasColNew = hasColNew;
    }

    public boolean isHasAddressBook() {
        return hasAddressBook;
    }

    public void setHasAddressBook(boolean hasAddressBook) {
        this.hasAddressBook = hasAddressBook;
    }
}
