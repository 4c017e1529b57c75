/* Stand-in for RongCloud IMKit (io.rong.imkit): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.imkit;

import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/** The kit's own input-bar buttons. */
public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> modules = new ArrayList<>();
        // This stub offers only the location button; IMKit's default module also gives the picture
        // and file buttons.
        modules.add(new DefaultLocationPlugin());
        return modules;
    }
}
