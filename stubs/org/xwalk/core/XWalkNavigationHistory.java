/* Stand-in for the Crosswalk runtime (org.xwalk.core): a renderer, not rebuilt here. The view draws nothing; it keeps what was loaded. The app runs on the system web view. */
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {
    public enum Direction {
        BACKWARD, FORWARD
    }

    private final List<String> urls = new ArrayList<>();
    private int index = -1;

    void add(String url) {
        while (urls.size() > index + 1) {
            urls.remove(urls.size() - 1);
        }
        urls.add(url);
        index = urls.size() - 1;
    }

    String current() {
        return index < 0 ? null : urls.get(index);
    }

    public boolean canGoBack() {
        return index > 0;
    }

    /**
     * Only moves the index, where Crosswalk also loads the entry it lands on.
     */
    public void navigate(Direction direction, int steps) {
        index = Math.max(0, Math.min(urls.size() - 1, direction == Direction.BACKWARD ? index - steps : index + steps));
    }

    public void clear() {
        urls.clear();
        index = -1;
    }
}
