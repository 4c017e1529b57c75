/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here. The view draws nothing; it keeps what was loaded. The app runs on the system web view. */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
