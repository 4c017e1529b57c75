/*
 * Holds the person picker's parameters and the kind of selection it answers with in static fields
 * that the whole app shares.
 */
package gov.rentedex.cmp.ui;

import org.json.JSONObject;

/**
 * The page screen the chat's person picker runs in; the picker reads its parameters
 * (jsonSelectParm: maxSize, minSize ...) and answers with selectType and its result.
 */
public class SelectPersonActivity extends WebViewActivity {
    public static JSONObject jsonSelectParm;
    public static int selectType;
}
