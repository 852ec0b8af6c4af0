// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. A custom message's
// content: string values by key.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private final Map<String, String> values = new HashMap<>();

    public void setAllValues(Map<? extends String, ? extends String> all) {
        if (all != null) values.putAll(all);
    }

    public Map<String, String> getAllStringValues() {
        return new HashMap<>(values);
    }
}
