/* Stand-in (office app, see service.OfficeService): a value set of its document model. */
package cn.norvavio.moffice.service.doc;

public enum WrapType {
    TopOfText
}
