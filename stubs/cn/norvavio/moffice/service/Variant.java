/* Stand-in (office app, see OfficeService): a value the office app's document model answers. */
package cn.norvavio.moffice.service;

public class Variant {
    public Object value;

    public Variant(Object value) {
        this.value = value;
    }
}
