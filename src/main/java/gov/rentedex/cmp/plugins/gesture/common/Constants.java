/*
 * Integer states 0, 1 and 2 for gesture points: normal, selected and wrong.
 */
package gov.rentedex.cmp.plugins.gesture.common;

public class Constants {
    // 初始状态
    public final static int POINT_STATE_NORMAL = 0;

    // 选中状态
    public final static int POINT_STATE_SELECTED = 1;

    // 密码错误状态
    public final static int POINT_STATE_WRONG = 2;
}
